package app.clip;

/**
 * Carries the task id of one noise reduction request from the clip menu through the warning
 * dialog (PositiveClickListener kind 2), which turns the ad for that id off once the run starts.
 */
public final class NrWarningCallback {
    public final long id;

    public NrWarningCallback(long id) {
        this.id = id;
    }
}
