package runners;

import android.os.Handler;
import android.util.Log;

import app.audio.clip.ProjectDuplicator;
import app.audio.clip.ResultFlag;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import copying.ProjectCopyRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Project duplicate steps of a ProjectDuplicator, chosen by kind. 19 (on the duplicator's executor):
 * copies the source project's folder to the new uuid and adds a row for the copy, then posts 21.
 * 21 (main thread): the running count drops by one and the duplicator's listeners hear it.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public TaskRunnable(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void run() {
        ProjectDuplicator duplicator = (ProjectDuplicator) owner;
        switch (kind) {
            case 19: {
                ProjectCopyRequest request = (ProjectCopyRequest) argument;
                boolean ok = false;
                File target = null;
                try {
                    String clipDir = EZAudioCutMTAPP.instance.storage.getProjectRootPath();
                    File source = new File(clipDir, request.sourceUuid);
                    target = new File(clipDir, request.newUuid);
                    ArrayList<RMClipListModel> found = EZAudioCutMTAPP.instance.getClipsDao().modelsWithUUID(request.sourceUuid);
                    // A project whose folder was never written is copied as a row alone.
                    // The copied .prj is saved again under the new uuid (its name inside too), which is where opening looks.
                    if (found != null && !found.isEmpty() && (!source.exists() || (ProjectDuplicator.copyDirectory(source, target)
                            && app.project2.AudioSessionUtil.findAndRenameProject(target.getPath(), request.newUuid).enabled))) {
                        RMClipListModel original = found.get(0);
                        RMClipListModel copy = new RMClipListModel();
                        Date now = new Date();
                        copy.setUuid(request.newUuid);
                        copy.setFileName(request.newName);
                        copy.setDetail(original.getDetail());
                        copy.setDuration(original.getDuration());
                        copy.setSize(original.getSize());
                        copy.setNewItem(original.isNewItem());
                        copy.setCreateDate(now);
                        copy.setModifyDate(now);
                        ok = EZAudioCutMTAPP.instance.getClipsDao().addModel(copy);
                    }
                } catch (RuntimeException e) {
                    Log.e("RMProjectDuplicate", "Project duplicate failed", e);
                    ok = false;
                }
                if (!ok) {
                    ProjectDuplicator.deleteRecursively(target);
                }
                ((Handler) duplicator.mainHandler).post(new TaskRunnable(duplicator, 21, new ResultFlag(ok)));
                return;
            }
            default: {
                ((AtomicInteger) duplicator.counter).decrementAndGet();
                new app.audio.clip.TaskRunnable(0, duplicator).run();
                return;
            }
        }
    }
}
