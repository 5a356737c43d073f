/*
 * Node of type g_2 that also implements s0_2. a() always returns true, g() returns the node
 * itself, and toString defers to the superclass.
 */
package app.coroutines2;

import app.coroutines2.s0_2;

public final class ClosedQueueNode extends kotlinx.coroutines.internal.g_2 implements s0_2 {
    @Override
    public final boolean a() {
        return true;
    }

    @Override
    public final ClosedQueueNode g() {
        return this;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
