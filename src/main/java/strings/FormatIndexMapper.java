package strings;

/**
 * String joining helpers for path building.
 */
public final class FormatIndexMapper {
    private FormatIndexMapper() {
    }

    /** A builder holding start, to which the caller appends. */
    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    /** A builder holding a followed by b. */
    public static StringBuilder joinToBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
