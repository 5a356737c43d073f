package app.coroutines2;

import java.util.concurrent.CancellationException;

import app.coroutines2.j0_2;
import app.coroutines2.r1_2;
import app.coroutines2.s;
import app.coroutines2.w_2;
import app.coroutines2.x0_2;

public final class CancellationKt {

    /**
     * Throws job.k() when the context holds a job whose a() is false; a context with no job
     * returns quietly.
     */
    public final static void ensureActive(e6.f_2 coroutineContext) {
        x0_2.b_2 companion = x0_2.N;
        x0_2 job = coroutineContext.get(x0_2.b_2.a);
        if (job != null && !job.a()) {
            throw job.k();
        }
    }

    /**
     * Does nothing when the context has no job.
     */
    public final static void cancelContext(e6.f_2 coroutineContext, CancellationException cause) {
        x0_2.b_2 companion = x0_2.N;
        x0_2 job = coroutineContext.get(x0_2.b_2.a);
        if (job != null) {
            job.b(cause);
        }
    }

    /**
     * Values wrapped in s have their field a passed to a_2.d; anything else is returned unchanged.
     */
    public final static Object unwrapState(Object obj) {
        return obj instanceof s ? com.taboola.android.a_2.d(((s) obj).a) : obj;
    }

    public final static void resumeWithResult(j0_2 result, e6.d_2 continuation, boolean cancellable) {
        Object state = result.h();
        Throwable error = result.d(state);
        Object obj;
        // A non-null error takes precedence over the value.
        if (error != null) {
            obj = com.taboola.android.a_2.d(error);
        } else {
            obj = result.e(state);
        }
        if (!cancellable) {
            continuation.resumeWith(obj);
            return;
        }
        // The cancellable path requires a d_2 continuation; any other type fails this cast.
        kotlinx.coroutines.internal.d_2 dispatched = (kotlinx.coroutines.internal.d_2) continuation;
        e6.d_2 cont = dispatched.e;
        e6.f_2 context = cont.getContext();
        Object threadState = kotlinx.coroutines.internal.v_2.c(context, dispatched.g);
        r1_2 undispatched = threadState != kotlinx.coroutines.internal.v_2.a_5 ? w_2.d(cont, context, threadState) : null;
        try {
            dispatched.e.resumeWith(obj);
            c6.k unit = c6.k.a;
        } finally {
            // Runs in finally, so thread state is restored even if resumeWith throws, unless the
            // undispatched holder's d0() is false.
            if (undispatched == null || undispatched.d0()) {
                kotlinx.coroutines.internal.v_2.a(context, threadState);
            }
        }
    }
}
