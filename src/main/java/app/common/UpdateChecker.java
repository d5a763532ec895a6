/*
 * Checks off the UI thread whether the store lists a newer version than the installed one, and
 * tells the user. doInBackground fetches the app's store details page with jsoup and pulls a
 * version string from a fixed element, returning null on any failure. AsyncTask then hands that
 * result to onPostExecute on the main thread, which compares it with the installed versionName.
 * Only a strictly newer remote version records the check time and a new-version flag, sends a
 * broadcast and, if showDialog is set, opens a dialog. The static activity must be assigned before
 * the task is executed.
 */
package app.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.Date;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Check if have new version to update.
 */
public final class UpdateChecker extends AsyncTask<Object, Object, Object> {

    /**
     * Shared by all instances; both the background fetch and the result handler read its package
     * name, so it must be set first.
     */
    public static BaseActivity activity;

    /**
     * When false, a newer version still updates preferences and sends the broadcast, but no dialog
     * appears.
     */
    public boolean showDialog = true;

    /**
     * Compares two dotted version strings.
     * @return 1 if version1>version2, -1 if version1<version2, else 0
     */
    public static int compareVersions(String version1, String version2) {
        // Identical strings return 0 without parsing, even if their fields are not numeric.
        if(version1.equals(version2))
            return 0;
        String[] fields1 = version1.split("\\.");
        String[] fields2 = version2.split("\\.");
        int minLength = Math.min(fields1.length, fields2.length);
        int diff = 0;
        int i = 0;
        // Fields compare numerically, so 1.10 vs 1.9 gives diff 1 and returns 1, unlike a string
        // comparison.
        for(; i < minLength; i++) {
            diff = Integer.parseInt(fields1[i]) - Integer.parseInt(fields2[i]);
            if(diff != 0)
                break;
        }
        // With an equal common prefix, the longer string wins only if a remaining field is
        // nonzero: 1.2.0 vs 1.2 gives 0, while 1.2.1 vs 1.2 gives 1.
        if(diff == 0) {
            for(int j = i; j < fields1.length; j++) {
                if(Integer.parseInt(fields1[j]) > 0)
                    return 1;
            }
            for(int j = i; j < fields2.length; j++) {
                if(Integer.parseInt(fields2[j]) > 0)
                    return -1;
            }
            return 0;
        }
        else
            return diff > 0 ? 1 : -1;
    }

    /**
     * Runs on a worker thread; its return value becomes the argument of onPostExecute.
     */
    @Override
    public final Object doInBackground(Object... objects) {
        String[] urls = (String[]) objects;
        try {
            // The system property ezaudiocut.update.host (scheme and host, e.g. http://127.0.0.1:8080)
            // may point the check at another server; by default it asks the store.
            Connection t = Jsoup.connect(
                    System.getProperty("ezaudiocut.update.host", "https://play.google.com")
                            + "/store/apps/details?id=" + activity.getPackageName()
                            + "&hl=it"
            );
            Connection.Request r = t.request();
            // Timeout is in milliseconds, so 30 seconds.
            r.timeout(30000);
            Validate.notEmpty("User-Agent", "Header name must not be empty");
            // Removing first leaves a single User-Agent value instead of adding a second one.
            r.removeHeader("User-Agent");
            r.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            Validate.notEmpty("Referer", "Header name must not be empty");
            r.removeHeader("Referer");
            r.addHeader("Referer", "http://www.google.com");

            // Relies on a fixed position in the page markup, and only the first match is used.
            Elements versionElems = t.get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");
            Element versionElem = versionElems.isEmpty() ? null : versionElems.get(0);
            // No match makes this throw, which is caught below and yields null.
            return versionElem.text();
        }
        catch(Exception e) {
            // Any failure yields null, which makes onPostExecute do nothing.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        String goodVersion = (String) result;
        // A null or empty result means the fetch failed, so nothing is recorded or shown.
        if(goodVersion != null && !goodVersion.isEmpty()) {
            try {
                int testResult = compareVersions(
                        goodVersion,
                        activity.getPackageManager().getPackageInfo(
                                activity.getPackageName(), 0
                        ).versionName
                );
                if(testResult > 0) {
                    SettingsHolder settings = SettingsHolder.instance;
                    SharedPreferences.Editor editor = settings.preferences.edit();
                    // Stores the current time in milliseconds since the epoch.
                    editor.putLong("lastAutoCheckUpdateDate", new Date().getTime());
                    editor.apply();
                    SharedPreferences.Editor editor2 = SettingsHolder.instance.preferences.edit();
                    editor2.putBoolean("haveNewVersion", true);
                    // commit writes synchronously, whereas the earlier apply writes in the
                    // background.
                    editor2.commit();
                    Intent intent = new Intent("EZ_MT_NEW_VERSION_NOTICE");
                    activity.sendBroadcast(intent);
                    if(showDialog) {
                        String title = activity.getString(R.string.detect_new_version);
                        // For a remote version of 2.1.0, this reads as the title, then "(2.1.0),
                        // ", then the update prompt.
                        String content = title + "(" + goodVersion + "), " + activity.getString(R.string.update_new_version_now);
                        String ok = activity.getString(R.string.update_new_version);
                        String no = activity.getString(R.string.cancel);
                        final String url = "https://play.google.com/store/apps/details?id="
                                + activity.getPackageName();
                        MaterialAlertDialogBuilder db = new MaterialAlertDialogBuilder(activity);
                        db.setTitle(title);
                        db.setMessage(content);
                        DialogConfirmListener okListener = new DialogConfirmListener(0, url);
                        db.setPositiveButton(ok, okListener);
                        // A null listener means the cancel button only closes the dialog.
                        db.setNegativeButton(no, null);
                        db.create().show();
                    }
                }
            }
            catch(PackageManager.NameNotFoundException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
