/*
 * Steps the pitch slider's key by one semitone when a button is clicked. Action 0 steps up and any
 * other action steps down. Each step updates the title text and the panner position and notifies
 * the listener, if one is set.
 */
package filter.ui;

import android.view.View;

import app.audio.ui.AdSession;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMPitchSliderView;

public final class PitchButtonListener implements View.OnClickListener {
  public final RMPitchSliderView view;
  public final int action;

  public PitchButtonListener(RMPitchSliderView view, int action) {
    this.action = action;
    this.view = view;
  }

  @Override
  public final void onClick(View view) {
    switch(this.action) {
      case 0: {
        float new_pitch = this.view.pitchKey;
        // 如果没有小数 则 +1
        if(Math.abs(new_pitch-(int)(new_pitch)) <= 1e-08f) {
          new_pitch+=1f;
        }
        else {
          new_pitch=(float)Math.ceil(new_pitch);
        }

        // The result is clamped to -12..12, so stepping up from 12 gives 13, which is pulled back
        // to 12.
        new_pitch = Math.min(new_pitch,12f);
        new_pitch = Math.max(new_pitch,-12f);
        this.view.pitchKey = new_pitch;
        this.view.keyTitleText.setText(RMPitchSliderView.formatPitch(new_pitch));
        // The panner spans -1 to 1, so a pitch of 6 sets 0.5.
        float knob_pos = new_pitch/12f;
        // Because the pitch is already clamped, this clamp only keeps the knob inside -1..1.
        knob_pos = Math.min(1f,Math.max(-1f,knob_pos));
        this.view.panner.setValue(knob_pos);
        SliderCallback pitch_listener = this.view.listener;
        if(pitch_listener != null) {
          ((AdSession)pitch_listener).onPitchChanged(this.view.pitchKey);
        }
      } return;

      default: {
        float new_pitch = this.view.pitchKey;
        // 如果没有小数 则 -1
        if(Math.abs(new_pitch-(int)(new_pitch)) <= 1e-08f) {
          new_pitch-=1f;
        }
        else {
          new_pitch=(float)Math.floor(new_pitch);
        }

        new_pitch = Math.min(new_pitch,12f);
        new_pitch = Math.max(new_pitch,-12f);
        this.view.pitchKey = new_pitch;
        this.view.keyTitleText.setText(RMPitchSliderView.formatPitch(new_pitch));
        float knob_pos = new_pitch/12f;
        knob_pos = Math.min(1f,Math.max(-1f,knob_pos));
        this.view.panner.setValue(knob_pos);
        SliderCallback pitch_listener = this.view.listener;
        if(pitch_listener != null) {
          ((AdSession)pitch_listener).onPitchChanged(this.view.pitchKey);
        }
      } return;
    }
  }
}
