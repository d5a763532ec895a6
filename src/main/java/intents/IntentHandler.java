package intents;

import android.content.Intent;

/**
 * Target of ScreenReceiver kind 11: takes each non-null broadcast intent.
 */
public interface IntentHandler {
    void handleIntent(Intent intent);
}
