package app.coroutines2;

import kotlinx.coroutines.NotCompleted;

/**
 * Abstract combination of ExceptionHandler and NotCompleted that declares no members of its own.
 */
public abstract class ContinuationBase extends ExceptionHandler implements NotCompleted {
}
