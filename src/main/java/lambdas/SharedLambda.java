package lambdas;

/**
 * Small function object whose kind tells its role (22: uptime clock, 24: payload transformer of
 * the billing log transport).
 */
public final class SharedLambda {
    public final int kind;

    public SharedLambda(int kind) {
        this.kind = kind;
    }
}
