/*
 * Handles clicks for both the left and right follow-move buttons. Each click flips the button's
 * selected state, recolours it, pushes the new flag into the track control's move setter for that
 * side and shows a toast. The side number set at construction picks the button, the setter and the
 * toast strings.
 */
package app.bravinix.handlers;

import android.view.View;

import android.widget.Toast;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

public final class MoveToggleListener implements View.OnClickListener {

    // 0 = 左移开关，其他 = 右移开关
    public final int side;
    public final BraviNixActivity activity;
    public final int onColor;
    public final int offColor;


    public MoveToggleListener(BraviNixActivity activityArg, int onColorArg, int offColorArg, int sideArg) {
        side = sideArg;
        activity = activityArg;
        onColor = onColorArg;
        offColor = offColorArg;
    }

    @Override
    public void onClick(View view) {
        switch (side) {
            case 0: {
                // Nothing changes while the activity reports busy, so the button, the model and
                // the toast stay untouched during an operation.
                if (activity.isBusy()) {
                    return;
                }
                boolean currentState = activity.operateBar.leftFollowBtn.isSelected();
                boolean newState = !currentState; // 新状态是原来的反过来
                activity.operateBar.leftFollowBtn.setSelected(newState);
                // The colour is picked from the old state but matches the new one: a button that
                // was off (currentState false) becomes selected and gets onColor.
                activity.operateBar.leftFollowBtn.setBackgroundColor(currentState ? offColor : onColor);
                activity.trackControl.setLMove(newState); // 更新数据模型
                // The toast text also keys on the old state, so a button that was on shows the
                // disable message.
                Toast.makeText(activity, activity.getString(
                        currentState ? R.string.string_dis_enable_left_move : R.string.string_enable_left_move), Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                if (activity.isBusy()) {
                    return;
                }
                boolean currentState = activity.operateBar.rightFollowBtn.isSelected();
                boolean newState = !currentState;
                activity.operateBar.rightFollowBtn.setSelected(newState);
                activity.operateBar.rightFollowBtn.setBackgroundColor(currentState ? offColor : onColor);
                activity.trackControl.setRMove(newState);
                Toast.makeText(activity, activity.getString(
                        currentState ? R.string.string_dis_enable_right_move : R.string.string_enable_right_move), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
