package app.coroutines2;

import app.coroutines2.j1_2;

/**
 * Abstract combination of ExceptionHandler and j1_2 that declares no members of its own.
 */
public abstract class ContinuationBase extends ExceptionHandler implements j1_2 {
}
