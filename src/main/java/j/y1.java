package j$.util.stream;

import java.util.concurrent.CountedCompleter;

/**
 * Copies a tree of J0_2 nodes into one shared buffer, with each leaf writing at its own offset.
 */
class y1 extends CountedCompleter {
    // 0 copies through I0.d(Object, int), any other value through J0_2.i(Object[], int)
    public int c;
    protected final J0_2 a;
    protected final int b;
    private Object d;

    public y1(J0_2 helper, Object buffer, int kind) {
        this.c = kind;
        this.a = helper;
        this.b = 0;
        this.d = buffer;
    }

    public y1(y1 parent, I0 helper, int offset) {
        this(parent, helper, offset, (byte) 0);
        this.c = 0;
        this.d = parent.d;
    }

    public y1(y1 parent, J0_2 helper, int offset) {
        this(parent, helper, offset, (byte) 0);
        this.c = 1;
        this.d = (Object[]) parent.d;
    }

    y1(y1 parent, J0_2 helper, int offset, byte unused) {
        super(parent);
        this.a = helper;
        this.b = offset;
    }

    @Override
    public final void compute() {
        y1 task = this;
        // Walks down to a leaf: every child but the last is forked, and this thread carries on
        // with the last child.
        while (task.a.q() != 0) {
            // All n children complete into this task, so n-1 pending means the last one to finish
            // completes it.
            task.setPendingCount(task.a.q() - 1);
            int acc = 0;
            for (int k = 0; k < task.a.q() - 1; ++k) {
                y1 child = task.a(k, task.b + acc);
                // Offsets run on from earlier siblings, e.g. at offset 10 with child counts 3 and
                // 5, the children write at 10 and 13.
                acc = (int) ((long) acc + child.a.count());
                child.fork();
            }
            task = task.a(task.a.q() - 1, task.b + acc);
        }
        switch (task.c) {
            case 0: {
                ((I0) task.a).d(task.d, task.b);
                break;
            }
            default: {
                task.a.i((Object[]) task.d, task.b);
            }
        }
        task.propagateCompletion();
    }

    final y1 a(int index, int offset) {
        switch (this.c) {
            case 0: {
                return new y1(this, ((I0) this.a).b_5(index), offset);
            }
        }
        return new y1(this, this.a.b(index), offset);
    }
}
