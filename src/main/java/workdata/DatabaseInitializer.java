package workdata;

/**
 * Inserts work dependencies into the work database; kind tells which table.
 */
public final class DatabaseInitializer {
    public final Object database;
    public final int kind;

    public DatabaseInitializer(Object database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
