package app.coroutines2;

import app.coroutines2.e0_2;
import app.coroutines2.g0_2;
import app.coroutines2.k0_2;

public final class MainDelayHolder {
    /**
     * Chosen once at class load; later changes to the property have no effect.
     */
    private static final g0_2 delay = initDelay();

    private static final g0_2 initDelay() {
        boolean enabled;
        String property = kotlinx.coroutines.internal.b_2.d("kotlinx.coroutines.main.delay");
        if (property == null) {
            enabled = false;
        } else {
            // parseBoolean is true only for "true" in any letter case; anything else keeps e0_2.f.
            enabled = Boolean.parseBoolean(property);
        }
        if (!enabled) {
            return e0_2.f;
        }
        int dispatchersInit = k0_2.c;
        MainCoroutineDispatcher main = kotlinx.coroutines.internal.m_2.a;
        main.getImmediate();
        return main instanceof g0_2 ? (g0_2) main : e0_2.f;
    }

    public static final g0_2 getDelay() {
        return delay;
    }
}
