/*
 * Handles clicks on the three items of the share sheet built in ShareTools.showShareSheet. Every
 * option first dismisses the sheet. Options 1 and 2 hand off to ShareTools.startShare to open or
 * share the audio. Option 0 saves the audio. From API 29 it starts a BackgroundTask thread with a
 * copy of the models. Below API 29 it builds parallel lists of source paths, suggested names and
 * MIME types, then launches AudioSaveAsActivity.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.listeners.BackgroundTask;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioSaveAsActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import strings.FormatIndexMapper;

public final class ShareOptionListener implements View.OnClickListener {
    /**
     * 0 saves, 1 opens (view only), and any other value shares; showShareSheet passes 0, 1 and 2.
     */
    public final int option;
    public final ArrayList<RMAudioListModel> models;
    public final ActionTrigger session;

    public ShareOptionListener(ActionTrigger session, ArrayList<RMAudioListModel> models, int option) {
        this.option = option;
        this.session = session;
        this.models = models;
    }

    @Override
    public void onClick(View v) {
        switch (option) {
            case 0: {
                // dismissSheet clears the session's sheet field, so later teardown does not try to
                // dismiss it again.
                session.dismissSheet();
                ActionTrigger session = this.session;
                ArrayList<RMAudioListModel> models = this.models;
                // When the session no longer has a usable Activity, the click does nothing
                // further.
                if (session.getActivity() != null) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (models.isEmpty()) {
                            session.cleanup();
                        } else {
                            Context activity = session.getActivity();
                            if (activity != null) {
                                Context appContext = activity.getApplicationContext();
                                // The thread gets a copy of the list and the application context,
                                // so it neither sees later list changes nor holds the Activity.
                                ArrayList<RMAudioListModel> modelsCopy = new ArrayList<RMAudioListModel>(models);
                                new Thread(new BackgroundTask(1,
                                        modelsCopy, appContext, session)).start();
                            }
                        }
                    } else {
                        Activity activity2 = session.getActivity();
                        if (activity2 == null || models.isEmpty()) {
                            session.cleanup();
                        } else {
                            ArrayList<String> sourcePaths = new ArrayList<String>();
                            ArrayList<String> suggestedNames = new ArrayList<String>();
                            ArrayList<String> mimeTypes = new ArrayList<String>();
                            String saveDir = EZAudioCutMTAPP.instance.storage.getAudioDir() + "/";
                            Iterator it = models.iterator();
                            while (it.hasNext()) {
                                RMAudioListModel model = (RMAudioListModel) it.next();
                                // Null models and models without a file type are skipped; the
                                // source must exist as <audio dir>/<uuid>.<type>.
                                if (!(model == null || model.getFileType() == null)) {
                                    File sourceFile = new File(FormatIndexMapper.startBuilder(saveDir).append(model.getUuid()).append(".").append(model.getFileType()).toString());
                                    if (sourceFile.isFile()) {
                                        // Characters not allowed in file names become underscores
                                        // and the result is trimmed. For example, "a/b: c" becomes
                                        // "a_b_ c", and a null or blank name falls back to
                                        // "audio".
                                        String safeName = model.getFileName() == null ? "audio" : model.getFileName().replaceAll("[\\\\/:*?\"<>|]", "_").trim();
                                        if (safeName.isEmpty()) {
                                            safeName = "audio";
                                        }
                                        String mimeType = URLConnection.getFileNameMap().getContentTypeFor(sourceFile.getName());
                                        sourcePaths.add(sourceFile.getAbsolutePath());
                                        suggestedNames.add(safeName + "." + model.getFileType());
                                        if (mimeType == null || mimeType.isEmpty()) {
                                            mimeType = "audio/*";
                                        }
                                        mimeTypes.add(mimeType);
                                    }
                                }
                            }
                            // When every model was skipped, nothing is launched and the failure
                            // toast is shown.
                            if (sourcePaths.isEmpty()) {
                                Toast.makeText(activity2, R.string.prepare_share_failed, 1).show();
                                session.cleanup();
                            } else {
                                int launchMode = AudioSaveAsActivity.LAUNCH_MODE;
                                Intent saveIntent = new Intent(activity2, AudioSaveAsActivity.class);
                                // The three lists are parallel: index i of each describes the same
                                // file.
                                saveIntent.putStringArrayListExtra("source_paths", sourcePaths);
                                saveIntent.putStringArrayListExtra("suggested_names", suggestedNames);
                                saveIntent.putStringArrayListExtra("mime_types", mimeTypes);
                                activity2.startActivity(saveIntent);
                                // The session is cleaned up right after the launch; the save
                                // screen works only from the extras.
                                session.cleanup();
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                session.dismissSheet();
                // Opens the audio: startShare with viewOnly true ends in an ACTION_VIEW of the
                // first prepared URI.
                ShareTools.startShare(session, models, true);
                return;
            }
            default: {
                session.dismissSheet();
                // Shares the audio: viewOnly false ends in a SEND or SEND_MULTIPLE chooser.
                ShareTools.startShare(session, models, false);
                return;
            }
        }
    }
}
