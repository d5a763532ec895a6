// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package app.analytics;

import android.app.job.JobParameters;

/** The upload job service's owner. */
public class l3_2 {
    /** Reports that a job finished; no job runs here. */
    public void c(JobParameters params) {
    }
}
