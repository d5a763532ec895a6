// Role of ListClickListener that nothing in the app builds (MultiSourceAdapter is the only caller, with mode 0) and
// that needs classes that exist nowhere (sheet.AppDialog, a sheet dialog with a dismiss animation, and its
// sheet.OnItemClickListener); kept out of the build (README).
// Moved: case 1 of onClick, with the import lines only it used. A plain holder of the moved lines: not compiled.
package app.ui.clicks;

import android.view.View;

import sheet.AppDialog;
import sheet.OnItemClickListener;

final class ListClickListenerLeftOut {
    public final int mode;
    public final Object holder;
    public final int position;

    public final void onClick(View view) {
        switch (mode) {
            case 1: {
                // The item callback runs before the dismiss animation starts, even when the list
                // has no listener.
                AppDialog appDialog = (AppDialog) holder;
                OnItemClickListener listener = appDialog.itemClickListener;
                if (listener != null) {
                    listener.onItemClick(position);
                }
                appDialog.dismissAnimation.setAnimationListener(appDialog.dismissAnimationListener);
                appDialog.contentView.startAnimation(appDialog.dismissAnimation);
                return;
            }
        }
    }
}
