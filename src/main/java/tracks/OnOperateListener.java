package tracks;

/**
 * Told by MTTrackControl when an edit operation starts and ends; host is the editor screen
 * (BraviNixActivity), whose record controller and views MTTrackControl updates.
 */
public final class OnOperateListener {
    public final Object host;

    public OnOperateListener(Object host) {
        this.host = host;
    }
}
