// Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud), which is not served here: the
// spinner view, with only the members the app uses.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.widget.ImageView;

public class SpinView extends ImageView {
    /** Current rotation of the spinner, in degrees. */
    public float rotateDegrees;
    /** Delay between two frames, in milliseconds. */
    public int frameTime = 1000 / 12;
    /** Whether the spinner keeps turning. */
    public boolean needToUpdateView;

    public SpinView(Context context) {
        super(context);
    }
}
