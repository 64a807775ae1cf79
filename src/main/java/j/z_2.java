package j$.util.stream;

import java.util.function.DoubleConsumer;

final class z_2 extends B_2 {
    public z_2(j$.util.U_2 supplier, int sourceFlags, boolean parallel) {
        super(supplier, sourceFlags, parallel);
    }

    @Override
    final boolean N() {
        // Both methods always throw on this class.
        throw new UnsupportedOperationException();
    }

    @Override
    final o2 O(int flags, o2 Sink) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void forEach(DoubleConsumer consumer) {
        // Sequential runs feed the consumer straight from the spliterator returned by B_2.V(Q()).
        if (!this.isParallel()) {
            B_2.V(this.Q()).forEachRemaining(consumer);
        } else {
            super.forEach(consumer);
        }
    }

    @Override
    public final void forEachOrdered(DoubleConsumer consumer) {
        // A sequential run already keeps encounter order, so the ordered form takes the same path.
        if (!this.isParallel()) {
            B_2.V(this.Q()).forEachRemaining(consumer);
        } else {
            super.forEachOrdered(consumer);
        }
    }

    @Override
    public final h_2 unordered() {
        // With I() false, no new stage is made and this one is returned.
        if (!I()) {
            return this;
        }
        return new u_2(this, e3.r, 1);
    }

    @Override
    public final E_2 parallel_3() {
        // Returns this same object, not a new stage.
        this.parallel_2();
        return (E_2) this;
    }

    @Override
    public final E_2 sequential_3() {
        this.sequential_2();
        return (E_2) this;
    }

    @Override
    public final j$.util.U_2 spliterator() {
        return this.spliterator_2();
    }
}
