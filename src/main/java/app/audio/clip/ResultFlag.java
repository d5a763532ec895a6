/*
 * Carries one boolean result, fixed when the object is built.
 */
package app.audio.clip;

public final class ResultFlag {
    public final boolean value;

    public ResultFlag(boolean value) {
        this.value = value;
    }
}
