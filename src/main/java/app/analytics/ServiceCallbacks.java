/*
 * Three service hooks: a start command id, an Intent, and scheduled JobParameters.
 */
package app.analytics;

import android.app.job.JobParameters;
import android.content.Intent;

public interface ServiceCallbacks {

    boolean onCommandReceived(int startId);
    
    void onIntentReceived(Intent intent);

    void onJobScheduled(JobParameters jobParams);
}
