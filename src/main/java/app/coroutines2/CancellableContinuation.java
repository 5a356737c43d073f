package app.coroutines2;

/**
 * Adds cancel, cancellation handlers and try-resume calls to the e6.d_2 contract.
 */
public interface CancellableContinuation<T> extends e6.d_2<T> {
    void cancel();

    void invokeOnCancellation(k6.l_2<? super Throwable, c6.k> handler);

    kotlinx.coroutines.internal.t tryResume(c6.k value);

    kotlinx.coroutines.internal.t tryResumeWithHandler(Object o, k6.l_2 handler);
}
