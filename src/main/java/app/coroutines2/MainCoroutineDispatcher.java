/*
 * Abstract dispatcher base whose subclasses supply getImmediate. limitedParallelism hands the
 * count to a2.f_2.s and returns this same dispatcher, so no narrower view is created. toString
 * names the instance by comparing it with the dispatcher held in
 * kotlinx.coroutines.internal.m_2.a.
 */
package app.coroutines2;

import app.coroutines2.k0_2;
import app.coroutines2.y_2;

public abstract class MainCoroutineDispatcher extends y_2 {
    public abstract MainCoroutineDispatcher getImmediate();

    @Override
    public y_2 limitedParallelism(int parallelism) {
        a2.f_2.s(parallelism);
        return this;
    }

    @Override
    public String toString() {
        int dispatchersInit = k0_2.c;
        MainCoroutineDispatcher main = kotlinx.coroutines.internal.m_2.a;
        String str2;
        if (this == main) {
            str2 = "Dispatchers.Main";
        } else {
            MainCoroutineDispatcher immediate = null;
            // An UnsupportedOperationException leaves immediate null, so only an exact match with
            // main gets a fixed name.
            try {
                immediate = main.getImmediate();
            } catch (UnsupportedOperationException e) {
                // no immediate dispatcher available
            }
            str2 = this == immediate ? "Dispatchers.Main.immediate" : null;
        }
        if (str2 == null) {
            // Neither main nor its immediate: a subclass Foo prints "Foo@" plus its identity hash
            // in hex.
            return getClass().getSimpleName() + '@' + DebugStringsKt.hexIdentityString(this);
        }
        return str2;
    }
}
