/*
 * Swapping the operands of Long.compare gives descending order; a non-CacheEntry argument makes
 * the casts throw ClassCastException.
 */
package app.solrilor;

import java.util.Comparator;

import app.battery.filelist.CacheEntry;

/**
 * Sorts CacheEntry objects by size, largest first.
 */
final class DescendingComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        CacheEntry ds = (CacheEntry) o1;

        CacheEntry es = (CacheEntry) o2;

        return Long.compare(es.getSize(), ds.getSize());
    }
}
