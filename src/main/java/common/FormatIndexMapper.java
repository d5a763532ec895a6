package common;

/**
 * Export choices stored as numbered constants starting at 1: values(n) lists the n numbers in
 * order, ordinal(v) gives a number's place in that list.
 */
public final class FormatIndexMapper {
    private FormatIndexMapper() {
    }

    /** For example values(4) is {1, 2, 3, 4}. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** For example ordinal(1) is 0. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
