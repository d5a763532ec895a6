package lambdas;

/**
 * Small supplier whose kind tells its role (23: wall clock of the billing log store).
 */
public final class SharedSupplier {
    public final int kind;

    public SharedSupplier(int kind) {
        this.kind = kind;
    }
}
