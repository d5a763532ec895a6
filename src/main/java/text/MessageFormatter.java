package text;

/**
 * Builds messages that name a class.
 */
public final class MessageFormatter {

    /** The prefix followed by the class, e.g. "No encoder for class a.B". */
    public static String withClassName(Class clazz, String prefix) {
        return prefix + clazz;
    }
}
