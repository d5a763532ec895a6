/*
 * Routes many unrelated listener callbacks through one class: each instance carries a kind code
 * and a target object, and every callback casts target to the type it needs, so an instance only
 * works for the callback its target matches. The kind code picks a branch where one method serves
 * several callers, as in onParamChanged (22 or not) and construct (7 or not). The multi-track time
 * line uses the cursor-drag trio, moveHeadCursor and getHeadCursorX, which convert between pixels
 * and track positions through secondsPerDip and the page begin. onTap hit-tests a single-track
 * view in a fixed order: markers, then volume points, then the line between points, then the head
 * cursor. head and tail together flatten a jsoup node walk into one StringBuilder with single
 * spaces between blocks.
 */
package app.bravinix.handlers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.ads.ax0;
import com.google.android.gms.internal.ads.f91;
import com.google.android.gms.internal.ads.g81;
import com.google.android.gms.internal.ads.jm1;
import com.google.android.gms.internal.ads.os;
import com.google.android.gms.internal.ads.x80;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.CollapsingTextHelper;
import com.google.android.material.resources.CancelableFontCallback;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackWavView;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.OnSeekChangeListener;
import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSpeedSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;
import com.midatia.ezaudiocut_mt_android.ui.iap.IAPActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import filter.ui.DelaySettingListener;
import filter.ui.FloatParamListener;
import filterui.SeekBarListener;

import app.audio.ui.MultiActionClickListener;
import app.callback.CallbackAdapter;

import app.analytics.a2_2;
import app.analytics.d1_2;
import app.analytics.e1;
import app.analytics.e4_2;
import app.analytics.i1_2;
import app.analytics.j4_2;
import app.analytics.m1_2;
import app.analytics.o1_2;
import app.analytics.p2_2;
import app.analytics.w0_2;
import app.analytics.x1_2;
import app.analytics.y0_2;

import app.project.ListCallback;

import trackcontrol.TrackController;

import app.project2.AudioSessionUtil;
import app.ralletia.TaggedHolder;
import app.ralletia.TrackCallback;
import app.ralletia.VolumePointHitTester;

import ads.dynamite.DensityUtils;

import app.clip.NoiseSampleStore;
import app.audio.ui.SelectableListAdapter;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

