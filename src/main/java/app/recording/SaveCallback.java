/*
 * Single callback that receives whether the user chose to save.
 */
package app.recording;

public interface SaveCallback {
    void onResult(boolean isSave);
}
