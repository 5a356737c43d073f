/*
 * Job of type d1_2 whose E() answer is computed once in the constructor. After super(true) and
 * L(parent), it steps from this job through H() to an o_2 and that node's w(), repeats from each
 * job reached, and stores true as soon as one of them reports E() true. F() always returns true.
 */
package app.coroutines2;

import app.coroutines2.c1_2;
import app.coroutines2.d1_2;
import app.coroutines2.n_2;
import app.coroutines2.o_2;
import app.coroutines2.q_2;
import app.coroutines2.x0_2;

public class ActiveOnlyJob extends d1_2 implements q_2 {
    private final boolean hasNoActiveChild;

    public ActiveOnlyJob(x0_2 parent) {
        super(true);
        L(parent);
        boolean childless = true;
        n_2 node = H();
        c1_2 directParent = null;
        if (node instanceof o_2) {
            directParent = (o_2) node;
        }
        d1_2 directChild = directParent == null ? null : directParent.w();
        // walk up the parent chain until one of them reports E()
        if (directChild != null) {
            do {
                if (directChild.E()) {
                    this.hasNoActiveChild = childless;
                    return;
                }
                n_2 node2 = directChild.H();

                directParent = null;
                if (node2 instanceof o_2) {
                    directParent = (o_2) node2;
                }

                directChild = directParent == null ? null : directParent.w();
            } while (directChild != null);
        }
        // Reached when a step finds no o_2, or w() gives null, before any job reports E() true,
        // including on the very first step.
        childless = false;

        this.hasNoActiveChild = childless;
    }

    @Override
    public final boolean F() {
        return true;
    }

    @Override
    public final boolean E() {
        return this.hasNoActiveChild;
    }
}