/** Shared callback implementation; {@code kind} selects the behaviour where one method serves several callers. */
public class CallbackRouter implements timeline.TimeLineListener, g81, TrackCallback, ScrollListener, TapListener, CancelableFontCallback.ApplyFont, ObjectConstructor, NodeVisitor,
        h5.b_2, j4_2, y0_2, OnSeekChangeListener, SeekBarListener, FloatParamListener, ActivityResultCallback, ListCallback,
        OnApplyWindowInsetsListener {
    /**
     * Static application reference; volatile, so a write on one thread is visible to reads on
     * other threads.
     */
    public static volatile Application application;
    /** The shared router that setActivityRef fills. */
    public static final CallbackRouter shared = new CallbackRouter(0);
    /** The insets last applied to the app bar (app bar role). */
    private WindowInsetsCompat lastInsets;
    /**
     * Branch selector. onParamChanged tests for 22 and construct tests for 7; the constructors
     * shown also assign 10 and 14.
     */
    public final int kind;
    /**
     * The object every callback casts and works on; a router registered for a callback whose cast
     * does not match this type fails with ClassCastException on the first call.
     */
    public Object target;

    /**
     * Wraps the given EditText in an EmojiEditTextHelper and tags the router with kind 10.
     */
    public CallbackRouter(EditText text) {
        this.kind = 10;
        this.target = new androidx.emoji2.viewsintegration.EmojiEditTextHelper(text);
    }

    /**
     * The activity is held only weakly, so the shared router does not keep it from being
     * collected. target must be null or a WeakReference here, or the cast fails.
     */
    public static void setActivityRef(Activity activity) {
        CallbackRouter cb = shared;
        WeakReference<?> weakReference = (WeakReference<?>) cb.target;
        if (weakReference != null) {
            // Same activity already held: the existing reference is kept and no new one is made.
            if (weakReference.get() == activity) return;
            ((WeakReference<?>) cb.target).clear();
        }

        // The old reference has been cleared above, so anything still holding it sees null instead
        // of the previous activity.
        cb.target = new WeakReference<>(activity);
    }

    /**
     * Only a string of exactly one character is passed to a2_2.c; null, empty or longer strings
     * all give x1_2.UNINITIALIZED. For example "G" uses a2_2.c('G') while "GA" gives
     * UNINITIALIZED. The result becomes the target of a kind-14 router.
     */
    public static CallbackRouter forCharacter(String str) {
        x1_2 consent = !TextUtils.isEmpty(str) && str.length() <= 1 ? a2_2.c(str.charAt(0)) : x1_2.UNINITIALIZED;
        return new CallbackRouter(14, consent);
    }

    @Override
    public void onParamReset(int i, float f) {
    }

    /**
     * Pre-order half of the jsoup walk: text nodes append their text, and elements may append one
     * separator space. Example: for "<p>a</p><p>b</p>" the first p adds nothing to the empty
     * builder, "a" is appended, the second p sees "a" and adds a space, then "b" gives "a b".
     */
    @Override
    public void head(Node node, int depth) {
        // target must be the StringBuilder that collects the output for the whole walk.
        StringBuilder builder = (StringBuilder) this.target;
        if (node instanceof TextNode) {
            builder.append(((TextNode) node).text());
            return;
        }
        if (node instanceof Element) {
            Element element = (Element) node;
            // No space is ever put at the very start of the output.
            if (builder.length() > 0) {
                // A space goes before a block element or a "br", but only after earlier text that
                // does not already end in a space.
                if ((element.isBlock() || element.tagName().equals("br")) && !(builder.charAt(builder.length() - 1) == ' ')) {
                    builder.append(' ');
                }
            }
        }
    }

    /**
     * Inverse of moveHeadCursor: the cursor's distance from the page begin is divided by
     * secondsPerDip to get dips, then turned into pixels. Example: cursor 5000, page begin 3000,
     * secondsPerDip 10 gives 200 dp, which is 400 px at density 2.
     */
    @Override
    public float getHeadCursorX() {
        MTTrackControl control = (MTTrackControl) this.target;
        float offset = control.getHeadCursorPos() - control.getPageBegin();
        float offsetDp = offset / control.secondsPerDip;
        return DensityUtils.dpToPx(offsetDp, control.getContext());
    }

    /**
     * Kind 22 turns a slider value into a playback speed for an RMSpeedSliderView; every other
     * kind treats the value as a gain for the single-track filter page.
     */
    @Override
    public void onParamChanged(int index, float value) {
        switch (kind) {
            case 22: {
                RMSpeedSliderView rmSpeedSliderView =
                        (RMSpeedSliderView) this.target;
                // The slider's 0.25 position is the pivot: the range below it maps to speeds 0.25
                // to 1.0 and the range above it maps to 1.0 to 3.0.
                final float minVal = 0.25f, maxVal = 1.0f, maxLeftVal = 3.0f;
                float vv;
                // Values within 0.01 of the pivot snap to exactly 1.0, e.g. 0.255 gives 1.0.
                if (Math.abs((double) value - minVal) < 0.01) {
                    vv = 1.0f;
                } else if (value < minVal) {
                    // Example: 0.125 gives (0.125 / 0.25) * 0.75 + 0.25 = 0.625; the result is
                    // clamped to 0.25..1.0.
                    vv = Math.max(0.25f, Math.min(1.0f, (value / minVal) * (maxVal - minVal) + minVal));
                } else {
                    // Example: 0.625 gives ((0.625 - 0.25) / 0.75) * 2 + 1 = 2.0; the result is
                    // clamped to 0.25..3.0.
                    vv = Math.max(0.25f, Math.min(3.0f, ((value - minVal) / (1.0f - minVal)) * (maxLeftVal - maxVal) + maxVal));
                }
                rmSpeedSliderView.updateSpeed(vv, true);
                return;
            }
            default: {
                STFilterDialogPage1View stFilterDialogPage1View =
                        (STFilterDialogPage1View) this.target;
                // value is overwritten here, so from this point on both the title and the stored
                // output volume use the gainToDb result, not the raw slider value.
                value = NoiseSampleStore.gainToDb(value);
                String string = NoiseSampleStore.formatDb(value);
                string = stFilterDialogPage1View.getContext().getString(R.string.volume_gain) + ": " + string + "dB";
                stFilterDialogPage1View.volTitle.setText(string);

                // The volume is stored before the broadcast goes out, so a receiver that reads
                // editState on "TRACK_ST_GAIN_OPERATE" sees the new value; trackIndex is always 0
                // on this path.
                EZAudioCutMTAPP.instance.editState.getVolPanInfo().setOutputVolume(0, value);
                Intent intent = new Intent("TRACK_ST_GAIN_OPERATE");
                intent.putExtra("trackIndex", 0);
                Context context = stFilterDialogPage1View.getContext();
                context.sendBroadcast(intent);

                return;
            }
        }
    }

    /**
     * Handles the result of a clip save. If w is false, a short toast is shown, with its text
     * chosen by x. If w is true and x is false, the editor opens with no arguments. If both are
     * true, clip y is put into the list unless its uuid is already there, and then the editor
     * opens with z and A. A null activity or null result does nothing.
     */
    public void onClipSaved(b6.e0_2 saveResult) {
        ClipListFragment fragment = (ClipListFragment) this.target;
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || saveResult == null) {
            return;
        }

        if (!saveResult.w) {
            int messageResId = saveResult.x ? R.string.save_clip_failed : R.string.project_is_broken;
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, messageResId, 0).show();
            return;
        }

        if (!saveResult.x) {
            fragment.openEditor(null, null);
            return;
        }

        RMClipListModel s = (RMClipListModel) saveResult.y;
        // The list is created on first use, so a fragment that has not loaded yet still receives
        // the clip.
        if (fragment.clipList == null) {
            fragment.clipList = new ArrayList<>();
        }

        final String uuid = s.getUuid();
        boolean exists = false;
        for (Object item : fragment.clipList) {
            RMClipListModel model = (RMClipListModel) item;
            // A null model or null uuid never counts as a match, so a saved clip with a null uuid
            // is always inserted.
            if (!(model == null || uuid == null) && uuid.equals(model.getUuid())) {
                exists = true;
                break;
            }
        }

        // Only a clip that is not listed yet goes to the top of the list.
        if (!exists) {
            // Index 0 puts the new clip first; the adapter refresh and updateEmptyView then bring
            // the screen in line with the changed list.
            fragment.clipList.add(0, s);
            SelectableListAdapter adapter = fragment.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            fragment.updateEmptyView();
        }

        fragment.openEditor((String) saveResult.z, (String) saveResult.A);
    }

    /**
     * true shows a non-cancellable spinner HUD, stored on the fragment so that a later false call
     * can dismiss it. false only clears the flag and dismisses any dialog. The reference is kept
     * after dismissal, and the isShowing check below is what allows a new HUD to replace it.
     */
    public void setClipListLoading(boolean loading) {
        ClipListFragment fragment = (ClipListFragment) this.target;
        fragment.opening = loading;
        if (!loading) {
            if (fragment.openProgressDialog != null) {
                fragment.openProgressDialog.dismiss();
            }
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        // With the fragment detached there is no activity to attach a HUD to; the opening flag
        // stays set anyway.
        if (activity == null) {
            return;
        }

        KProgressHUD progressHUD = fragment.openProgressDialog;
        // A HUD that is already showing is reused, so repeated true calls never stack spinners.
        if (progressHUD != null && progressHUD.isShowing()) {
            return;
        }

        KProgressHUD newProgressHUD = KProgressHUD.create(activity);
        newProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        newProgressHUD.setLabel(fragment.getString(R.string.opening_project));
        newProgressHUD.setCancellable(false);
        newProgressHUD.show();
        fragment.openProgressDialog = newProgressHUD;
    }

    /**
     * Turns a pixel x on the time line into a head-cursor position. The pixel value is clamped to
     * the whole track's width and converted px to dp to track units through secondsPerDip; the
     * page begin is added and the result is clamped to [0, trackLen]. Example: trackLen 10000,
     * secondsPerDip 10, density 2, page begin 3000: 500 px gives 250 dp, so 2500 + 3000 = 5500.
     */
    public void moveHeadCursor(float scaleX) {
        MTTrackControl control = (MTTrackControl) this.target;
        // The pixel clamp uses the full track width rather than what remains after the page begin,
        // so the second clamp is still needed: with page begin 9000, an offset of 2500 gives
        // 11500, which is cut to 10000.
        scaleX = Math.min(DensityUtils.dpToPx(((float) control.getTrackLen()) / control.secondsPerDip, control.getContext()), Math.max(0.0f, scaleX));
        float pageBegin = control.getPageBegin();
        float scaleDp = DensityUtils.pxToDp(scaleX, control.getContext());
        float offset = control.secondsPerDip * scaleDp;
        control.setHeadCursorPos(((long) Math.min(Math.max(0.0f, offset + pageBegin), (float) control.getTrackLen())));
        // The views are redrawn and the toolbar refreshed after every move, including each step of
        // a drag.
        control.invalidateViews();
        control.sendRefreshToolbar();
    }

    /**
     * priorityLevel minus one picks a logger field from logs, and hasExample and hasPerson choose
     * among three fields for levels 2 and 5. Example: level 5 with hasExample false and hasPerson
     * true gives logs.E; level 3 falls to the default, logs.H. The number of args then picks f, g
     * or h; zero or more than three args logs only the tag.
     */
    public void logEvent(int priorityLevel, String tag, List args, boolean hasExample, boolean hasPerson) {
        o1_2 firebaseClient = (o1_2) ((i1_2) target).w_3;
        w0_2 logs = firebaseClient.E;
        // logs is passed to o1_2.k before any of its fields is read.
        o1_2.k(logs);
        os logger;
        switch (priorityLevel - 1) {
            case 0:
                logger = logs.I;
                break;
            case 1:
                logger = hasExample ? logs.C : (!hasPerson ? logs.D : logs.B);
                break;
            case 3:
                logger = logs.J;
                break;
            case 4:
                logger = hasExample ? logs.F : (!hasPerson ? logs.G : logs.E);
                break;
            default:
                logger = logs.H;
        }
        switch (args.size()) {
            case 1: {
                logger.f(args.get(0), tag);
                return;
            }
            case 2: {
                logger.g(args.get(0), args.get(1), tag);
                return;
            }
            case 3: {
                // Unlike f and g, h takes the tag first and then the three args.
                logger.h(tag, args.get(0), args.get(1), args.get(2));
                return;
            }
        }
        logger.e(tag);
    }

    /**
     * Unless f() is true, builds a string from fallback as the path (or "auto" when fallback is
     * empty) with each bundle key as a query parameter, then stores it in prefs.T together with
     * the current time in prefs.U. Example: fallback "" and bundle {a: "1"} give "auto?a=1". An
     * empty bundle stores nothing; a non-empty one needs a non-null fallback.
     */
    public void recordNavigation(Bundle parameter, String fallback) {
        o1_2 firebaseClient = (o1_2) this.target;
        m1_2 scheduler = firebaseClient.F;
        e1 prefs = firebaseClient.D;
        // scheduler goes through o1_2.k and then p() before any other work in this method.
        o1_2.k(scheduler);
        scheduler.p();
        if (!firebaseClient.f()) {
            String screenFallback;
            if (parameter.isEmpty()) {
                screenFallback = null;
            } else {
                String resolvedFallback = fallback.isEmpty() ? "auto" : fallback;
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.path(resolvedFallback);
                for (String key : parameter.keySet()) {
                    // getString is used for every key, so each value is read as a string.
                    uriBuilder.appendQueryParameter(key, parameter.getString(key));
                }
                screenFallback = uriBuilder.build().toString();
            }
            // Here the string can only be empty when the bundle was empty, so an empty bundle
            // leaves both the text and the time unchanged.
            if (!TextUtils.isEmpty(screenFallback)) {
                o1_2.i(prefs);
                prefs.T.g(screenFallback);
                d1_2 lastTime = prefs.U;
                firebaseClient.J.getClass();
                lastTime.b(System.currentTimeMillis());
            }
        }
    }

    /**
     * True once prefs.U.a() reports a positive value; recordNavigation is the method in this class
     * that writes the time into prefs.U.
     */
    public boolean hasRecord() {
        e1 prefs = ((o1_2) this.target).D;
        o1_2.i(prefs);
        return prefs.U.a() > 0L;
    }

    /**
     * False when there is no record. Otherwise the record's age in milliseconds, now minus
     * prefs.U.a(), is compared with the limit returned by C.y(null, m7.h0_2.i0), and only an age
     * strictly greater than that limit counts as expired.
     */
    public boolean isRecordExpired() {
        if (hasRecord()) {
            o1_2 firebaseClient = (o1_2) this.target;
            firebaseClient.J.getClass();
            long now = System.currentTimeMillis();
            e1 prefs = firebaseClient.D;
            o1_2.i(prefs);
            if (now - prefs.U.a() > firebaseClient.C.y(null, m7.h0_2.i0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFloatChanged(int i) {
    }

    /**
     * Single-track tap handling in a fixed order: a marker hit opens a delete popup; otherwise a
     * volume-point hit opens a delete or recover popup; otherwise a tap near the line between two
     * points inserts a point there; otherwise the head cursor moves. Each step runs only when the
     * ones before it did not handle the tap.
     */
    @Override
    public void onTap(Point point) {
        VolumePointHitTester gestureHelper = ((STTrackView) this.target).gestureHelper;
        if (gestureHelper == null) {
            return;
        }
        TrackController controller = gestureHelper.track;
        if (controller == null) {
            return;
        }
        // In editState version 3 taps are ignored completely, including moving the cursor.
        if (3 == EZAudioCutMTAPP.instance.editState.version) {
            return;
        }
        STTrackWavView wavView = ((STTrackView) this.target).getWavView();
        if (wavView == null) {
            return;
        }
        Point wavOffset = wavView.getWavOffset();
        // point2 is the tap in wave content coordinates; all hit tests use it, while the final
        // cursor move uses the raw point.
        Point point2 = new Point(point.x + wavOffset.x, point.y + wavOffset.y);
        ArrayList markers = new ArrayList<>();
        boolean markerTapped;
        // Markers are hit-tested first, then volume points; otherwise the tap moves the head cursor.
        if (controller.collectMarkers(markers) > 0) {
            Context context2 = gestureHelper.context;
            TaggedHolder hitMarker;
            if (!markers.isEmpty()) {
                TrackController trackController = gestureHelper.track;
                int trackHeight;
                if (trackController != null) {
                    trackHeight = ((STTrackControl) trackController.trackControl).trackWavView.getHeight();
                } else {
                    trackHeight = 0;
                }
                if (trackHeight > 0) {
                    // The modulo makes y relative to one row of track height.
                    int py = point2.y % trackHeight;
                    int markerSize = DensityUtils.dpToPx(20.0f, context2);
                    int halfAnimationSize = DensityUtils.dpToPx(25.0f, context2) / 2;
                    int xTolerance = DensityUtils.dpToPx(16.0f, context2);
                    int yTolerance = DensityUtils.dpToPx(14.0f, context2);
                    // Markers are only accepted in a band around 42% of the track height. Example:
                    // height 200 px at density 2 gives a centre at 84, a half size of 25 and a
                    // tolerance of 28, so y from 31 to 137 is accepted.
                    int animationCenterY = Math.round(trackHeight * 0.42f);
                    if (py >= animationCenterY - halfAnimationSize - yTolerance
                            && py <= animationCenterY + halfAnimationSize + yTolerance) {
                        int bestRangeDist = Integer.MAX_VALUE;
                        int bestCenterDist = Integer.MAX_VALUE;
                        RMAudioClipMarkerInfo picked = null;
                        // Each marker spans from its centre minus 1 to that point plus 20 dp, and
                        // a tap within 16 dp of the span is a candidate. The closest span wins,
                        // and ties go to the nearest centre. Example at density 1: centre 100
                        // spans 99..119, so tap 130 has distance 11; a marker centred at 125 spans
                        // 124..144 and contains the tap, so it wins with distance 0.
                        for (int idx = 0; idx < markers.size(); idx++) {
                            RMAudioClipMarkerInfo current = (RMAudioClipMarkerInfo) markers.get(idx);
                            int markerCenter = Math.round(DensityUtils.dpToPx(current.showDipX, context2));
                            int markerStart = markerCenter - 1;
                            int markerEnd = markerStart + markerSize;
                            int tapX = point2.x;
                            if (tapX >= markerStart - xTolerance && tapX <= markerEnd + xTolerance) {
                                int rangeDist;
                                if (tapX < markerStart) {
                                    rangeDist = markerStart - tapX;
                                } else if (tapX > markerEnd) {
                                    rangeDist = tapX - markerEnd;
                                } else {
                                    rangeDist = 0;
                                }
                                int centerDist = Math.abs(tapX - markerCenter);
                                if (rangeDist < bestRangeDist || rangeDist == bestRangeDist && centerDist < bestCenterDist) {
                                    bestRangeDist = rangeDist;
                                    bestCenterDist = centerDist;
                                    picked = current;
                                }
                            }
                        }
                        if (picked != null) {
                            Log.d("ST", "Tap ST Track Marker");
                            hitMarker = new TaggedHolder(26);
                            hitMarker.payload = picked;
                        } else {
                            hitMarker = null;
                        }
                    } else {
                        hitMarker = null;
                    }
                } else {
                    hitMarker = null;
                }
            } else {
                hitMarker = null;
            }

            if (hitMarker != null) {
                RMAudioClipMarkerInfo picked = (RMAudioClipMarkerInfo) hitMarker.payload;
                STTrackControl stTrackControl = (STTrackControl) controller.trackControl;
                Point wavOffset1 = stTrackControl.trackWavView.getWavOffset();
                // The popup goes 40 px left of the tap, with the wav offset taken off again. Its y
                // is moved into window terms by adding the tops of the control and of the wave
                // view, then raised by 15 dp.
                int px = point2.x - wavOffset1.x - 40;
                int py = point2.y - wavOffset1.y;
                int absPy = stTrackControl.getTop() + py;
                absPy = stTrackControl.trackWavView.getTop() + absPy - DensityUtils.dpToPx(15.0f, stTrackControl.getContext());
                Point point3 = new Point(px, absPy);

                int px2 = point3.x;
                int py2 = point3.y;
                Context context3 = stTrackControl.getContext();

                LinearLayout linearLayout = new LinearLayout(context3);
                linearLayout.setOrientation(0);
                linearLayout.setPadding(20, 20, 20, 20);
                linearLayout.setBackgroundColor(context3.getColor(R.color.colorCellBg));

                String buttonText = stTrackControl.getContext().getString(R.string.delete) + " "
                        + stTrackControl.getContext().getString(R.string.title_marker) + " " + picked.uIndex;
                TextView button = new TextView(context3);
                button.setTextColor(stTrackControl.getContext().getColor(R.color.colorText));
                button.setText(buttonText);
                button.setBackgroundColor(context3.getColor(R.color.colorCellBg));
                button.setPadding(35, 10, 35, 10);

                linearLayout.addView(button);

                // -2 is WRAP_CONTENT in both directions, and true makes the popup focusable so it
                // takes touches before the views below it.
                PopupWindow popupWindow = new PopupWindow(linearLayout, -2, -2, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);

                popupWindow.setBackgroundDrawable(
                        new ColorDrawable(context3.getColor(R.color.colorCellBg)));

                // Gravity 0 is Gravity.NO_GRAVITY, so px2 and py2 are used as absolute offsets.
                popupWindow.showAtLocation(stTrackControl, 0, px2, py2);

                // The button gets the controller, the chosen marker and the popup, so its listener
                // can act on that marker and close the popup.
                button.setOnClickListener(
                        new ChoiceClickListener(4, controller, picked, popupWindow));

                markerTapped = true;
            } else {
                markerTapped = false;
            }
        } else {
            markerTapped = false;
        }

        boolean volumePointTapped = false;
        if (!markerTapped) {
            ((STTrackView) this.target).volumePoints.clear();
            if (controller.collectVolumePoints(((STTrackView) this.target).volumePoints) > 0) {
                ArrayList volumePoints = ((STTrackView) this.target).volumePoints;
                TaggedHolder volumeKeyHit = gestureHelper.findVolumePoint(point2, volumePoints);
                if (volumeKeyHit == null) {
                    Context currentContext = gestureHelper.context;
                    if (volumePoints.size() != 0) {
                        TrackController heightController = gestureHelper.track;
                        int trackHeight;
                        if (heightController != null) {
                            trackHeight = ((STTrackControl) heightController.trackControl).trackWavView.getHeight();
                        } else {
                            trackHeight = 0;
                        }
                        TrackController paddingController = gestureHelper.track;
                        int verticalPadding;
                        if (paddingController != null) {
                            verticalPadding = (int) (((STTrackControl) paddingController.trackControl).trackWavView.getHeight() * 0.1);
                        } else {
                            verticalPadding = 0;
                        }

                        // The wave is drawn inside 10% padding at top and bottom. Example: height
                        // 200 gives a padding of 20, a wave height of 160 and a bottom at 180.
                        float waveHeight = trackHeight - verticalPadding * 2;
                        float waveBottom = trackHeight - verticalPadding;

                        int dp30 = DensityUtils.dpToPx(30.0f, currentContext);

                        // Tapping on the volume line between two points inserts a new point there.
                        int idx = 0;
                        // Walks each pair of neighbouring points; idx is advanced between the two
                        // reads, so the right point of one pair is the left point of the next.
                        while (idx < volumePoints.size() - 1) {
                            RMVolPointDisInfo leftVolPoint = (RMVolPointDisInfo) volumePoints.get(idx);
                            idx++;
                            RMVolPointDisInfo rightVolPoint = (RMVolPointDisInfo) volumePoints.get(idx);

                            // The tap must lie strictly between the two points' positions after
                            // conversion to pixels.
                            if (DensityUtils.dpToPx(leftVolPoint.fVPPixPos, currentContext) < point2.x
                                    && DensityUtils.dpToPx(rightVolPoint.fVPPixPos, currentContext) > point2.x) {
                                float pixelDelta = rightVolPoint.fVPPixPos - leftVolPoint.fVPPixPos;
                                // Points at the same or a reversed position end the search, which
                                // also keeps the slope division below from dividing by zero.
                                if (pixelDelta <= 0.0f) {
                                    break;
                                }

                                // Interpolates fHProgress along the segment and maps it to y as
                                // the wave bottom minus progress times the wave height. Example at
                                // density 1: points at 0 dp (0.5) and 100 dp (1.0), tap at x 50,
                                // give progress 0.75 and y = 180 - 0.75 * 160 = 60; a tap within
                                // 30 dp of 60 inserts a point.
                                double slope = (double) (rightVolPoint.fHProgress - leftVolPoint.fHProgress)
                                        / DensityUtils.dpToPx(pixelDelta, currentContext);
                                float baseProgress = leftVolPoint.fHProgress;
                                float targetY = (float) (waveBottom - (slope * (point2.x - DensityUtils.dpToPx(leftVolPoint.fVPPixPos, currentContext))
                                        + baseProgress) * waveHeight);

                                float eventY = point2.y;
                                float touchRange = dp30;
                                if (eventY >= targetY - touchRange && eventY <= targetY + touchRange) {
                                    STTrackControl stTrackControl = (STTrackControl) controller.trackControl;
                                    float samplesPerDp = stTrackControl.samplesPerPixel;
                                    Context trackContext = stTrackControl.getContext();
                                    // Sample index is samplesPerPixel times the tap x in dp.
                                    // Example: 441 with a tap at 200 px at density 2 gives 100 dp,
                                    // so sample 44100.
                                    long touchedSample = (long) (samplesPerDp * DensityUtils.pxToDp(point2.x, trackContext));
                                    RMPrj rMPrj1 = AudioSessionUtil.getCurrentProject();
                                    if (rMPrj1 != null) {
                                        ((STTrackControl) controller.trackControl).setInOperate(true);
                                        boolean volumeInserted = rMPrj1.addVP(0, touchedSample);
                                        ((STTrackControl) controller.trackControl).setInOperate(false);
                                        if (volumeInserted) {
                                            ((STTrackControl) controller.trackControl).refreshViews();
                                        }
                                    }
                                    // Set even when there is no current project, so a tap on the
                                    // line never falls through to moving the cursor.
                                    volumePointTapped = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    RMVolPointDisInfo volPoint = (RMVolPointDisInfo) volumeKeyHit.payload;
                    // The hit point is stored on the controller, which is then passed to the popup
                    // button's listener.
                    controller.selectedVolumePoint = volPoint;
                    Point wavOffset1 = ((STTrackControl) controller.trackControl).trackWavView.getWavOffset();
                    int px = point2.x - wavOffset1.x - 40;
                    int tapY = point2.y;
                    int py = ((STTrackControl) controller.trackControl).getTop() + tapY
                            - DensityUtils.dpToPx(10.0f, ((STTrackControl) controller.trackControl).getContext());
                    Point adjusted = new Point(px, py);

                    RMPrj rMPrj = AudioSessionUtil.getCurrentProject();
                    // With no current project the count is 0, so only index 0 is treated as an
                    // edge.
                    int pointCount = rMPrj != null ? rMPrj.getVPCount(0, 0) : 0;

                    // The first and last volume points can only be reset, not deleted.
                    int vpIdx = volPoint.nVPIndex;
                    boolean isEdge = vpIdx == 0 || vpIdx == pointCount - 1;
                    int h = adjusted.x;
                    int i = adjusted.y;
                    View owner = (STTrackControl) controller.trackControl;
                    Context context = owner.getContext();

                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(0);
                    linearLayout.setPadding(20, 20, 20, 20);
                    linearLayout.setBackgroundColor(context.getColor(R.color.colorCellBg));

                    String buttonText = isEdge ? owner.getContext().getString(R.string.recover)
                            : owner.getContext().getString(R.string.delete);
                    TextView button = new TextView(context);
                    button.setTextColor(owner.getContext().getColor(R.color.colorText));
                    button.setText(buttonText);
                    button.setBackgroundColor(context.getColor(R.color.colorCellBg));
                    button.setPadding(35, 10, 35, 10);

                    linearLayout.addView(button);

                    PopupWindow popupWindow = new PopupWindow(linearLayout, -2, -2, true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.colorCellBg)));
                    popupWindow.showAtLocation(owner, 0, h, i);

                    button.setOnClickListener(new MultiActionClickListener(controller, 5, popupWindow));

                    volumePointTapped = true;
                }
            }
        }

        // Only a tap that no earlier step handled moves the head cursor, using the raw x and
        // wrapped in setInOperate.
        if (!markerTapped && !volumePointTapped) {
            STTrackControl stTrackControl2 = (STTrackControl) controller.trackControl;
            stTrackControl2.trackWavView.getWavOffset();
            int pixelX = point.x;
            stTrackControl2.setInOperate(true);
            stTrackControl2.setHeadCursorDip(pixelX);
            stTrackControl2.setInOperate(false);
        }
    }

    @Override
    public long getPageRange() {
        return ((MTTrackControl) this.target).getPageRange();
    }

    /**
     * Ends a cursor drag. It does nothing while recording, and only when the edit state is still
     * in operation 9 (which onCursorDragBegin tries to start) does it make a last move and end
     * that operation.
     */
    @Override
    public void onCursorDragEnd(TimeLineView timeLineView, float v) {
        MTTrackControl control = (MTTrackControl) this.target;
        if (control.inRecord) {
            return;
        }
        if (EZAudioCutMTAPP.instance.editState.operateState == 9) {
            this.moveHeadCursor(v);
            control.endOperate(9);
        }
    }

    /**
     * Passes the response code, read from the result data by t_2.e, to the activity's
     * ResultReceiver together with the data's extras, if either exists. It logs when the activity
     * result is not RESULT_OK (-1) or the code is not 0, and then always finishes the activity.
     */
    @Override
    public void onActivityResult(Object result) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.target;
        ActivityResult activityResult = (ActivityResult) result;
        Intent data = activityResult.getData();
        int responseCode = com.google.android.gms.internal.play_billing.t_2.e(data, "ProxyBillingActivityV2").getResponseCode();
        ResultReceiver receiver = activity.C;
        if (receiver != null) {
            receiver.send(responseCode, data == null ? null : data.getExtras());
        }
        int resultCode = activityResult.getResultCode();
        if (resultCode != -1 || responseCode != 0) {
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
        }
        activity.finish();
    }

    /**
     * Example for the multi-track branch: start 150 dips with secondsPerDip 10 gives a page begin
     * of 1500; end 100 dips at density 2 is 200 px, so with 80 px rows the pan list moves to row 2
     * at offset -40.
     */
    @Override
    public void onViewportChanged(double start, double end, ScrollSource source) {
        if (this.target instanceof MTTrackControl) {
            // Multi-track editor: the scrolled x offset in dips becomes the page begin at the
            // control's scale, then the time line and tracks redraw.
            MTTrackControl control = (MTTrackControl) this.target;
            control.setPageBegin(Math.round(control.secondsPerDip * start));
            control.timeLineView.invalidate();
            control.trackWavView.invalidate();
            // A vertical scroll of the tracks by the user moves the pan list to the same height
            // (pan rows are as tall as track rows).
            float rowPx = control.getTrackPixHeight();
            // Programmatic scrolls are skipped, so moving the pan list cannot feed back into
            // another scroll.
            if (source != ScrollSource.PROGRAMMATIC && control.panControl != null && control.panControl.listView != null && rowPx > 0) {
                float yPx = (float) (end * DensityUtils.getDensity(control.getContext()));
                int row = (int) (yPx / rowPx);
                control.panControl.listView.setSelectionFromTop(row, -(int) (yPx - row * rowPx));
            }
            return;
        }
        STTrackControl trackControl = (STTrackControl) this.target;
        int scrollState = trackControl.mapView.dragMode;
        // Single-track branch: while the map view's dragMode is 2 or 3 the page begin is left as
        // it is and nothing is redrawn; otherwise start times samplesPerPixel becomes the page
        // begin.
        if (scrollState != 2 && scrollState != 3) {
            trackControl.setPageBegin(Math.round(trackControl.samplesPerPixel * start));
            trackControl.timeLineView.invalidate();
            trackControl.trackWavView.invalidate();
            trackControl.mapView.invalidate();
        }
    }

    /**
     * Starts a cursor drag by trying to begin operation 9 unless recording; the move and end
     * callbacks act only while the edit state reports 9.
     */
    @Override
    public void onCursorDragBegin(TimeLineView timeLineView, float v) {
        MTTrackControl control = (MTTrackControl) this.target;
        if (control.inRecord) {
            return;
        }
        control.tryBeginOperate(9);
    }

    @Override
    public Object get() {
        // target's get() must return a Context, which is passed on to the new m5.h_2 together with
        // the fixed event name string.
        Context context = (Context) ((bd.a_2) this.target).get();
        return new m5.h_2(m5.h_2.z, context, "com.google.android.datatransport.events");
    }

    @Override
    public float getPixelOffset(TimeLineView timeLineView) {
        return -1000.0f;
    }

    @Override
    public void onReady() {
    }

    /**
     * Moves the cursor on each drag step, but only while operation 9 is active and the control is
     * not recording.
     */
    @Override
    public void onCursorDragMove(TimeLineView timeLineView, float v) {
        if (((MTTrackControl) this.target).inRecord) {
            return;
        }
        if (EZAudioCutMTAPP.instance.editState.operateState == 9) {
            moveHeadCursor(v);
        }
    }

    @Override
    public long getTrackLength() {
        return ((MTTrackControl) this.target).getTrackLen();
    }

    @Override
    public float getLeftEdge(TimeLineView timeLineView) {
        return -1000.0f;
    }

    /**
     * The seek bar's Integer tag picks the field: 0 sets delayLength to value / 2000, and 1 to 3
     * set feedback, wetMix or dryMix to value / 100. Example: 500 on bar 0 gives 0.25, and 40 on
     * bar 1 gives 0.4. Any other tag changes nothing, but the sliders are still refreshed and the
     * delegate is still called.
     */
    @Override
    public void onSeekChanged(RMVerticalSeekBarEx seekBar, float value) {
        RMDelaySettingView settingView = (RMDelaySettingView) this.target;
        // A missing tag makes the unboxing throw, so every bar needs an Integer tag.
        int index = (Integer) seekBar.getTag();
        RMDelayFilterInfo info = settingView.currentInfo;
        if (index == 0) {
            info.delayLength = value / 2000.0F;
        } else if (index == 1) {
            info.feedback = value / 100.0F;
        } else if (index == 2) {
            info.wetMix = value / 100.0F;
        } else if (index == 3) {
            info.dryMix = value / 100.0F;
        }
        // Sliders are refreshed from the updated info before the delegate receives the same info
        // object.
        settingView.refreshSliders();
        DelaySettingListener listener = settingView.delegate;
        if (listener != null) {
            listener.onApply(info);
        }
    }

    @Override
    public void apply(Typeface typeface) {
        CollapsingTextHelper textHelper = (CollapsingTextHelper) this.target;
        // Sets the typeface and recalculates the text layout when it changed.
        textHelper.setCollapsedTypeface(typeface);
    }

    /**
     * isLoading is not read: every call hides the loading view and clears the processing flag on
     * the activity wrapped by the CallbackAdapter.
     */
    @Override
    public void onLoading(boolean isLoading) {
        NoiseRangeSelectionActivity noiseRangeSelectionActivity = (NoiseRangeSelectionActivity) ((CallbackAdapter) this.target).target;
        noiseRangeSelectionActivity.hideLoading();
        noiseRangeSelectionActivity.processing = false;
        // The range screen shows no separate loading indicator, so there is nothing more to dismiss.
    }

    /**
     * The delivered list is not read; the activity rebuilds its SKU buttons on its own.
     */
    @Override
    public void deliver(ArrayList arrayList) {
        ((IAPActivity) this.target).refreshSkuButtons();
    }

    @Override
    public void release() {
    }

    /**
     * Passes all arguments unchanged to the e4_2 target's t.
     */
    @Override
    public void r(String tag, int priority, Throwable t, byte[] byteArray, Map map) {
        ((e4_2) this.target).t(tag, priority, t, byteArray, map);
    }

    /**
     * Only a null or empty s is handled: it calls z on the target with "auto", "_err", the bundle,
     * two true flags and the current time. Any other s goes to a3.b_2.q with the message shown.
     */
    @Override
    public void s(String s, Bundle parameter, String fallback) {
        boolean empty = TextUtils.isEmpty(s);
        p2_2 scion = (p2_2) this.target;
        if (empty) {
            ((o1_2) scion.w_3).J.getClass();
            scion.z("auto", "_err", parameter, true, true, System.currentTimeMillis());
            return;
        }
        a3.b_2.q("Unexpected call on client side");
    }

    /**
     * Success half of a pair with y: both lock on the same target object around R1, so the two
     * calls from this class never interleave on it.
     */
    @Override
    public void t_4(Object object) {
        jm1 future = (x80) this.target;
        j6.m_2 value = (j6.m_2) object;
        synchronized (future) {
            future.R1(new ax0(19, value));
        }
    }

    /**
     * Post-order half of the walk. Example: for "<div>a</div>b" the tail of the div sees text "a"
     * and a following text node, so a space goes in and the output is "a b". Unlike head, this
     * also adds a space when the builder is still empty.
     */
    @Override
    public void tail(Node node, int depth) {
        StringBuilder builder = (StringBuilder) this.target;
        // After a block element that is followed by a text node, a space is added unless the text
        // so far already ends in one.
        if (node instanceof Element && ((Element) node).isBlock() && node.nextSibling() instanceof TextNode
                && !(builder.length() != 0 && builder.charAt(builder.length() - 1) == ' ')) {
            builder.append(' ');
        }
    }

    /**
     * Insets count only when the app bar fits system windows, and otherwise are treated as null.
     * When that value changes, it is stored, the bar draws only if it has a status bar foreground
     * and a top inset above 0, and a layout is requested. The insets are always returned
     * unchanged, so views after this one still receive them.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        AppBarLayout appBarLayout = (AppBarLayout) this.target;
        WindowInsetsCompat statusInset;
        if (appBarLayout.getFitsSystemWindows()) {
            statusInset = insets;
        } else {
            statusInset = null;
        }
        if (!Objects.equals(lastInsets, statusInset)) {
            lastInsets = statusInset;
            boolean hasSpacerColor = appBarLayout.getStatusBarForeground() != null && statusInset != null
                    && statusInset.getSystemWindowInsetTop() > 0;
            appBarLayout.setWillNotDraw(!hasSpacerColor);
            appBarLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public void onIndexChanged(int i) {
    }

    @Override
    public long getPageBegin() {
        return ((MTTrackControl) this.target).getPageBegin();
    }

    /**
     * Failure half of the pair with t_4: the throwable's message goes to R1 under the same lock.
     */
    @Override
    public void y(Throwable throwable) {
        jm1 future = (x80) this.target;
        String message = throwable.getMessage();
        synchronized (future) {
            future.R1(new f91(message, 8));
        }
    }

    /**
     * Kind 7 creates an instance of the target class through UnsafeAllocator without running a
     * constructor; any other kind builds an EnumMap for the target Type.
     */
    @Override
    public Object construct() {
        switch (kind) {
            case 7: {
                Class<?> target2 = (Class<?>) target;
                // instance starts as the class itself, so if allocation fails the error message
                // names that class.
                Object instance = target2;
                try {
                    instance = UnsafeAllocator.INSTANCE.newInstance(target2);
                    return instance;
                } catch (Exception ex) {
                    throw new RuntimeException("Unable to create instance of " + instance + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", ex);
                }
            }
            default: {
                Type type = (Type) target;
                // Only a parameterized type whose first argument is a plain class yields an
                // EnumMap. Anything else throws JsonIOException.
                if (type instanceof ParameterizedType) {
                    // The first type argument is the key type; a raw EnumMap or a type variable
                    // there has no class to give, so it ends in JsonIOException.
                    Type actualTypeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (actualTypeArgument instanceof Class) {
                        return new EnumMap((Class) actualTypeArgument);
                    }
                    throw new JsonIOException("Invalid EnumMap type: " + type);
                } else {
                    throw new JsonIOException("Invalid EnumMap type: " + type);
                }
            }
        }
    }

    /**
     * General constructor used by forCharacter and any caller that supplies both the kind and the
     * target.
     */
    public CallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Leaves target null; the shared router is built this way and relies on setActivityRef to fill
     * it.
     */
    public CallbackRouter(int kind) {
        this.kind = kind;
    }
}
