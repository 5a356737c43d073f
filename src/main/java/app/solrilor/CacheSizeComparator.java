package app.solrilor;

import app.battery.filelist.ChildItem;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

// Orders lists of cache entries by their summed size, largest first.
final class CacheSizeComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        List list1 = (List) o1;
        List list2 = (List) o2;
        long totalB = 0;
        long totalA = 0;
        // totalA sums the second list, so Long.compare(totalA, totalB) puts the larger total
        // first; an empty list totals zero.
        for (Map map : (List<Map>) list2) {
            // Each map must hold a ChildItem under "otherCache", or the cast or getCacheEntry call
            // throws.
            totalA += ((ChildItem) map.get("otherCache")).getCacheEntry().getSize();
        }
        for (Map map : (List<Map>) list1) {
            totalB += ((ChildItem) map.get("otherCache")).getCacheEntry().getSize();
        }
        return Long.compare(totalA, totalB);
    }
}
