package animation;

import android.animation.AnimatorListenerAdapter;

/**
 * The one listener that ActionHandler adds to every animator it is given.
 */
public class AnimatorStateListener extends AnimatorListenerAdapter {
}
