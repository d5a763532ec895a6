/*
 * Runs one of several deferred jobs as a Callable, chosen by an integer type fixed at
 * construction, with the job's input kept in an untyped target that each branch casts. Type 0
 * converts a Uri through an ads helper, type 1 returns view signals, type 2 wraps analytics state
 * values, type 3 checks the analytics session and then always throws, and any other unlisted type
 * refreshes a periodic worker. Type 4 checks the billing connection: it samples the connection
 * state under its lock, probes the bound service for the highest supported subscription and in-app
 * API versions, and stores feature flags on the connection. It then logs the outcome and hands a
 * result to the waiting task through deliver. The target's class must match taskType, or call
 * fails with ClassCastException.
 */
package recovery;

import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.lh;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.play_billing.a3_2;
import com.google.android.gms.internal.play_billing.a_2;
import com.google.android.gms.internal.play_billing.c3_2;
import com.google.android.gms.internal.play_billing.c_2;
import com.google.android.gms.internal.play_billing.o1_2;
import com.google.android.gms.internal.play_billing.s3_2;
import com.google.android.gms.internal.play_billing.t_2;
import com.google.android.gms.internal.play_billing.u3_2;
import com.google.android.gms.internal.play_billing.v3_2;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsService;
import app.analytics.AnalyticsServiceStub;
import app.analytics.AnalyticsSession;
import app.analytics.AnalyticsState;
import common.BillingConnection;
import common.BillingOutcome;
import app.misc.BillingResponses;
import app.misc.BillingRunnableTask;
import common.ProgressViewHolder;
import signals.ViewSignalsSource;
import util.CodeUtil;
import work.PeriodicWorker;

public final class BackgroundTask implements Callable {
    /**
     * Selects the branch of call(); 0 to 4 have their own cases and every other value runs the
     * periodic worker branch.
     */
    public final int taskType;
    /**
     * Input of the job; its class depends on taskType: Uri for 0, ViewSignalsSource for 1,
     * AnalyticsState for 2, AnalyticsServiceStub for 3, BillingRunnableTask for 4 and
     * PeriodicWorker otherwise.
     */
    public final Object target;

