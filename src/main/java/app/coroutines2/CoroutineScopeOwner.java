package app.coroutines2;

/**
 * Receiver type of the block LazyCoroutine runs; it exposes only its context.
 */
public interface CoroutineScopeOwner {
    e6.f_2 getCoroutineContext();
}
