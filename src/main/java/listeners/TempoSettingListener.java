package listeners;

/**
 * Listener slot of TempoBPMSettingView. applyBpm takes it as the single-track page-2 listener
 * (app.audio.ui.AdSession, owner the STFilterDialogPage2View, state its RMVolPanInfo) and updates
 * the page and rate itself.
 */
public interface TempoSettingListener {
}
