package app.ui.delegate

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Point
import android.view.View
import app.bravinix.handlers.TapListener
import app.audio.ui.DialogListener
import app.ralletia.ClipActionRunnable
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel
import app.clip.NoiseSampleStore
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP
import com.midatia.ezaudiocut_mt_android.R
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View
import torlaren.MergeTask

/**
 * Shared callback implementation; [kind] selects which role an instance plays
 * and [target] holds the object the callbacks act on. The roles that re-implement libraries'
 * internals, and those nothing builds, are in ChipGroupOwnerLeftOut.kt (not compiled).
 */
class ChipGroupOwner : TapListener, DialogListener {

  @JvmField
  val kind: Int

  @JvmField
  var target: Any? = null

  constructor(kind: Int, target: Any?) {
    this.kind = kind
    this.target = target
  }

  // The BPM role (EffectPanel's detection, target the filter page 2): the two detected values,
  // left and right channel, must agree within 2 and be at least 10 to be accepted.
  fun onBpmDetected(from: Int, to: Int) {
    val pageView = this.target as STFilterDialogPage2View
    val activity = pageView.context
    // Agreement is checked before the minimum, so two low values that disagree get the mismatch
    // message. For 120 and 121 the accepted BPM is the first value, 120.
    if (Math.abs(from - to) <= 2) {
      if (from < 10) {
        val errorTitle = activity.getString(
          R.string.bpm_deteact_failed)
        AlertDialog.Builder(activity)
            .setTitle(errorTitle)
            .setNegativeButton(R.string.ok, null)
            .create()
            .show()
        return
      }
      pageView.setSrcBPM(from)
      pageView.tempoBPMView.setBPM(pageView.srcBPM)
      pageView.tempoCover.visibility = View.VISIBLE
      return
    }
    val errorTitle = activity.getString(
      R.string.bpm_deteact_l_r_equal)
    AlertDialog.Builder(activity)
        .setTitle(errorTitle)
        .setNegativeButton(R.string.ok, null)
        .create()
        .show()
  }

  fun updateLevel(newAverage: Float) {
    val tracker = this.target as MergeTask
    val samples = tracker.volumes
    // Overwrites only the slot at index; index is not advanced here. With count 3 and slots 0.1,
    // 0.2, 0.3 the listener receives 0.6 + 0.6 = 1.2.
    samples[tracker.outputIndex] = newAverage * tracker.gain
    var sum = 0.0f
    for (i in 0 until samples.size) {
      sum += samples[i]
    }
    tracker.reporter.updateProgress(0.6f + sum)
  }

  fun onTrackAction(trackIndex: Int, action: Int) {
    val controller = this.target as MTTrackControl
    when (action) {
      // Any other action value is ignored.
      0 -> controller.onTrackSelected(trackIndex)
      1 -> controller.toggleMute(trackIndex)
      2 -> controller.toggleSolo(trackIndex)
    }
  }

  fun setTrackPan(trackIndex: Int, pan: Float) {
    val volAndPan = EZAudioCutMTAPP.instance.editState.getVolPanInfo()
    // No open project, no pan info or an out-of-range index leaves everything unchanged and sends
    // no broadcast.
    if (volAndPan != null && trackIndex >= 0 && trackIndex < volAndPan.getTrackCount()) {
      volAndPan.setOutputVolume(trackIndex, pan)
      (this.target as MTTrackControl).context.sendBroadcast(Intent("TRACK_PAN_VOLUME_CHANGE"))
      (this.target as MTTrackControl).trackWavView.invalidate()
    }
  }

  // Resets the tapped track's pan to its default slider position.
  override fun onTap(point: Point) {
    val track = this.target as MTTrackPanControl
    val index = track.positionAt(point)
    // -1 means no track is at the tapped point.
    if (index == -1) return
    val pan = track.listView.getChildAt(index - track.listView.firstVisiblePosition) as TrackPan?
    if (pan != null) {
      // The slider and the listener get the same progress value, so the stored pan matches what
      // the slider shows.
      pan.panSlider.setProgress(0.6666666f)
      val value = NoiseSampleStore.gainToDb(0.6666666f)
      track.trackControl?.setTrackPan(index, value)
    }
  }

  // Kind 23, the single-track editor's closing question: button 0 (export and replace) exports the
  // clip with its settings in its own place and closes the edit, or, with the revoke tick, closes
  // with the plain edit (ClipActionRunnable.closeEdit). Any other button stays in the editor.
  override fun onOptionSelected(option: Int) {
    if (option == 0) {
      ClipActionRunnable.closeEdit(this.target)
    }
  }

  override fun onDismiss() {}

  override fun onModelSelected(model: RMAudioListModel) {}
}
