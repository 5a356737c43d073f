/*
 * Provides one shared Continuation whose context is EmptyCoroutineContext and whose resumeWith
 * discards any value or failure it is given.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation<Object> {
    public static final EmptyContinuation instance;

    private EmptyContinuation() {
    }

    static {
        instance = new EmptyContinuation();
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
    }
}
