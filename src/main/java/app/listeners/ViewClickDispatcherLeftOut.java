// Roles of ViewClickDispatcher that re-implement FilePicker (droidninja SmoothCheckBox) internals and that nothing in the app uses; kept out of the build (README)
package app.listeners;

import droidninja.filepicker.views.SmoothCheckBox;

final class ViewClickDispatcherLeftOut {
    // From ViewClickDispatcher.onClick, default kind (checkbox toggle), after smoothCheckBox.toggle():
    static void afterToggle(SmoothCheckBox smoothCheckBox) {
                // The animation fields are reset after the toggle, and then the branch on the new
                // checked state runs.
                smoothCheckBox.P = false;
                smoothCheckBox.E = 0.0f;
                if (smoothCheckBox.O) {
                    smoothCheckBox.d();
                    return;
                } else {
                    smoothCheckBox.e();
                    return;
                }
    }
}
