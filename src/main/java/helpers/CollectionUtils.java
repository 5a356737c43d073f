/*
 * Treats a null collection the same as an empty one, so callers need no separate null check.
 */
package helpers;

import java.util.Collection;

public final class CollectionUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    private CollectionUtils() {
    }
}
