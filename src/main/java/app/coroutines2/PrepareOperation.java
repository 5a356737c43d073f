package app.coroutines2;

import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.internal.LockFreeLinkedListKt;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class PrepareOperation extends LockFreeLinkedListNode.CondAddOp {
    final Object expected;
    final JobSupport outer;

    @Override
    public final Object prepare(LockFreeLinkedListNode affected) {
        // Returns null only when the outer job's state is the very expected object (reference
        // equality); otherwise it returns CONDITION_FALSE.
        return this.outer.getState$kotlinx_coroutines_core() == this.expected ? null : LockFreeLinkedListKt.getCONDITION_FALSE();
    }

    public PrepareOperation(LockFreeLinkedListNode queue, JobSupport outer, Object expected) {
        super(queue);
        this.outer = outer;
        this.expected = expected;
    }
}
