/*
 * Exports the selected split clips as a Callable and returns two flags: whether every step
 * succeeded and whether any library import failed. Each selected clip is saved through
 * ClipProcessDelegate. When exportToLibrary is set, the clip is also copied under a random name
 * into targetDir, with its .wfm sidecar if present, and then registered in the project. Afterwards
 * every input clip file, selected or not, is deleted, along with the first clip's parent
 * directory, even when an exception escapes.
 */
package app.torlaren;

import android.content.Context;

import app.audio.source.OperationType;
import app.project.OpenedProject;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import app.clip.ClipProcessDelegate;
import app.listeners.Delegate;

import app.io.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class TorlarenExportTask implements Callable<boolean[]> {
    public final ArrayList<SplitClip> clips;
    public final ArrayList<String> names;
    public final Context context;
    public final boolean exportToLibrary;
    public final RMPrj project;
    public final OpenedProject projectHolder;
    public final String targetDir;

    public TorlarenExportTask(ArrayList<SplitClip> clips, ArrayList<String> names,
                       Context context, boolean exportToLibrary,
                       RMPrj project, OpenedProject projectHolder, String targetDir) {
        this.clips = clips; this.names = names; this.context = context;
        this.exportToLibrary = exportToLibrary; this.project = project;
        this.projectHolder = projectHolder; this.targetDir = targetDir;
    }

    @Override public boolean[] call() {
        ArrayList<SplitClip> clips = this.clips;
        ArrayList<String> names = this.names;
        Context context = this.context;
        boolean exportToLibrary = this.exportToLibrary;
        RMPrj project = this.project;
        OpenedProject projectHolder = this.projectHolder;
        String targetDir = this.targetDir;

        try {
            boolean allGood = true;
            boolean anyFail = false;
            for (int i = 0; i < clips.size(); i++) {
                SplitClip clip = clips.get(i);
                if (clip.selected) {
                    // names is indexed in step with clips, so it must hold at least as many
                    // entries.
                    String name = names.get(i);
                    // Converts samples to milliseconds at 44100 Hz, splitting whole seconds from
                    // the remainder so the count is not multiplied by 1000 in one step; 66150
                    // samples gives 1000 + 22050*1000/44100 = 1500 ms.
                    long durationMs = (clip.sampleCount / 44100L) * 1000L + (clip.sampleCount % 44100L) * 1000L / 44100L;
                    // A failed save only clears allGood, with anyFail left false; the lambda
                    // passed here always returns false.
                    if (!ClipProcessDelegate.saveSeparatedAudio(context, clip.path, name, durationMs, () -> false)) {
                        allGood = false;
                    }
                    if (exportToLibrary) {
                        String copyDest = null;
                        boolean prjOk = false;
                        try {
                            // A null project, or one that is no longer the holder's current
                            // project, skips the copy, leaves prjOk false and counts as a failure.
                            if (project != null && projectHolder.getProject() == project) {
                                String destName = UUID.randomUUID() + Delegate.getFileExtension(clip.path);
                                copyDest = targetDir + "/" + destName;
                                if (FileCopier.copyFile(clip.path, copyDest)) {
                                    File wfSrc = new File(clip.path + ".wfm");
                                    // If the sidecar copy fails, any partial .wfm is deleted, but
                                    // the audio is still registered.
                                    if (wfSrc.exists() && !FileCopier.copyFile(wfSrc.getPath(), copyDest + ".wfm")) {
                                        new File(copyDest + ".wfm").delete();
                                    }
                                    // The project is checked again after copying; if it no longer
                                    // matches, prjOk stays false and the finally block removes the
                                    // copy.
                                    if (projectHolder.getProject() == project) prjOk = project.addAudioToPrjFileList(destName, name);
                                }
                            }
                        } finally {
                            // 未能加入工程时删除已复制的文件
                            if (!prjOk && copyDest != null) ClipProcessDelegate.deleteAudioFiles(copyDest);
                        }
                        // Library failures set both flags, so {true,false} means full success and
                        // {false,false} means only a save failed.
                        if (!prjOk) { allGood = false; anyFail = true; }
                    }
                }
            }
            return new boolean[]{allGood, anyFail};
        } finally {
            // 始终清理原始临时分离文件，即使 save/addAudio 抛出异常
            for (SplitClip c : clips) ClipProcessDelegate.deleteAudioFiles(c.path);
            // 清理临时父目录
            if (!clips.isEmpty()) {
                // Only the first clip's parent is removed. File.delete removes a directory only
                // when it is empty, so it stays if other files remain in it.
                File parentDir = new File(clips.get(0).path).getParentFile();
                if (parentDir != null) parentDir.delete();
            }
        }
    }
}
