/*
 * Mutable holder for a key string and a value string, set at construction or assigned later.
 */
package recovery;

/**
 * Represents a key-value pair.
 */
public final class StringPair {
    public String key;
    public String value;

    public StringPair() { }

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
