/*
 * Decides whether to ask the Play in-app review service for a review, using a request count and a
 * last-request time kept in SettingsHolder's shared preferences. When a request is due, it
 * increments the count, stamps the time and builds a ReviewClient over a ReviewService. It then
 * either fails a pending task at once when the service has no connection, or posts a ServiceTask
 * on the connection's handler. ReviewCallback is attached to the resulting task together with the
 * fallback, and when no request is due the fallback runs directly.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.m90;

import app.binding.ServiceConnectionManager;
import app.binding.ServiceTask;
import app.errors.ReviewErrorMessages;
import app.logging.PlayLogger;
import app.play.ReviewApiException;
import app.play.ReviewRequestTask;
import app.play.ReviewService;
import app.review.ReviewClient;
import app.tasks.PendingTask;
import app.tasks.ResultCompleter;

import com.midatia.ezaudiocut_mt_android.ui.setting.ReviewCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;


/**
 * Review prompt launcher. The billing library's purchase-history role (a constructor from a JSON array
 * of purchase records) is in ReviewPromptLeftOut.
 */
public final class ReviewPrompt implements app.export.ReviewLauncher {
    /**
     * List handed in at construction; the no-argument constructor starts it empty.
     */
    public final ArrayList logs;

    @Override
    public void launchReview(Activity activity) {
        m90 fallback = new m90(3, this, activity, false);
        SettingsHolder settings = SettingsHolder.instance;
        Date now = new Date();
        // With no stored date the default is now, so days comes out 0.
        long lastRequest = settings.preferences.getLong("RequestReviewDate", now.getTime());
        Date lastDate = new Date(lastRequest);
        // Whole days, truncated: 36 hours since the last request gives 1.
        long days = (new Date().getTime() - lastDate.getTime()) / 1000L / 86400L;
        // Gates the wait below: count 2 after 1 day passes, count 5 after 2 days does not, count 8
        // needs 7 days, and count 0 always passes.
        int count = SettingsHolder.instance.preferences.getInt("requestReviewCount", 0);
        // The wait between requests grows from one day to three and then seven days.
        if (count == 0 || (count <= 3 ? days >= 1L : count <= 7 ? days >= 3L : days >= 7L)) {
            SharedPreferences prefs = SettingsHolder.instance.preferences;
            // Count and date are written with two separate synchronous commits.
            int newCount = prefs.getInt("requestReviewCount", 0) + 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("requestReviewCount", newCount);
            editor.commit();
            long time = new Date().getTime();
            SharedPreferences.Editor dateEditor = prefs.edit();
            dateEditor.putLong("RequestReviewDate", time);
            dateEditor.commit();
            Context applicationContext = activity.getApplicationContext();
            // Falls back to the activity itself if it has no application context.
            Context context = applicationContext == null ? activity : applicationContext;
            ReviewClient client = new ReviewClient(new ReviewService(context));
            ReviewService service = (ReviewService) client.service;
            PlayLogger logger = ReviewService.logger;
            logger.info("requestInAppReview (%s)", new Object[]{service.packageName});
            ServiceConnectionManager connection = service.connection;
            PendingTask task;
            // Without a connection no request can be sent, so the task is failed immediately with
            // code -1.
            if (connection == null) {
                if (Log.isLoggable("PlayCore", 6)) {
                    Log.e("PlayCore", PlayLogger.format(logger.tag,
                            "Play Store app is either not installed or not the official version",
                            new Object[0]));
                }
                Locale locale = Locale.getDefault();
                Integer code = -1;
                HashMap messages = ReviewErrorMessages.messages;
                // If code -1 has no entry in ReviewErrorMessages, the text after the colon is
                // empty; otherwise the stored message and a documentation reference built from
                // codeNames are appended.
                String message = String.format(locale, "Review Error(%d): %s", code,
                        !messages.containsKey(code) ? ""
                        : (String) messages.get(code)
                        + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                        + (String) ReviewErrorMessages.codeNames.get(code) + ")");
                Status status = new Status(-1, message, null, null);
                ReviewApiException exception = new ReviewApiException(status);
                task = new PendingTask();
                task.fail(exception);
            } else {
                ResultCompleter completer = new ResultCompleter();
                ReviewRequestTask request = new ReviewRequestTask(service, completer, completer);
                ServiceTask serviceTask = new ServiceTask(connection, completer, completer, request);
                // The completer is passed as both completion arguments, and its task is the one
                // the listener below waits on.
                connection.getHandler().post(serviceTask);
                task = completer.task;
            }
            // Both branches reach this listener, so ReviewCallback receives either the immediate
            // failure or the service's result.
            task.addListener(new ReviewCallback(0, client, activity, fallback));
            return;
        }
        fallback.m();
    }

    public ReviewPrompt() {
        logs = new ArrayList<>();
    }

    public ReviewPrompt(ExportDelegate delegate, ArrayList logs) {
        // Only the list is kept.
        this.logs = logs;
    }
}
