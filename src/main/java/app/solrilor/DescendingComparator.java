package app.solrilor;

import java.util.Comparator;

import app.battery.filelist.CacheEntry;

/**
 * Sorts CacheEntry objects by size, largest first. The cast to int can overflow when the
 * difference in sizes exceeds the int range.
 */
final class DescendingComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        CacheEntry ds = (CacheEntry) o1;

        CacheEntry es = (CacheEntry) o2;

        return (int) (es.getSize() - ds.getSize());
    }
}
