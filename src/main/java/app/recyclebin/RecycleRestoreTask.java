/*
 * Restores or permanently deletes recycle bin entries whose uuid is in the given set; mode 0 works
 * on audio models and any other mode on clip models. It reloads the recycled list from the DAO,
 * processes each matching model, and returns true only if every match succeeded. After a restore
 * it sends a broadcast named for the item kind; a permanent deletion sends none.
 */
package app.recyclebin;

import android.content.Intent;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import app.task.ClipTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class RecycleRestoreTask implements Callable {
    public final HashSet uuids;
    public final boolean permanent;
    public final int mode;

    public RecycleRestoreTask(HashSet uuids, boolean permanentDelete, int mode) {
        this.mode = mode;
        this.uuids = uuids;
        this.permanent = permanentDelete;
    }

    @Override public final Object call() {

        boolean allProcessed = false;
        HashSet uuidSet;
        boolean permanentDelete;
        ExecutorService executor;
        EZAudioCutMTAPP context;
        ArrayList<RMAudioListModel> audios;
        ArrayList<RMClipListModel> projects;
        Object itemModel;
        RMClipListModel clip;
        String itemUuid;
        boolean clipProcessed;
        boolean updateResult;
        switch (mode) {
            case 0:
                uuidSet = uuids;
                permanentDelete = permanent;
                executor = RecycleOperationManager.executor;
                context = EZAudioCutMTAPP.instance;
                // Uuids are matched against the freshly loaded recycled list, so a uuid that is no
                // longer in it is skipped rather than counted as a failure.
                audios = context.getAudioDao().allModelWithInRecycle();
                if (audios == null) {
                    // A null list returns false before any broadcast is sent.
                    return false;
                } else {
                    // Starts as true, so a set with no matches returns true; each match then ANDs
                    // in its own result.
                    allProcessed = true;
                    for (int i = 0; i < audios.size(); i++) {
                        itemModel = audios.get(i);
                        RMAudioListModel recycleModel = (RMAudioListModel) itemModel;
                        itemUuid = recycleModel.getUuid();
                        if (uuidSet.contains(itemUuid)) {
                            // Stays false if a DAO call throws, so an exception counts as a
                            // failure for this item without stopping the others.
                            boolean recycleProcessed = false;
                            try {
                                if (permanentDelete) {
                                    // the database row is only removed once the files are gone
                                    recycleProcessed = ClipTask.deleteAudioFiles(context, recycleModel)
                                            && context.getAudioDao().delete(recycleModel);
                                } else {
                                    // A restore clears the recycle flag on the model and writes it
                                    // back; the update's result is this item's outcome.
                                    recycleModel.setRecycle(false);
                                    updateResult = context.getAudioDao().update(recycleModel);
                                    recycleProcessed = updateResult;
                                }
                            } catch (RuntimeException e) {
                                Log.e("RecycleBinTask", "Unable to process recycled audio", e);
                            }

                            // Example: three matches whose updates return true, false and true
                            // make the task return false, while the first and third items are
                            // still restored.
                            allProcessed &= recycleProcessed;
                        }
                    }
                }
                // Sent after the loop even when some items failed.
                if (!permanentDelete) {
                    Intent Notice_Insert_AudioFile = new Intent("Notice_Insert_AudioFile");
                    context.sendBroadcast(Notice_Insert_AudioFile);
                }
                return allProcessed;
            default:
                uuidSet = uuids;
                permanentDelete = permanent;
                executor = RecycleOperationManager.executor;
                context = EZAudioCutMTAPP.instance;
                projects = context.getClipsDao().allModelWithInRecycle();
                if (projects == null) {
                    return false;
                } else {
                    allProcessed = true;
                    for (int i = 0; i < projects.size(); i++) {
                        itemModel = projects.get(i);
                        clip = (RMClipListModel) itemModel;
                        itemUuid = clip.getUuid();
                        if (uuidSet.contains(itemUuid)) {
                            clipProcessed = false;
                            try {
                                if (permanentDelete) {
                                    // Same order as for audio: the clip's files are deleted first,
                                    // and its row is deleted only when that returned true. A false
                                    // from deleteClipFiles leaves the row in the bin.
                                    clipProcessed = ClipTask.deleteClipFiles(context, clip)
                                            && context.getClipsDao().delete(clip);
                                } else {
                                    clip.setRecycle(false);
                                    updateResult = context.getClipsDao().update(clip);
                                    clipProcessed = updateResult;
                                }
                            } catch (RuntimeException e) {
                                Log.e("RecycleBinTask", "Unable to process recycled project", e);
                            }

                            allProcessed &= clipProcessed;
                        }
                    }
                }
                // The clip broadcast has a different name from the audio one, and it is skipped
                // for permanent deletion just as in mode 0.
                if (!permanentDelete) {
                    Intent Notice_New_Clip = new Intent("Notice_New_Clip");
                    context.sendBroadcast(Notice_New_Clip);
                }
                return allProcessed;
        }
    }
}
