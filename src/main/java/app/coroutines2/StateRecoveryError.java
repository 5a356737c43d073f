package app.coroutines2;

/**
 * Extends Error, so catch blocks for Exception do not catch it.
 */
public final class StateRecoveryError extends Error {
    public StateRecoveryError(String message, Throwable thr) {
        super(message, thr);
    }
}
