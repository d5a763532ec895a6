/*
 * Runs on the main thread and does one of four jobs, chosen by mode. Mode 0 finishes an audio
 * share for an ActionTrigger using the URIs that ShareAudioPreparer prepared. Mode 1 shares the
 * zipped clip files of a ClipTask. Mode 2 adds a view to a container. Any other mode closes a
 * clip-processing run and either opens TorlarenResultActivity or posts a failure message. The
 * constructors fill target, data and flag, and each field's meaning depends on mode.
 */
package app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.clip.ClipProcessDelegate;
import app.torlaren.ClipList;

import app.actions.ActionController;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.WeakHashMap;

import app.task.ClipTask;

public final class PostResultRunnable implements Runnable {
    // 0: share prepared audio, 1: share zipped clips, 2: attach a view, otherwise: torlaren result
    public final int mode;
    /**
     * Cast in run according to mode: an ActionTrigger for 0, a ClipTask for 1, a View for 2, and
     * an ActionController otherwise.
     */
    public final Object target;
    /**
     * Means viewOnly in mode 0, share-as-group in mode 1, and success in the default branch.
     */
    public final boolean flag;
    public final Object data;

    /**
     * Mode 0 constructor, posted from ShareAudioPreparer through a main-looper Handler.
     */
    public PostResultRunnable(ActionTrigger session, ArrayList uris, boolean viewOnly) {
        this.mode = 0;
        this.target = session;
        this.data = uris;
        this.flag = viewOnly;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                ActionTrigger session = (ActionTrigger) this.target;
                ArrayList uris = (ArrayList) this.data;
                boolean viewOnly = this.flag;
                // The progress dialog is dismissed first, so it closes even when the Activity is
                // gone and nothing else happens.
                session.dismissProgress();
                // This is null when the session was replaced or finished, or when the Activity is
                // not at least STARTED; then only cleanup runs.
                Activity activity2 = session.getActivity();
                if (activity2 == null) {
                    session.cleanup();
                } else if (uris.isEmpty()) {
                    Toast.makeText(activity2, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                    session.cleanup();
                } else {
                    // In view mode only the first URI is opened, so with three prepared files only
                    // the first one is viewed.
                    if (viewOnly) {
                        Uri audioUri = (Uri) uris.get(0);
                        Intent viewIntent = new Intent("android.intent.action.VIEW");
                        viewIntent.setDataAndType(audioUri, "audio/*");
                        ArrayList<Uri> audioUris = new ArrayList<Uri>();
                        audioUris.add(audioUri);
                        // attachClipData adds the read-grant flag and a ClipData, so the viewer
                        // app can read the content URI.
                        ShareTools.attachClipData(viewIntent, audioUris);
                        try {
                            activity2.startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity2, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // One URI is sent as ACTION_SEND with a single STREAM extra; two or more
                        // are sent as ACTION_SEND_MULTIPLE with a list extra.
                        boolean multiple = uris.size() > 1;
                        Intent shareIntent = new Intent(multiple ? "android.intent.action.SEND_MULTIPLE" : "android.intent.action.SEND");
                        shareIntent.setType("audio/*");
                        if (multiple) {
                            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                        } else {
                            shareIntent.putExtra("android.intent.extra.STREAM", (Parcelable) uris.get(0));
                        }
                        ShareTools.attachClipData(shareIntent, uris);
                        try {
                            activity2.startActivity(Intent.createChooser(shareIntent, "Share"));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity2, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                    // cleanup runs once the chooser or viewer launch returns, whether or not it
                    // succeeded, which unregisters the session and drops its references.
                    session.cleanup();
                }
                return;
            }
            case 1: {
                ClipTask task = (ClipTask) this.target;
                ArrayList arrayList = (ArrayList) this.data;
                boolean asGroup = this.flag;
                ClipListFragment fragment = (ClipListFragment) task.fragment;
                FolderZipProcess zipTask = (FolderZipProcess) task.zipProcess;
                // The result is acted on only if the fragment's current share task is still this
                // zip process; a newer or cleared task makes this a stale result, and it is
                // ignored.
                if (fragment.shareTask == zipTask) {
                    fragment.shareTask = null;
                    fragment.shareRequest = null;
                    ((ProgressDialog2) task.progressDialog).dismiss();
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        // Sharing happens only for a group result that was not cancelled and has
                        // paths. A cancelled task ends silently; any other case shows the failure
                        // toast.
                        if (!zipTask.isCancelled() && asGroup && !arrayList.isEmpty()) {
                            String authority;
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            int i = 0;
                            // This authority must match the FileProvider declared as package name
                            // plus ".provider", or getUriForFile throws IllegalArgumentException.
                            authority = activity.getPackageName() + ".provider";
                            while (i < arrayList.size()) {
                                String path = (String) arrayList.get(i);
                                File shareFile = new File(path);
                                // Missing or zero-length files are skipped, and URI failures are
                                // only logged, so uris can be shorter than the path list.
                                if (shareFile.isFile() && shareFile.length() != 0) {
                                    try {
                                        uris.add(FileProvider.getUriForFile(activity, authority, shareFile));
                                    } catch (IllegalArgumentException t) {
                                        Log.e("ClipListFragment", "Unable to create clip share uri", t);
                                    }
                                }
                                i++;
                            }
                            if (uris.isEmpty()) {
                                Toast.makeText(activity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                            } else {
                                // The authority variable is reused here to hold the intent action.
                                authority = uris.size() > 1 ? "android.intent.action.SEND_MULTIPLE" : "android.intent.action.SEND";
                                Intent shareIntent = new Intent(authority);
                                shareIntent.setType("application/zip");
                                if (uris.size() > 1) {
                                    shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                                } else {
                                    shareIntent.putExtra("android.intent.extra.STREAM", (Parcelable) uris.get(0));
                                }
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Every URI goes into the ClipData, so the read grant covers each
                                // shared file and not just the first.
                                ClipData clipData = ClipData.newRawUri("shared_clip",
                                        uris.get(0));
                                for (int i2 = 1; i2 < uris.size(); i2++) {
                                    clipData.addItem(new ClipData.Item(uris.get(i2)));
                                }
                                shareIntent.setClipData(clipData);
                                try {
                                    activity.startActivity(Intent.createChooser(shareIntent, "Share"));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(activity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (!zipTask.isCancelled()) {
                            Toast.makeText(activity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return;
            }
            case 2: {
                View view = (View) this.target;
                ViewGroup container = (ViewGroup) this.data;
                // The view-attach helpers this step called are not in the app; the container's
                // public addView attaches the view.
                container.addView(view);
                return;
            }
            default: {
                ActionController callback = (ActionController) this.target;
                ClipList clipList = (ClipList) this.data;
                // The default branch serves any mode other than 0, 1 and 2.
                ClipProcessDelegate processDelegate = (ClipProcessDelegate) callback.delegate;
                // The dialog is dismissed and the stream released before branching, so the success
                // and failure paths both clean up.
                ClipProcessDelegate.dismissDialog(processDelegate.progressDialog);
                processDelegate.progressDialog = null;
                processDelegate.releaseStream();
                // On success the result list is passed to the result screen under the
                // "TorlarenModel" key; on failure the save-failed text is posted through the
                // delegate.
                if (this.flag) {
                    Activity activity = processDelegate.getActiveActivity();
                    if (activity != null) {
                        Intent resultActivityIntent = new Intent();
                        resultActivityIntent.setClass(activity, TorlarenResultActivity.class);
                        resultActivityIntent.putExtra("TorlarenModel", clipList);
                        activity.startActivity(resultActivityIntent);
                    }
                } else {
                    Activity activity = processDelegate.getActiveActivity();
                    if (activity != null) {
                        processDelegate.postMessage(activity.getString(R.string.save_to_list_failed));
                    }
                }
                return;
            }
        }
    }

    /**
     * Mode 2 constructor: the view becomes target and the container becomes data, so run adds the
     * view to the container.
     */
    public PostResultRunnable(BaseActivity base, View view, ViewGroup container, boolean success) {
        this.mode = 2;
        this.target = view;
        this.data = container;
        this.flag = success;
    }

    /**
     * General constructor in which the caller picks the mode, for example 1 for a zipped clip
     * share or any value above 2 for the clip-processing result.
     */
    public PostResultRunnable(Object target, boolean flag, Serializable data, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.data = data;
    }
}
