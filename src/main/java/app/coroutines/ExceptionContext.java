/*
 * Wraps a CoroutineContext together with a Throwable. fold, get, minusKey and plus all delegate to
 * the wrapped context, so the cause can be reached only through the public field and is dropped
 * from any context those methods return.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ExceptionContext implements CoroutineContext {
    public final Throwable cause;
    private final CoroutineContext context;

    public ExceptionContext(CoroutineContext context, Throwable cause) {
        this.cause = cause;
        this.context = context;
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return this.context.fold(initial, operation);
    }

    @Override
    public final <E extends Element> E get(Key<E> key) {
        return this.context.get(key);
    }

    @Override
    public final CoroutineContext minusKey(Key<?> key) {
        return this.context.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return this.context.plus(context);
    }
}
