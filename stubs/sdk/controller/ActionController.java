// Stand-in for an outside SDK's loading-panel and app-set-id store (not served here): only the members the app
// reads; no loading view is ever shown.
package controller;

import android.content.Context;
import android.content.SharedPreferences;

public final class ActionController {
    public Object context;
    public Object loadingView;
    public Object windowManager;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("app_set_id_storage", 0);
    }

    public void removeLoadingView() {
        loadingView = null;
    }
}
