package j$.util.stream;

import j$.util.Objects;

final class x_2 extends h2 {
    final y_2 d;
    o_2 c;
    // Set once the downstream asked for cancellation
    boolean b;

    x_2(y_2 outer, o2 downstream) {
        super(downstream);
        this.d = outer;
        o2 a = this.a;
        Objects.requireNonNull(a);
        c = new o_2(a);
    }

    @Override
    public final void l(long size) {
        // Each value can expand into a stream of any length, so the incoming size says nothing
        // about the output and -1 is passed on instead.
        a.l(-1);
    }

    @Override
    public final void accept(double value) {
        // Each mapped stream is closed after it is consumed, even if consuming it throws; a null
        // result adds no elements.
        try (E_2 result = (E_2) ((a_2) d.n).apply(value)) {
            if (result != null) {
                // After a cancellation request, push elements one by one so the downstream can stop early
                if (b) {
                    j$.util.H_2 spliterator = result.sequential_3().spliterator_2();
                    while (!a.n() && spliterator.tryAdvance(c)) ;
                } else {
                    result.sequential_3().forEach(c);
                }
            }
        }
    }

    @Override
    public final boolean n() {
        b = true;
        return a.n();
    }
}
