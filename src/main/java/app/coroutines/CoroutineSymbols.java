package app.coroutines;

import kotlinx.coroutines.internal.Symbol;

/**
 * Shared sentinel symbol used to stand for null where null itself cannot be stored.
 */
public final class CoroutineSymbols {
    public static final Symbol nullMarker;

    static {
        nullMarker = new Symbol("NULL");
    }
}
