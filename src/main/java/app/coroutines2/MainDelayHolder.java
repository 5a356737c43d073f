/*
 * Chooses the Delay returned by getDelay once, during class initialization. DefaultExecutor is
 * used unless the system property kotlinx.coroutines.main.delay reads as true; in that case the
 * main dispatcher from MainDispatcherLoader is used if it implements Delay.
 */
package app.coroutines2;

import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class MainDelayHolder {
    private static final Delay delay = initDelay();

    private static final Delay initDelay() {
        boolean enabled;
        String property = SystemPropsKt.systemProp("kotlinx.coroutines.main.delay");
        // An unset property counts as disabled.
        if (property == null) {
            enabled = false;
        } else {
            // parseBoolean is true only for "true" in any letter case; anything else keeps DefaultExecutor.
            enabled = Boolean.parseBoolean(property);
        }
        if (!enabled) {
            return DefaultExecutor.INSTANCE;
        }
        Dispatchers dispatchersInit = Dispatchers.INSTANCE;
        kotlinx.coroutines.MainCoroutineDispatcher main = MainDispatcherLoader.dispatcher;
        main.getImmediate();
        // Even with the property on, a main dispatcher that is not a Delay falls back to
        // DefaultExecutor.
        return main instanceof Delay ? (Delay) main : DefaultExecutor.INSTANCE;
    }

    public static final Delay getDelay() {
        return delay;
    }
}
