/*
 * Dialog with two sliders and a checkbox for choosing a remove-mute ratio and a keep-mute
 * duration, each shown in a label. addContentView looks the views up after the layout is added and
 * wires TimelineState listeners to the sliders, so it must run before the setters, which write
 * slider positions and labels. The setters map a value to a 0..1000 slider position and
 * TimelineState maps positions back, keeping the remove-mute value at least 0.1 above the
 * keep-mute value.
 */
package app.ralletia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;
import listeners.CheckChangeListener;

public final class ProgressDialog2 extends Dialog {
    /**
     * maxDuration and minDuration bound the keep-mute slider; minRatio and maxRatio bound the
     * remove-mute slider.
     */
    public double maxDuration;
    public double minDuration;
    public double miniMuteValue;
    public double removeMuteValue;
    public double minRatio;
    public double maxRatio;
    /**
     * Mirrors the checkbox; TimelineState reads it to choose which value gives way when the two
     * come within 0.1.
     */
    public boolean replaceMini;
    public Button okButton;
    public ImageButton closeButton;
    public TextView removeMuteTitle;
    public CheckBox replaceCheck;
    public SeekBar removeMuteSlider;
    public SeekBar miniMuteSlider;

    /**
     * Below 1 the value is shown rounded to whole units of unit_mini_second, e.g. 0.25 gives 250;
     * from 1 up it shows two decimals with unit_second, e.g. 1.5 gives 1.50.
     */
    public final String formatDuration(final double val) {
        StringBuilder sb = new StringBuilder();
        final String unit = this.getContext().getString(R.string.unit_mini_second);
        final String mini = String.format("%d", Long.valueOf(Math.round(1000.0 * val)));
        final String unitSecond = this.getContext().getString(R.string.unit_second);
        if (val < 1.0) {
            sb.append(mini);
            sb.append(" ");
            sb.append(unit);
        } else {
            final String sec = String.format("%.02f", val);
            sb.append(sec);
            sb.append(" ");
            sb.append(unitSecond);
        }
        return sb.toString();
    }

    @Override
    public final void addContentView(final View view, final ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        // The views live in the added layout, so they can only be found after
        // super.addContentView; the ids must exist there for the calls below to work.
        okButton = (Button) findViewById(R.id.okBtnID);
        closeButton = (ImageButton) findViewById(R.id.closeID);
        replaceCheck = (CheckBox) findViewById(R.id.replaceMiniMute);
        removeMuteSlider = (SeekBar) findViewById(R.id.removeMuteSliderID);
        miniMuteSlider =  (SeekBar) findViewById(R.id.miniMuteSliderID);
        removeMuteTitle =  (TextView) findViewById(R.id.removeMuteTitleID);
        removeMuteSlider.setMin(0);
        removeMuteSlider.setMax(1000);
        miniMuteSlider.setMax(1000);
        miniMuteSlider.setMin(0);

        // TimelineState kind 0 drives the remove-mute slider, kind 1 the keep-mute slider.
        removeMuteSlider.setOnSeekBarChangeListener(new TimelineState(this, 0));
        miniMuteSlider.setOnSeekBarChangeListener(new TimelineState(this, 1));
        replaceCheck.setOnCheckedChangeListener(new CheckChangeListener(this,3));

        // Sets the checkbox from replaceMini after its listener is installed.
        replaceCheck.setChecked(replaceMini);
    }

   public final void setMiniMuteDuration(final double val) {
        miniMuteValue = val;
        double minVal = 0;
        double val3 = maxDuration - minDuration;
       // A range narrower than 0.0001 puts the slider at 0 and avoids dividing by a near-zero
       // span.
       if( val3 < 0.0001) {

              minVal = 0;
          }
       else if(val <= minDuration) {

              minVal = 0;

        }
        else if(val >= maxDuration) {


              minVal = 1;

        }
        else {


              // Linear position, e.g. min 0.1, max 2.1 and value 1.1 give 0.5, slider 500.
              minVal = (val - minDuration) / val3;


       }
      int minVal_int =  (int)(minVal * 1000.0f);
      miniMuteSlider.setProgress( minVal_int);

      updateMiniMuteLabel(val);
        }

    public final void updateMiniMuteLabel(double val) {
        StringBuilder sb = new StringBuilder();
        final String s = this.getContext().getString(R.string.keep_mute_duration);
        sb.append(s);
        sb.append(": ");
        sb.append(this.formatDuration(val));
        replaceCheck.setText(sb.toString());
    }


    public final void setRemoveMuteDuration(final double val) {
        removeMuteValue = val;
        double val2 = 0;
        // Piecewise: minRatio..1 fills the first 30% of the slider and 1..maxRatio the remaining
        // 70%, with 1 pinned at 300. E.g. minRatio 0.5 and value 0.75 give 0.15 (150); maxRatio 3
        // and value 2 give 0.3 + 0.5 * 0.7 = 0.65 (650). Values at or below minRatio stay at 0.
        if (val >= maxRatio) val2 = 1;
        else {
            if (val > minRatio) {
                if (Math.abs(val - 1.0) < 0.001) {
                    val2 = 0.3f;
                } else if (val >= 1.0f) {
                    double ds = val -1.0f;
                    val2 = (ds / (maxRatio - 1.0f)) * 0.7f + 0.3f;
                } else {
                    double ds = val - minRatio;
                    ds /= 1.0f - minRatio;
                    val2 = ds * 0.3f;
                }
            }
        }
            removeMuteSlider.setProgress((int) (val2 * 1000.0f));
            updateRemoveMuteLabel(val);
    }

    public final void updateRemoveMuteLabel(double val) {
        StringBuilder sb = new StringBuilder();
        final String s = this.getContext().getString(R.string.removemute_duration);
        sb.append(s);
        sb.append(": ");
        sb.append(this.formatDuration(val));
        removeMuteTitle.setText(sb.toString());
    }

    public ProgressDialog2(final Context context, final int themeResID) {
        super(context, themeResID);
    }

}
