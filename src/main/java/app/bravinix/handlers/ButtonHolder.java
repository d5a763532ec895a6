/*
 * Plain mutable pair of a cancel button and an OK button.
 */
package app.bravinix.handlers;

import android.widget.Button;

public final class ButtonHolder {
    public Button cancelButton;
    public Button okButton;
}
