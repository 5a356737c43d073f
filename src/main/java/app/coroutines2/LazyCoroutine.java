/*
 * Coroutine of type m1_2, created with false, whose block is wrapped at construction and started
 * only when T() runs. If starting throws, the error goes to resumeWith and is then rethrown.
 */
package app.coroutines2;

import app.coroutines2.m1_2;

final class LazyCoroutine extends m1_2 {
    private final e6.d_2<c6.k> block;

    @Override
    protected final void T() {
        e6.d_2<c6.k> continuation = this.block;
        try {
            kotlinx.coroutines.internal.e_2.b(f6.b_2.b(continuation), c6.k.a, null);
        } catch (Throwable e) {
            resumeWith(com.taboola.android.a_2.d(e));
            throw e;
        }
    }

    public LazyCoroutine(e6.f_2 parentContext, k6.p<? super CoroutineScopeOwner, ? super e6.d_2<? super c6.k>, ? extends Object> block) {
        super(parentContext, false);
        this.block = f6.b_2.a(this, this, block);
    }
}
