package listeners;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;

/** The tempo view's step buttons: kind 0 lowers the tempo by one BPM, kind 1 raises it by one. */
public final class BPMStepClickListener implements View.OnClickListener {
    public final RMMetronomeBPMView view;
    public final int kind;

    public BPMStepClickListener(RMMetronomeBPMView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        view.setBPM(kind == 0 ? view.bpm - 1 : view.bpm + 1);
        view.updateBpmText();
    }
}
