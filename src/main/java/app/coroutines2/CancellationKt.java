package app.coroutines2;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.DispatchedTask;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class CancellationKt {

    /**
     * Throws job.getCancellationException() when the context holds a job that is not active; a context with no job
     * returns quietly.
     */
    public final static void ensureActive(CoroutineContext coroutineContext) {
        Job job = coroutineContext.get(Job.Key);
        if (job != null && !job.isActive()) {
            throw job.getCancellationException();
        }
    }

    /**
     * Does nothing when the context has no job.
     */
    public final static void cancelContext(CoroutineContext coroutineContext, CancellationException cause) {
        Job job = coroutineContext.get(Job.Key);
        if (job != null) {
            job.cancel(cause);
        }
    }

    /**
     * Values wrapped in CompletedExceptionally become a failed Result of their cause; anything else
     * is returned unchanged.
     */
    public final static Object unwrapState(Object obj) {
        return obj instanceof CompletedExceptionally ? ResultKt.createFailure(((CompletedExceptionally) obj).cause) : obj;
    }

    public final static void resumeWithResult(DispatchedTask result, Continuation continuation, boolean resumeUndispatched) {
        Object state = result.takeState$kotlinx_coroutines_core();
        Throwable error = result.getExceptionalResult$kotlinx_coroutines_core(state);
        Object obj;
        // A non-null error takes precedence over the value.
        if (error != null) {
            obj = ResultKt.createFailure(error);
        } else {
            obj = result.getSuccessfulResult$kotlinx_coroutines_core(state);
        }
        if (!resumeUndispatched) {
            continuation.resumeWith(obj);
            return;
        }
        // The undispatched path requires a DispatchedContinuation; any other type fails this cast.
        DispatchedContinuation dispatched = (DispatchedContinuation) continuation;
        Continuation cont = dispatched.continuation;
        CoroutineContext context = cont.getContext();
        Object threadState = ThreadContextKt.updateThreadContext(context, dispatched.countOrElement);
        UndispatchedCoroutine undispatched = threadState != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(cont, context, threadState) : null;
        try {
            dispatched.continuation.resumeWith(obj);
        } finally {
            // Runs in finally, so thread state is restored even if resumeWith throws, unless the
            // undispatched holder's clearThreadContext() is false.
            if (undispatched == null || undispatched.clearThreadContext()) {
                ThreadContextKt.restoreThreadContext(context, threadState);
            }
        }
    }
}
