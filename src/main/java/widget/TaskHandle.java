package widget;

import com.midatia.ezaudiocut_mt_android.ui.common.ConfirmDialogBuilder;

/**
 * Handle of a built popup (kind 14: the action sheet from AlertSheetController.createPopup);
 * show puts the popup on screen.
 */
public final class TaskHandle {
    public final int kind;
    public final boolean flag;
    public Object popup;

    public TaskHandle(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public void show() {
        ((ConfirmDialogBuilder) popup).show();
    }
}
