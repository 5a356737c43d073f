package app.coroutines2;

public final class DebugStringsKt {

    public final static String hexIdentityString(Object obj) {
        // Example: an identity hash of 255 gives "ff".
        return Integer.toHexString(System.identityHashCode(obj));
    }

    public final static String toDebugString(e6.d_2 continuation) {
        Object result;
        if (continuation instanceof kotlinx.coroutines.internal.d_2) {
            return continuation.toString();
        }
        try {
            result = continuation + "@" + hexIdentityString(continuation);
        } catch (Throwable th) {
            result = com.taboola.android.a_2.d(th);
        }
        // If building the string threw, fall back to the class name, which never calls the
        // object's toString.
        if (c6.g_2.a(result) != null) {
            result = continuation.getClass().getName() + "@" + hexIdentityString(continuation);
        }
        return (String) result;
    }
}
