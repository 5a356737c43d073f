package app.coroutines2;

import app.coroutines2.j1_2;

/**
 * Single shared instance, compared by identity; it prints as "Active".
 */
final class ActiveState implements j1_2 {
    public static final ActiveState INSTANCE = new ActiveState();

    private ActiveState() {
    }

    @Override
    public final String toString() {
        return "Active";
    }
}
