package app.coroutines2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.Symbol;

/**
 * Adds cancel, cancellation handlers and try-resume calls to the Continuation contract.
 */
public interface CancellableContinuation<T> extends Continuation<T> {
    void cancel();

    void invokeOnCancellation(Function1<? super Throwable, Unit> handler);

    Symbol tryResume(Unit value);

    Symbol tryResumeWithHandler(Object o, Function1 handler);
}
