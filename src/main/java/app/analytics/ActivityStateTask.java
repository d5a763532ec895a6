/*
 * Runs one activity lifecycle transition on a tracker, using the time captured at construction:
 * kind 0 handles a resume, and any other kind handles a pause. A pause builds a PauseTask, keeps
 * it in pauseScheduler.previous_resume and posts it to that scheduler tracker's handler. A later
 * resume removes that pending task from the same handler, so a resume that arrives before the
 * delay elapses stops the pause from running. The resume path may also restart sessionTiming,
 * clears the consent policy flag and pauseScheduled, may retry a pending trigger registration, and
 * refreshes the tagged holder's session.
 */
package app.analytics;

import com.google.android.gms.internal.ads.d6_2;
import com.google.android.gms.internal.ads.os;

import lifecycle.PauseScheduler;
import app.ralletia.TaggedHolder;

public final class ActivityStateTask implements Runnable {
    /**
     * Selects the branch in run: 0 for resume, any other value for pause.
     */
    public final int kind;
    /**
     * The event time: it is used for sessionTiming on resume and handed to the PauseTask on pause.
     */
    public final long time;
    public final ActivityTracker tracker;

    public ActivityStateTask(ActivityTracker tracker, long time, int kind) {
        this.kind = kind;
        this.time = time;
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    ActivityTracker tracker = this.tracker;
                    tracker.checkState();
                    d6_2 sessionTiming = tracker.sessionTiming;
                    tracker.checkSetup();
                    MeasurementController controller = (MeasurementController) tracker.controller;
                    DiagnosticsLogger logger = controller.diagnostics;
                    MeasurementController.checkDiagnostics(logger);
                    os log = logger.log;
                    long time = this.time;
                    log.f(time, "Activity resumed, time");
                    FeatureConfig featureConfig = controller.featureConfig;
                    // restarts the session timing unless the stored preference blocks it
                    resetTiming: {
                        // With pause tracking on, the timing restarts only when featureConfig is
                        // enabled or a pause is still marked as scheduled; otherwise nothing is
                        // reset.
                        if (featureConfig.isFlagEnabled(null, FeatureFlags.ENABLE_PAUSE_TRACKING)) {
                            if (featureConfig.isEnabled() || tracker.pauseScheduled) {
                                ((ActivityTracker) sessionTiming.z).checkState();
                                ((DelayedTask) sessionTiming.y).cancel();
                                // w and x both take the resume time, after the y task has been
                                // cancelled.
                                sessionTiming.w = time;
                                sessionTiming.x = time;
                            }
                        } else {
                            // With pause tracking off, an enabled featureConfig always resets; a
                            // disabled one defers to the consent policy, where false skips the
                            // reset and true falls through to it.
                            if (!featureConfig.isEnabled()) {
                                ConsentManager consentManager = controller.consentManager;
                                MeasurementController.checkConsent(consentManager);
                                if (!consentManager.policy.get()) {
                                    break resetTiming;
                                }
                            }
                            ((ActivityTracker) sessionTiming.z).checkState();
                            ((DelayedTask) sessionTiming.y).cancel();
                            sessionTiming.w = time;
                            sessionTiming.x = time;
                        }
                    }
                    PauseScheduler pauseScheduler = tracker.pauseScheduler;
                    ActivityTracker pauseTracker = (ActivityTracker) pauseScheduler.activity_tracker;
                    pauseTracker.checkState();
                    MeasurementController trackerController = (MeasurementController) pauseTracker.controller;
                    // The PauseTask posted by the last pause. Removing it cancels that pause if
                    // its delay has not yet elapsed; the step is skipped when no pause was ever
                    // posted.
                    PauseTask previousResume = (PauseTask) pauseScheduler.previous_resume;
                    if (previousResume != null) {
                        pauseTracker.handler.removeCallbacks(previousResume);
                    }
                    ConsentManager consentManager = trackerController.consentManager;
                    TriggerRegistrar triggerRegistrar = trackerController.triggerRegistrar;
                    MeasurementController.checkConsent(consentManager);
                    // Every resume clears the policy flag and pauseScheduled, whichever timing
                    // branch ran above.
                    consentManager.policy.set(false);
                    pauseTracker.checkState();
                    pauseTracker.pauseScheduled = false;
                    if (trackerController.featureConfig.isFlagEnabled(null, FeatureFlags.RETRY_TRIGGER_FLAG)) {
                        MeasurementController.checkTriggerRegistrar(triggerRegistrar);
                        // Retries only when the retry flag is on and the registrar reports a
                        // pending retry; checkTriggerRegistrar runs again right before the call.
                        if (triggerRegistrar.retryPending) {
                            DiagnosticsLogger retryLogger = trackerController.diagnostics;
                            MeasurementController.checkDiagnostics(retryLogger);
                            retryLogger.log.e("Retrying trigger URI registration in foreground");
                            MeasurementController.checkTriggerRegistrar(triggerRegistrar);
                            triggerRegistrar.retryRegistration();
                        }
                    }
                    TaggedHolder taggedHolder = tracker.taggedHolder;
                    ActivityTracker holderTracker = (ActivityTracker) taggedHolder.payload;
                    holderTracker.checkState();
                    MeasurementController holderController = (MeasurementController) holderTracker.controller;
                    // The session update uses the current wall clock, not the resume time held in
                    // this.time.
                    if (holderController.isEnabled()) {
                        taggedHolder.updateSession(System.currentTimeMillis());
                    }
                    return;
                }
            // Any kind other than 0 is treated as a pause.
            default:
                {
                    ActivityTracker tracker = this.tracker;
                    tracker.checkState();
                    tracker.checkSetup();
                    MeasurementController controller = (MeasurementController) tracker.controller;
                    DiagnosticsLogger logger = controller.diagnostics;
                    MeasurementController.checkDiagnostics(logger);
                    os log = logger.log;
                    long time = this.time;
                    log.f(time, "Activity paused, time");
                    PauseScheduler pauseScheduler = tracker.pauseScheduler;
                    ActivityTracker pauseTracker = (ActivityTracker) pauseScheduler.activity_tracker;
                    long currentTimeMillis = System.currentTimeMillis();
                    // The PauseTask gets both the wall clock at this moment and the event time.
                    PauseTask pauseTask = new PauseTask(pauseScheduler, currentTimeMillis, time);
                    // Stored before posting so that the next resume can find and remove this exact
                    // task.
                    pauseScheduler.previous_resume = pauseTask;
                    // the pause is handled after a two second delay
                    pauseTracker.handler.postDelayed(pauseTask, 2000L);
                    // When featureConfig is enabled, the y task of sessionTiming is cancelled at
                    // once rather than after the delay.
                    if (controller.featureConfig.isEnabled()) {
                        ((DelayedTask) tracker.sessionTiming.y).cancel();
                    }
                    return;
                }
        }
    }
}
