package j$.util.stream;

import java.util.concurrent.CountedCompleter;
import java.util.function.IntFunction;

/**
 * Parallel skip/limit task that builds a J0_2 node of the kept elements.
 */
final class y2 extends c_2 {
    // Pipeline, array generator, elements to skip and limit (negative for none)
    private final b_2 j;
    private final IntFunction k;
    private final long l;
    private final long m;
    // Element count of this task, valid once o is set
    private long n;
    private volatile boolean o;

    y2(b_2 pipeline, b_2 upstream, j$.util.U_2 spliterator, IntFunction generator, long skip, long limit) {
        super(upstream, spliterator);
        this.j = pipeline;
        this.k = generator;
        this.l = skip;
        this.m = limit;
    }

    y2(y2 parent, j$.util.U_2 spliterator) {
        super(parent, spliterator);
        this.j = parent.j;
        this.k = parent.k;
        this.l = parent.l;
        this.m = parent.m;
    }

    @Override
    protected final e_2 e(j$.util.U_2 spliterator) {
        return new y2(this, spliterator);
    }

    @Override
    protected final Object j() {
        return x0_2.L(this.j.F());
    }

    @Override
    protected final Object a() {
        long estimatedSize;
        J0_2 result;
        if (d()) {
            // The exact size is only asked for when the pipeline has the SIZED flag; otherwise -1
            // is passed.
            estimatedSize = e3.SIZED.s(this.j.c) ? this.j.D(this.b) : -1L;
            B0_2 builder = this.j.K(estimatedSize, this.k);
            o2 wrap = this.j.O(this.a.H(), builder);
            this.a.y(this.b, this.a.T(wrap));
            result = builder.a_6();
        } else {
            B0_2 builder = this.j.K(-1, this.k);
            if (this.l == 0L) {
                o2 wrap = this.j.O(this.a.H(), builder);
                this.a.y(this.b, this.a.T(wrap));
            } else {
                this.a.S(this.b, builder);
            }
            result = builder.a_6();
            // n is written before the volatile o, so any thread that sees o true also sees this
            // count.
            this.n = result.count();
            this.o = true;
            this.b = null;
        }
        return result;
    }

    @Override
    protected final void h() {
        this.i = true;
        if (this.o) {
            this.f(x0_2.L(this.j.F()));
        }
    }

    // Counts elements of the completed subtree, stopping once target is reached
    private long k(long target) {
        // Once o is set, n is the settled count for the whole subtree.
        if (this.o) {
            return this.n;
        }
        y2 left = (y2) d;
        y2 right = (y2) e;
        if (left != null && right != null) {
            long leftCount = left.k(target);
            // The right side is only counted when the left alone falls short of target.
            return leftCount < target ? leftCount + right.k(target) : leftCount;
        }
        // A task with no count yet and a missing child gives its current n, which starts at 0.
        return this.n;
    }

    @Override
    public final void onCompletion(CountedCompleter caller) {
        J0_2 result;
        if (d != null) {
            this.n = ((y2) d).n + ((y2) e).n;
            if (this.i) {
                // With the i flag set, the subtree counts as empty whatever its children held.
                this.n = 0L;
                result = x0_2.L(this.j.F());
            } else if (this.n == 0L) {
                result = x0_2.L(this.j.F());
            } else if (((y2) d).n == 0L) {
                result = (J0_2) ((y2) e).c();
            } else {
                result = x0_2.I(this.j.F(), (J0_2) ((y2) d).c(), (J0_2) ((y2) e).c());
            }
            if (this.d()) {
                long sliceFinish;
                long sliceOrigin = this.l;
                if (this.m >= 0L) {
                    // E.g. skip 2 and limit 3 over 10 elements keeps positions 2 to 4, since the
                    // finish is min(10, 5).
                    sliceFinish = Math.min(result.count(), this.l + this.m);
                } else {
                    sliceFinish = this.n;
                }
                result = result.h(sliceOrigin, sliceFinish, this.k);
            }
            this.f(result);
            // o is set after n and the result, so readers that see it see both.
            this.o = true;
        }
        if (this.m >= 0L && !this.d()) {
            long newSkip = this.l + this.m;
            long size = this.o ? this.n : this.k(newSkip);
            // Skip plus limit elements must be known before i() is called; e.g. skip 2 and limit 3
            // needs 5.
            if (size >= newSkip) {
                this.i();
                super.onCompletion(caller);
            } else {
                y2 node = this;
                for (e_2 parent = (e_2) this.getCompleter(); parent != null; node = (y2) parent, parent = (e_2) parent.getCompleter()) {
                    // Only a left sibling comes before this node in encounter order, so only those
                    // counts are added.
                    if (node == parent.e) {
                        y2 leftSibling = (y2) parent.d;
                        if (leftSibling != null) {
                            size += leftSibling.k(newSkip);
                            if (size >= newSkip) {
                                this.i();
                                break;
                            }
                        }
                    }
                }
                super.onCompletion(caller);
            }
        } else {
            super.onCompletion(caller);
        }
    }
}
