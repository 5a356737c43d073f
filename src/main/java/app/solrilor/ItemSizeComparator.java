/*
 * Sorts AppCache entries by their size field, largest first; a null on either side makes compare
 * return -1.
 */
package app.solrilor;

import app.battery.filelist.AppCache;
import java.util.Comparator;

final class ItemSizeComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        if(o1 == null || o2 == null)
            return -1;
        return Long.compare(((AppCache)o2).size, ((AppCache)o1).size);
    }
}
