package app.solrilor;

import app.solrilor.JunkCleanFragment.GroupItem;

import java.util.Comparator;
import java.util.Map;

// Orders entries by the size of their "group", largest first.
final class ModeGroupComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Map o2map = (Map) o2;
        Map o1map = (Map) o1;
        // Equal sizes give 0.
        return Long.compare(((GroupItem) o2map.get("group")).size, ((GroupItem) o1map.get("group")).size);
    }
}
