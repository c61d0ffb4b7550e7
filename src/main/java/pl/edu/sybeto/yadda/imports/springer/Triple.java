package pl.edu.sybeto.yadda.imports.springer;

/**
 * Three values kept together, e.g. a stored journal with its publisher element and publisher
 * institution.
 */
public class Triple<A, B, C> {

    protected final A o1;

    protected final B o2;

    protected final C o3;

    /**
     * Any of the three values may be null; the constructor stores the references without checks.
     */
    public Triple(A o1, B o2, C o3) {
        this.o1 = o1;
        this.o2 = o2;
        this.o3 = o3;
    }

    public A getO1() {
        return o1;
    }

    public B getO2() {
        return o2;
    }

    public C getO3() {
        return o3;
    }
}
