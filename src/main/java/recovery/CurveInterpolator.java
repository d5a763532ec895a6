/*
 * Several unrelated behaviors share one class through untyped fields whose meaning depends on the
 * constructor and the method called. As a curve, positions holds sorted doubles, periodValues
 * matching floats and values running integrals; interpolate reads them and getCurveValue shapes
 * the result into a waveform chosen by index. Built with the five-argument constructor it is a
 * delay-setting listener that writes delay parameters into a volume/pan model, refreshes the track
 * control, or removes its settings view on cancel. seekPosition reuses the same fields to track
 * the pair of volume points around a playback position. toString reports a where clause for kind 2
 * or the curve arrays for kind 4.
 */
package recovery;

import android.view.View;
import android.widget.FrameLayout;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;

import app.actions.ActionHandler;
import app.analytics.MultiTask;
import androidx.constraintlayout.core.motion.utils.CurveFit;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Multi-purpose holder; {@code kind} selects which of the members apply.
 */
public final class CurveInterpolator implements filter.ui.DelaySettingListener  {
    /**
     * Read only by toString; the listener constructor sets it to 1.
     */
    public final int kind;
    /**
     * Float periods in curve use, the volume/pan model in listener use, the point before the
     * position in seek use.
     */
    public Object periodValues;
    /**
     * Sorted double positions in curve use, the settings container in listener use, the point at
     * or after the position in seek use.
     */
    public Object positions;
    /**
     * Running integrals in curve use, the settings view in listener use, the full point array in
     * seek use.
     */
    public Object values;
    /**
     * Clause array for kind 2, the action handler in listener use, a curve fit for waveform 7, and
     * a Boolean after seekPosition.
     */
    public Object extra;
    /**
     * Clause count for kind 2, delay slot in listener use, waveform selector for getCurveValue,
     * and segment index in seek use.
     */
    public int index;

