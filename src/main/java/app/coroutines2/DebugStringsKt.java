/*
 * Builds debug labels. A DispatchedContinuation uses its own toString; any other continuation gets
 * its string plus "@" plus its identity hash in hex.
 */
package app.coroutines2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.internal.DispatchedContinuation;

public final class DebugStringsKt {

    public final static String hexIdentityString(Object obj) {
        // Identity hash 255 gives "ff"; the value is per object, not per content.
        return Integer.toHexString(System.identityHashCode(obj));
    }

    public final static String toDebugString(Continuation continuation) {
        Object result;
        if (continuation instanceof DispatchedContinuation) {
            return continuation.toString();
        }
        try {
            result = continuation + "@" + hexIdentityString(continuation);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // If the continuation's toString throws, the caught failure is replaced by the class name
        // with the same hex suffix.
        if (result instanceof Result.Failure) {
            result = continuation.getClass().getName() + "@" + hexIdentityString(continuation);
        }
        return (String) result;
    }
}
