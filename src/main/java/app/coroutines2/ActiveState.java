/*
 * Marker state with a single shared INSTANCE, which the private constructor guarantees, and whose
 * toString reads "Active".
 */
package app.coroutines2;

import kotlinx.coroutines.NotCompleted;

final class ActiveState implements NotCompleted {
    public static final ActiveState INSTANCE = new ActiveState();

    private ActiveState() {
    }

    @Override
    public final String toString() {
        return "Active";
    }
}