    public CurveInterpolator(int kind) {
        this.kind = kind;
    }
    @Override
    public String toString() {

        switch (this.kind) {
            case 2: {
                StringBuilder strb = new StringBuilder();

                // index counts clauses from 1, so a non-zero index prints element index - 1 of the
                // clause array.
                if (this.index == 0) {
                    strb.append("empty where clause");
                } else {
                    strb.append("where clause: ").append(((MultiTask[]) this.extra)[this.index - 1]);
                }
                return strb.toString();
            }
            case 4: {
                StringBuilder buf = new StringBuilder();
                buf.append("pos =").append(Arrays.toString((double[]) this.positions))
                        .append(" period=").append(Arrays.toString((float[]) this.periodValues));
                return buf.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Maps listener inputs onto the shared fields: handler to extra, model to periodValues, slot
     * to index, container to positions and settings view to values.
     */
    public CurveInterpolator(ActionHandler handler, RMVolPanInfo volPanInfo, int index, FrameLayout frameLayout, RMDelaySettingView delaySettingView) {
        this.kind = 1;

        this.extra = handler;
        this.periodValues = volPanInfo;
        this.index = index;
        this.positions = frameLayout;
        this.values = delaySettingView;
    }

    public void addPoint(double position, float period) {
        // positions must be sorted and as long as periodValues. Example: positions {0.0, 0.5, 1.0}
        // with 0.25 added: binarySearch returns -2, giving slot 1; both arrays grow to 4, entries
        // from slot 1 shift right and the new pair fills slot 1.
        int length = ((float[]) this.periodValues).length + 1;
        int binarySearch = Arrays.binarySearch((double[]) this.positions, position);
        if (binarySearch < 0) {
            binarySearch = (-binarySearch) - 1;
        }
        this.positions = Arrays.copyOf((double[]) this.positions, length);
        this.periodValues = Arrays.copyOf((float[]) this.periodValues, length);
        // values is replaced by a zero-filled array of the new length, so earlier integrals are
        // discarded.
        this.values = new double[length];
        double[] positionArray = (double[]) this.positions;
        System.arraycopy(positionArray, binarySearch, positionArray, binarySearch + 1, (length - binarySearch) - 1);
        float[] periodArray = (float[]) this.periodValues;
        System.arraycopy(periodArray, binarySearch, periodArray, binarySearch + 1, (length - binarySearch) - 1);
        ((double[]) this.positions)[binarySearch] = position;
        ((float[]) this.periodValues)[binarySearch] = period;
    }

    /**
     * Outside (0, 1) the result clamps to 0 or 1; inside, the search finds the segment [d2, d1]
     * holding phase, so positions must start below any phase passed in. Example: positions {0, 1},
     * periods {1, 1}, values {0, 0}: slope 0, and phase 0.3 gives 0.3 * 1 + 0 = 0.3.
     */
    public double interpolate(double phase) {
        if (phase <= 0.0d) {
            return 0.0d;
        } else if (phase >= 1.0d) {
            return 1.0d;
        } else {
            int binarySearch = Arrays.binarySearch((double[]) this.positions, phase);
            if (binarySearch < 0) {
                binarySearch = (-binarySearch) - 1;
            }
            float[] periods = (float[]) this.periodValues;
            float f1 = periods[binarySearch];
            int i2 = binarySearch - 1;
            float f2 = periods[i2];
            double[] positionArray = (double[]) this.positions;
            double d1 = positionArray[binarySearch];
            double d2 = positionArray[i2];
            // Integral of the linearly interpolated period over [d2, phase], plus the stored value at d2.
            double slope = (f1 - f2) / (d1 - d2);
            return (phase * phase - d2 * d2) * slope / 2.0d + ((phase - d2) * (f2 - slope * d2) + ((double[]) this.values)[i2]);
        }
    }

    @Override
    public void onApply(RMDelayFilterInfo delayFilterInfo) {
        // Does nothing while no project is open.
        if (EZAudioCutMTAPP.instance.editState.getProject() == null) {
            return;
        }
        ((RMVolPanInfo) this.periodValues).setDelayParm(this.index, delayFilterInfo);
        ((MTTrackControl) ((ActionHandler) this.extra).secondary).refreshAll();
        ((MTTrackControl) ((ActionHandler) this.extra).secondary).sendEffectSettingChanged();
    }

    /**
     * With fewer than two points the state clears to no segment, index -1 and extra FALSE. If
     * already positioned and not seeking backwards past the previous point, it steps forward point
     * by point; otherwise it binary searches indices 1 to length - 1 for the first point whose
     * lPos is at least the position, settling on the last index if none is.
     */
    public void seekPosition(long position) {
        RMVPModelInfo[] models = (RMVPModelInfo[]) this.values;
        if (models != null && models.length >= 2) {
            RMVPModelInfo previous = (RMVPModelInfo) this.periodValues;
            boolean active = true;
            if (previous != null && (RMVPModelInfo) this.positions != null && this.index > 0 && position >= previous.lPos) {
                // Step forward from the current segment.
                while (true) {
                    int next = this.index;
                    RMVPModelInfo[] all = (RMVPModelInfo[]) this.values;
                    if (next >= all.length - 1) {
                        break;
                    }
                    RMVPModelInfo current = (RMVPModelInfo) this.positions;
                    if (position <= current.lPos) {
                        break;
                    }
                    this.periodValues = current;
                    next++;
                    this.index = next;
                    this.positions = all[next];
                }
            } else {
                // Binary search for the first point at or after the position.
                int high = models.length - 1;
                int low = 1;
                while (low < high) {
                    // Example: lPos {0, 100, 200} and position 150: low 1, high 2, mid 1 has 100 <
                    // 150, so low becomes 2 and the segment runs from the 100 point to the 200
                    // point.
                    int mid = (high - low) / 2 + low;
                    if (((RMVPModelInfo[]) this.values)[mid].lPos < position) {
                        low = mid + 1;
                        continue;
                    }
                    high = mid;
                }
                this.index = low;
                RMVPModelInfo[] all = (RMVPModelInfo[]) this.values;
                this.periodValues = all[low - 1];
                this.positions = all[low];
            }
            // extra becomes false only when both bounding points have sVolume 100, and true
            // otherwise.
            this.extra = ((RMVPModelInfo) this.periodValues).sVolume == 100 && ((RMVPModelInfo) this.positions).sVolume == 100 ? false : active;
            return;
        }
        this.periodValues = null;
        this.positions = null;
        this.index = -1;
        this.extra = Boolean.FALSE;
    }

    @Override
    public void onCancel() {
        FrameLayout frameLayout = (FrameLayout) this.positions;
        frameLayout.removeView((RMDelaySettingView) this.values);
        frameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEnabledChanged(boolean enable) {
        if (EZAudioCutMTAPP.instance.editState.getProject() == null) {
            return;
        }
        ((RMVolPanInfo) this.periodValues).setDelayEnable(this.index, enable);
        ((MTTrackControl) ((ActionHandler) this.extra).secondary).refreshAll();
        ((MTTrackControl) ((ActionHandler) this.extra).secondary).sendEffectSettingChanged();
    }

    /**
     * phase is the curve integral at time plus amount; index picks the shape: 1 square wave of ±1,
     * 2 triangle, 3 sawtooth from -1 to 1, 4 falling ramp, 5 cosine, 6 one minus a squared
     * triangle, 7 the curve fit, anything else a sine. Example: phase 0.25 with index 2 gives
     * abs(2 % 4 - 2) = 0, so the result is 1.
     */
    public double getCurveValue(double time, double amount) {
        double phase = interpolate(time) + amount;
        double abs;
        switch (this.index) {
            case 1:
                return Math.signum(0.5d - (phase % 1.0d));
            case 2:
                abs = Math.abs(((phase * 4.0d) + 1.0d) % 4.0d - 2.0d);
                break;
            case 3:
                return ((phase * 2.0d + 1.0d) % 2.0d) - 1.0d;
            case 4:
                abs = (phase * 2.0d + 1.0d) % 2.0d;
                break;
            case 5:
                return Math.cos((amount + phase) * 6.283185307179586d);
            case 6: {
                double d11 = 1.0d - Math.abs((phase * 4.0d % 4.0d) - 2.0d);
                abs = d11 * d11;
                break;
            }
            case 7:
                // extra must hold a ConstraintLayout curve fit for this case; its first
                // dimension is the value.
                return ((CurveFit) this.extra).getPos(phase % 1.0d, 0);
            default:
                return Math.sin(6.283185307179586d * phase);
        }
        return 1.0d - abs;
    }
}
