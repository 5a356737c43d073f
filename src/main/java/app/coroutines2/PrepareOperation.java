package app.coroutines2;

import app.coroutines2.d1_2;

public final class PrepareOperation extends kotlinx.coroutines.internal.i_2.a_2 {
    final Object expected;
    final d1_2 outer;

    @Override
    public final kotlinx.coroutines.internal.t c(Object affected) {
        kotlinx.coroutines.internal.i_2 node = (kotlinx.coroutines.internal.i_2) affected;
        // Returns null only when outer.I() is the very expected object (reference equality);
        // otherwise it returns h_2.a().
        return (this.outer.I() == this.expected ? 1 : 0) != 0 ? null : kotlinx.coroutines.internal.h_2.a();
    }

    public PrepareOperation(kotlinx.coroutines.internal.i_2 queue, d1_2 outer, Object expected) {
        super(queue);
        this.outer = outer;
        this.expected = expected;
    }
}
