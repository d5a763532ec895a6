/*
 * Runs an open or create request through the application's OpenedProject, then posts an
 * OpenResultNotifier to the owner's handler with the request timestamp as its token. A failed open
 * of an existing project is retried once after restoring from a recovery file. Runtime exceptions
 * are logged and reported as a failed result instead of being thrown, so such a failure still
 * posts a result.
 */
package app.project;

import android.util.Log;

import backup.ProjectRecovery;

import recovery.RecordRecovery;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import text.StringUtil;

import java.io.File;

/**
 * 在后台执行打开或创建工程的请求，并通过 handler 投递结果
 */
public final class ProjectOpenTask implements Runnable {
    public final MenuItemClickListener owner;
    public final OpenRequest request;
    public final RMClipListModel clip;
    public final String path;
    public final long timestamp;
    public ProjectOpenTask(MenuItemClickListener owner, OpenRequest request, RMClipListModel clip, String path, long timestamp) {
        this.owner = owner;
        this.request = request;
        this.clip = clip;
        this.path = path;
        this.timestamp = timestamp;
    }
    @Override
    public final void run() {
        MenuItemClickListener owner = this.owner;
        OpenRequest request = this.request;
        RMClipListModel clip = this.clip;
        String path = this.path;
        long timestamp = this.timestamp;
        boolean registered = false;
        try {
            if (request.create) {
                registered = EZAudioCutMTAPP.instance.openedProject.open(clip);
            } else {
                // The recovery path is looked up before the first attempt; it is used only if that
                // attempt fails and the file still exists.
                String projectFile = ProjectRecovery.findRecoveryPath(clip);
                registered = EZAudioCutMTAPP.instance.openedProject.open(clip);
                if (!registered) {
                    if (projectFile != null) {
                        File saved = new File(projectFile);
                        if (saved.exists()) {
                            // Retry only when restore returns a non-null value; otherwise
                            // registered stays false.
                            if (ProjectRecovery.restore(clip.getUuid(), projectFile) != null) {
                                registered = EZAudioCutMTAPP.instance.openedProject.open(clip);
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e("RMProjectOpenManager", StringUtil.concat(request.create ? "Unable to create project: " : "Unable to open project: ", path), e);
        }

        if (registered) {
            clip.getUuid();
        }
        boolean create = request.create;
        String label = (String) request.label;
        String detail = (String) request.detail;
        // The result carries the success flag, whether the request was a create, the clip, and the
        // request's label and detail.
        RecordRecovery result = new RecordRecovery();
        result.success = registered;
        result.created = create;
        result.clip = clip;
        result.label = label;
        result.detail = detail;
        owner.handler.post(new OpenResultNotifier(owner, timestamp, result));
    }
}