    /**
     * Fixes taskType to 3; the event and tag arguments are not stored.
     */
    public BackgroundTask(AnalyticsServiceStub target, AnalyticsEvent arg, String tag) {
        this.taskType = 3;
        this.target = target;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        switch (this.taskType) {
            case 0:
                {
                    SafeAdHandler handler = AdsUtil.handler;
                    AdsUtil util = com.google.android.gms.ads.internal.l_2.C.c;
                    return AdsUtil.fromUri((Uri) this.target);
                }
            case 1:
                return ((ViewSignalsSource) this.target).getViewSignals();
            case 2:
                {
                    AnalyticsState target = (AnalyticsState) this.target;
                    return new d4_2(target.values);
                }
            case 3:
                {
                    AnalyticsServiceStub target2 = (AnalyticsServiceStub) this.target;
                    AnalyticsService service = target2.service;
                    // The thread, initialization and session checks run first so their own
                    // exceptions surface; if they pass, the IllegalStateException below is thrown,
                    // so this branch never returns a value.
                    service.checkThread();
                    AnalyticsSession session = service.session;
                    AnalyticsService.checkInitialized(session);
                    session.verify();
                    throw new IllegalStateException("Unexpected call on client side");
                }
            case 4:
                {
                    BillingRunnableTask task = (BillingRunnableTask) this.target;
                    BillingConnection impl = task.client;
                    Object lock = impl.lock;
                    boolean retry;
                    boolean connecting;
                    // State 3 ends the job with null and no delivery; otherwise the state is
                    // sampled once, and state 1 marks the attempt as connecting, which later picks
                    // the log entry type and is passed to the failure logs.
                    synchronized (lock) {
                        if (impl.state == 3) {
                            return null;
                        }
                        int state = impl.state;
                        retry = true;
                        connecting = state == 1;
                    }
                    Bundle bundle;
                    if (!TextUtils.isEmpty(null)) {
                        bundle = new Bundle();
                        bundle.putString("accountName", null);
                        String str = impl.clientVersion;
                        String str2 = impl.clientSession;
                        t_2.b(impl.config, bundle, str, str2);
                    } else {
                        bundle = null;
                    }
                    c_2 service;
                    // The service reference is read under the same lock that guards the state,
                    // then used outside it for the binder calls.
                    synchronized (impl.lock) {
                        service = impl.service;
                    }
                    BillingConnection impl2 = task.client;
                    // With no bound service the connection drops to state 0, logs event 107 with
                    // the retry count and delivers SERVICE_DISCONNECTED without probing.
                    if (service == null) {
                        impl2.setState(0);
                        int retries = task.retryCount;
                        BillingOutcome billingResult = BillingResponses.SERVICE_DISCONNECTED;
                        impl2.logEvent(107, retries, billingResult);
                        task.deliver(billingResult);
                    } else {
                        String packageName = impl2.context.getPackageName();
                        // response starts non-zero so it reads 0 only after a probe succeeds;
                        // probing starts from version 27, the top of the tried range.
                        int response = 3;
                        int apiVersion = 27;
                        int resultCode;
                        try {
                            // Find the highest API version that supports subscriptions.
                            while (true) {
                                // Versions are tried downward from 27 to 3; falling below 3 stores
                                // 0. Example: if only versions 12 and lower answer 0, probes 27
                                // down to 13 fail and the loop stops at 12.
                                if (apiVersion < 3) {
                                    apiVersion = 0;
                                    break;
                                }
                                t_2.g("BillingClient", "trying subs apiVersion: " + apiVersion);
                                if (bundle == null) {
                                    lh binder = (a_2) service;
                                    // The raw transaction writes version, package name and the
                                    // "subs" type in that order, reads one int reply code and
                                    // recycles the reply parcel.
                                    Parcel data = binder.e2();
                                    data.writeInt(apiVersion);
                                    data.writeString(packageName);
                                    data.writeString("subs");
                                    Parcel reply = binder.h2(data, 1);
                                    response = reply.readInt();
                                    reply.recycle();
                                } else {
                                    response = ((a_2) service).a3(apiVersion, packageName, "subs", bundle);
                                }
                                // A reply code of 0 means that version is supported, so the first
                                // 0 is the highest supported version.
                                if (response == 0) {
                                    t_2.g("BillingClient", "highestLevelSupportedForSubs: " + apiVersion);
                                    break;
                                }
                                apiVersion--;
                            }
                            // subscriptionsSupported is true only when some version of at least 3
                            // answered 0; resultCode 9 marks no subscription support and 1
                            // support, and it is reported only if the final response is non-zero.
                            impl2.subscriptionsSupported = apiVersion >= 3;
                            if (apiVersion < 3) {
                                t_2.g("BillingClient", "In-app billing API does not support subscription on this device.");
                                resultCode = 9;
                            } else {
                                resultCode = 1;
                            }
                            // Find the highest API version that supports in-app products.
                            for (int inAppVersion = 27; inAppVersion >= 3; inAppVersion--) {
                                t_2.g("BillingClient", "trying inapp apiVersion: " + inAppVersion);
                                if (bundle == null) {
                                    lh binder = (a_2) service;
                                    Parcel data = binder.e2();
                                    data.writeInt(inAppVersion);
                                    data.writeString(packageName);
                                    data.writeString("inapp");
                                    Parcel reply = binder.h2(data, 1);
                                    response = reply.readInt();
                                    reply.recycle();
                                } else {
                                    response = ((a_2) service).a3(inAppVersion, packageName, "inapp", bundle);
                                }
                                // On success the level is stored on the connection; if no version
                                // answers 0 the loop runs out and inAppApiLevel keeps whatever
                                // value it already held.
                                if (response == 0) {
                                    impl2.inAppApiLevel = inAppVersion;
                                    t_2.g("BillingClient", "mHighestLevelSupportedForInApp: " + inAppVersion);
                                    break;
                                }
                            }
                            // Each supportsApiN flag is true when the in-app level is at least N;
                            // for level 17 the flags for 17 and below are true and those for 19
                            // and above false.
                            int level = impl2.inAppApiLevel;
                            impl2.inAppApiLevel = level;
                            impl2.supportsApi26 = level >= 26;
                            impl2.supportsApi24 = level >= 24;
                            impl2.supportsApi21 = level >= 21;
                            impl2.supportsApi20 = level >= 20;
                            impl2.supportsApi19 = level >= 19;
                            impl2.supportsApi17 = level >= 17;
                            impl2.supportsApi16 = level >= 16;
                            impl2.supportsApi15 = level >= 15;
                            impl2.supportsApi14 = level >= 14;
                            impl2.supportsApi9 = level >= 9;
                            impl2.supportsApi6 = level >= 6;
                            // An in-app level below 3 replaces resultCode with 36, overriding the
                            // subscription result.
                            if (level < 3) {
                                t_2.h("BillingClient", "In-app billing API version 3 is not supported on this device.");
                                resultCode = 36;
                            }
                            // The response recorded here is the last in-app probe's reply, which
                            // is 0 only if some in-app version was supported.
                            BillingConnection.recordResponse(impl2, response);
                        } catch (Exception e) {
                            t_2.i("BillingClient", "Exception while checking if billing is supported; try to reconnect", e);
                            // Codes: DeadObjectException 91, any other RemoteException 90,
                            // SecurityException 92, anything else 42; DeadObjectException is a
                            // RemoteException subclass, so it must be tested first.
                            boolean deadObject = e instanceof DeadObjectException;
                            int errorCode;
                            if (deadObject) {
                                errorCode = 91;
                            } else if (e instanceof RemoteException) {
                                errorCode = 90;
                            } else if (e instanceof SecurityException) {
                                errorCode = 92;
                            } else {
                                errorCode = 42;
                            }
                            String details = CodeUtil.test(errorCode, 42) ? ProgressViewHolder.errorDetails(e) : null;
                            // Failure resets the connection to state 0, logs with the connecting
                            // flag, delivers SERVICE_DISCONNECTED for a dead binder and
                            // SERVICE_ERROR otherwise, and returns before the response check.
                            task.client.setState(0);
                            task.logFailure(deadObject ? BillingResponses.SERVICE_DISCONNECTED : BillingResponses.SERVICE_ERROR,
                                    errorCode, details, connecting);
                            task.deliver(deadObject ? BillingResponses.SERVICE_DISCONNECTED : BillingResponses.SERVICE_ERROR);
                            return null;
                        }
                        // A non-zero last in-app reply delivers BILLING_UNAVAILABLE with
                        // resultCode from above (9, 1 or 36).
                        if (response != 0) {
                            BillingOutcome billingResult2 = BillingResponses.BILLING_UNAVAILABLE;
                            task.logFailure(billingResult2, resultCode, null, connecting);
                            task.deliver(billingResult2);
                        } else {
                            try {
                                // Building and recording the log entry sit inside one try, so any
                                // failure there is only logged and OK is still delivered
                                // afterwards.
                                Long timestamp = task.getTimestamp(connecting);
                                // A connecting attempt records a connection entry carrying the
                                // retry flag, retry count and optional timestamp; otherwise an
                                // update entry with status 0 and optional timestamp goes to the
                                // client's logger.
                                if (connecting) {
                                    o1_2 entryBuilder = a3_2.q();
                                    entryBuilder.b();
                                    a3_2.p((a3_2) entryBuilder.x, 6);
                                    u3_2 val = v3_2.p();
                                    int retries = task.retryCount;
                                    // retry was set true earlier, so this flag is true exactly
                                    // when retryCount is positive.
                                    val.c(retries <= 0 ? false : retry);
                                    val.d(retries);
                                    val.b();
                                    v3_2.t((v3_2) val.x);
                                    if (timestamp != null) {
                                        long longValue = timestamp;
                                        val.b();
                                        v3_2.s((v3_2) val.x, longValue);
                                    }
                                    BillingConnection impl3 = task.client;
                                    entryBuilder.b();
                                    a3_2.u((a3_2) entryBuilder.x, (v3_2) val.a());
                                    impl3.logConnection((a3_2) entryBuilder.a());
                                } else {
                                    o1_2 updateBuilder = s3_2.p();
                                    o1_2 statusBuilder = c3_2.q();
                                    statusBuilder.b();
                                    c3_2.p((c3_2) statusBuilder.x, 0);
                                    statusBuilder.b();
                                    c3_2.t((c3_2) statusBuilder.x);
                                    updateBuilder.b();
                                    s3_2.q((s3_2) updateBuilder.x, (c3_2) statusBuilder.a());
                                    if (timestamp != null) {
                                        long longValue2 = timestamp;
                                        updateBuilder.b();
                                        s3_2.r((s3_2) updateBuilder.x, longValue2);
                                    }
                                    task.client.logger.record((s3_2) updateBuilder.a());
                                }
                            } catch (Throwable error) {
                                t_2.i("BillingClient", "Unable to log.", error);
                            }
                            task.deliver(BillingResponses.OK);
                        }
                    }
                    // Every billing path returns null; the caller gets its result only through
                    // task.deliver.
                    return null;
                }
            default:
                {
                    PeriodicWorker owner = (PeriodicWorker) this.target;
                    // The worker's monitor guards the pending check, refresh and reset together;
                    // failures is cleared only when the worker reports ready after the refresh,
                    // and nothing happens when pending is null.
                    synchronized (owner) {
                        PeriodicWorker worker = (PeriodicWorker) this.target;
                        if (worker.pending != null) {
                            worker.refresh();
                            if (((PeriodicWorker) this.target).isReady()) {
                                ((PeriodicWorker) this.target).reset();
                                ((PeriodicWorker) this.target).failures = 0;
                            }
                        }
                    }
                    return null;
                }
        }
    }

    /**
     * General constructor; the target's class must match taskType as listed on the target field.
     */
    public BackgroundTask(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }
}
