// Roles of ViewClickDispatcher that re-implement FilePicker (droidninja SmoothCheckBox) internals and that nothing in the app uses; kept out of the build (README)
package app.listeners;

import droidninja.filepicker.views.SmoothCheckBox;
// The roles moved later (kinds 0, 5, 20, 21) use these imports of ViewClickDispatcher:
import android.view.View;
import java.io.IOException;
import java.util.Objects;
import app.controllers.ActionController;
import app.editor.EditorFragment;
import app.project.ProjectDataHolder;
import app.project.ProjectHolder;
import app.tasks.LaunchBlock;

final class ViewClickDispatcherLeftOut {
    // ViewClickDispatcher's fields, which onClickLeftOut reads.
    public final int kind;
    public final Object target;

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

    // Roles whose target types (a web view controller, an ActionController with handleClick, and the
    // file picker's fragment and view-model holders with their Kotlin LaunchBlock) nothing in the app
    // constructs or passes to ViewClickDispatcher; moved unchanged from ViewClickDispatcher.
    //
    // The controller constructor, kind 5:
    //
    // /**
    //  * The controller constructor fixes kind at 5 and rejects a null controller up front, not at
    //  * click time.
    //  */
    // public ViewClickDispatcher(ActionController controller) {
    //     this.kind = 5;
    //     Objects.requireNonNull(controller);
    //     this.target = controller;
    // }
    //
    // From ViewClickDispatcher.onClick:
    void onClickLeftOut(View view) {
        switch (this.kind) {
            case 0: {
                WebViewController webViewController = (WebViewController) this.target;
                // exitState is set before finish() so it already holds 2 when the activity's
                // teardown reads it.
                webViewController.exitState = 2;
                webViewController.activity.finish();
                return;
            }
            case 5: {
                ((ActionController) this.target).handleClick();
                return;
            }
            case 20: {
                EditorFragment editorFragment = (EditorFragment) this.target;
                ProjectHolder projectHolder = editorFragment.projectHolder;
                // With no project holder the click is ignored.
                if (projectHolder != null) {
                    try {
                        // Keeps the checked IOException catch valid.
                        if (false) {
                            throw (IOException) null;
                        }
                        // The work runs as a coroutine in the holder's scope; the last argument 3
                        // goes along with the null second argument.
                        xd.t_2.i(projectHolder.coroutineScope, null, new LaunchBlock(projectHolder, null, 8), 3);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            case 21: {
                try {
                    // Keeps the checked IOException catch valid.
                    if (false) {
                        throw (IOException) null;
                    }
                    // The launch block gets this dispatcher itself, not the project holder.
                    xd.t_2.i(((ProjectDataHolder) this.target).coroutineScope, null, new LaunchBlock(this, null, 7), 3);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
