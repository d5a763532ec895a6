/*
 * Holds the one currently open project with lazily built helpers, and manages its lifecycle on
 * disk and in the clips database. open and close run under this object's monitor. open closes any
 * current project, loads or creates the new one, records it in the database, and publishes it only
 * on full success, rolling back created files and rows otherwise. close writes duration, size and
 * closed state to the database and releases native and pooled memory. The exporter, volume/pan
 * info and record controller are created on first use, and close drops the exporter and volume/pan
 * info.
 */
package app.project;

import android.util.Log;

import com.midatia.core.BufferPool;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordController;
import com.midatia.core.RMRecordInfo.RecordInputInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.RecordJob;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import app.io.FileCopier;

import audio.waveform.WaveModelPool;
import audio.waveform.WaveformRenderer;

import java.io.File;
import java.util.Date;

/**
 * 当前打开的工程
 */
public final class OpenedProject {

    // 当前工程模型
    public volatile RMPrj project = null;

    // 线程同步锁，用于录音控制器的懒加载
    public final Object lock = new Object();

    /**
     * Created by getExporter while a project is open; released and cleared by close.
     */
    public WaveformRenderer exporter;

    /**
     * Created by getVolPanInfo for the open project; cleared by close so the next project gets a
     * fresh one.
     */
    public RMVolPanInfo volPanInfo;

    public RecordInputInfo recordInfo;

    /**
     * Volatile so the double-checked locking in getRecordManager publishes a fully built
     * controller.
     */
    public volatile RecordController recordManager;

    // 数据库工程模型
    public RMClipListModel clipModel;

    // 工程目录缓存
    public volatile String cachedDir;

    // 播放/录音状态：1 空闲，2 播放，3 录音（由录音服务的 binder 写入）
    public volatile int version = 1;

    // 轨道操作状态：1 无操作，其余为正在进行的触控操作（MTTrackControl 写入）
    public volatile int operateState = 1;

    public int revision = 1;

    /**
     * 根据工程名构建工程目录路径
     * 注意：此方法仅构建路径字符串，不负责创建文件或目录
     */
    public static String projectFile(String name) {
        String root = EZAudioCutMTAPP.instance.storage.getProjectRootPath();
        // A missing root or a missing name yields null rather than a partial path; getProjectDir
        // then falls back to the cache directory, and open fails. For example, root /r and name A
        // give /r/A.
        if (root == null || root.isEmpty() || name == null || name.isEmpty()) {
            return null;
        }
        // 仅构建路径，不创建目录
        return new File(root, name).getAbsolutePath();
    }

    /**
     * 清理创建失败的工程目录
     */
    public static void deleteFailedDir(File failed) {
        // A null or already missing directory needs no cleanup.
        if (failed == null || !failed.exists()) {
            return;
        }
        String root = EZAudioCutMTAPP.instance.storage.getProjectRootPath();
        if (root == null || root.isEmpty()) {
            return;
        }
        try {
            File parent = new File(root).getCanonicalFile();
            File target = failed.getCanonicalFile();
            // Only a direct child of the project root is deleted: with root /r, /r/p is removed,
            // while /r itself or /r/p/q is refused. Canonical forms are compared, so ".." segments
            // and symbolic links are resolved before the check.
            if (!parent.equals(target.getParentFile())) {
                Log.e("RMOpenedPrj", "\u62d2\u7edd\u5220\u9664\u5de5\u7a0b\u6839\u76ee\u5f55\u4e4b\u5916\u7684\u5931\u8d25\u76ee\u5f55: " + target);
                return;
            }
            if (!FileCopier.deleteRecursively(target)) {
                Log.w("RMOpenedPrj", "\u65e0\u6cd5\u6e05\u7406\u521b\u5efa\u5931\u8d25\u7684\u5de5\u7a0b\u76ee\u5f55: " + target);
            }
        } catch (Exception e) {
            // Any exception, including an IOException from canonicalisation, is logged and the
            // directory is left in place.
            Log.e("RMOpenedPrj", "\u6e05\u7406\u521b\u5efa\u5931\u8d25\u7684\u5de5\u7a0b\u76ee\u5f55\u5f02\u5e38", e);
        }
    }

    /**
     * 尝试保存新建工程。成功后清除自动保存文件。
     */
    public static boolean saveNewProject(RMPrj prj, String name) {
        if (name.length() == 0) {
            return false;
        }
        String root = EZAudioCutMTAPP.instance.storage.getProjectRootPath();
        if (root == null || root.length() == 0) {
            return false;
        }
        File projectDir = new File(root, name);
        // An existing directory is reused; only a failed mkdirs for a missing one aborts the save.
        if (!projectDir.exists() && !projectDir.mkdirs()) {
            return false;
        }
        // The project file sits inside its own directory under the same name, e.g. root /r and
        // name A give /r/A/A.prj.
        File prjFile = new File(projectDir, name + ".prj");
        boolean saved = prj.saveAsFile(prjFile.getAbsolutePath());
        if (saved) {
            prj.deleteAutoSaveFile();
        }
        return saved;
    }

    /**
     * 关闭当前打开的工程，释放全部资源。
     */
    public void close() {
        // Uses the same monitor as open, save and saveChanges, so closing cannot interleave with
        // them; open can call close while holding it because Java monitors are reentrant.
        synchronized (this) {
            if (project != null) {
                RecordController recordManager = this.recordManager;
                // Only flags are set here; nothing in this method waits for the recording to stop.
                if (recordManager != null) {
                    // 通知录音控制器及其录音任务停止
                    recordManager.cancelled = true;
                    RecordJob task = recordManager.currentTask;
                    if (task != null) {
                        task.stopRequested = true;
                    }
                }

                long duration = 0;
                // Multiplying by 1000 before dividing by 44100 keeps sub-second precision, e.g. a
                // span of 88200 gives 2000 ms.
                if (project != null) {
                    // 计算工程时长，换算成毫秒（假设采样率 44100 Hz）
                    duration = (project.getPrjEnd() - project.getPrjStart()) * 1000L / 44100;
                }

                if (exporter != null) {
                    // 释放波形导出器资源
                    exporter.releaseAll();
                    exporter = null;
                }

                if (volPanInfo != null) {
                    // 音量声像信息置空，便于下次重新初始化
                    volPanInfo = null;
                }

                if (recordInfo != null) {
                    // 录音信息置空
                    recordInfo = null;
                }

                // 计算工程占用磁盘空间，单位换算为字节
                String dir = getProjectDir();
                // Measured while project is still set, so getProjectDir returns this project's
                // directory (creating it if absent) rather than the cache directory. The megabyte
                // figure is scaled to bytes, e.g. 1.5 becomes 1572864.
                long size = (long) (FileCopier.sizeInMegabytes(new File(dir)) * 1024 * 1024);
                if (clipModel != null) {
                    // 设置工程持续时长
                    clipModel.setDuration(duration);

                    // 更新工程最后修改时间为当前时间
                    clipModel.setModifyDate(new Date());

                    // 标记工程为关闭状态
                    clipModel.setOpenFlag(false);

                    // 设置工程占用空间大小
                    clipModel.setSize(size);

                    // 将模型更新到数据库
                    EZAudioCutMTAPP.instance.getClipsDao().update(clipModel);
                }

                // 清空工程实体引用
                clipModel = null;

                if (project != null) {
                    // 停止自动保存
                    project.stopAutoSave();

                    // 关闭工程，释放本地资源
                    project.closeProject();

                    // 释放工程模型引用
                    project = null;
                }

                // Cleared so no directory of the closed project stays cached.
                cachedDir = null;
                RMPrj.clearMemoryPools();
                // 清理波形模型池，释放内存
                synchronized (WaveModelPool.class) {
                    WaveModelPool.pool.clear();
                }
                synchronized (BufferPool.class) {
                    BufferPool.buffers.clear();
                }
            } else {
                // 工程为空，清空数据库实体引用
                clipModel = null;
                cachedDir = null;
            }
        }
    }

    /**
     * 获取波形导出器（懒加载）
     */
    public WaveformRenderer getExporter() {
        // With no open project this returns null and builds nothing; otherwise the renderer is
        // built once and reused until close resets the field.
        if (isOpen()) {
            if (exporter == null) {
                exporter = new WaveformRenderer(project);
            }
            return exporter;
        } else {
            return null;
        }
    }

    /**
     * 获取当前工程
     */
    public RMPrj getProject() {
        return project != null ? project : null;
    }

    /**
     * 获取当前工程目录，如果工程未打开或无法构建目录路径则返回外部缓存目录。
     * <p>
     * 注意：每次调用都会确保目录存在。
     */
    public String getProjectDir() {
        // The volatile field is read once into prj so every step below works on the same project
        // even if open or close replaces it meanwhile.
        RMPrj prj = project;
        if (prj == null) {
            return ((EZAudioCutMTAPP) EZAudioCutMTAPP.instance.storage.target).getExternalCacheDir().getAbsolutePath();
        }

        String dir = cachedDir;
        if (dir == null || dir.length() == 0) {
            dir = projectFile(prj.getPrjName());
            if (dir == null) {
                return ((EZAudioCutMTAPP) EZAudioCutMTAPP.instance.storage.target).getExternalCacheDir().getAbsolutePath();
            }
            // 工程在此期间未被替换时才缓存目录
            if (prj == project) {
                cachedDir = dir;
            }
        }

        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // A missing directory is created on every call; a failed mkdirs is only logged, and
            // the path is still returned.
            if (!dirFile.mkdirs()) {
                Log.w("RMOpenedPrj", "\u65e0\u6cd5\u521b\u5efa\u5de5\u7a0b\u76ee\u5f55: " + dirFile.getAbsolutePath());
            }
        }
        return dirFile.getAbsolutePath();
    }

    /**
     * 获取录音管理器（懒加载，双重检查锁定）
     */
    public RecordController getRecordManager() {
        // Fast path without locking once the controller exists; the second read inside the lock
        // keeps two racing callers from building two controllers. A dedicated lock is used instead
        // of this, so lazy creation never waits on open, close or save.
        RecordController recordManager = this.recordManager;
        if (recordManager != null) {
            return recordManager;
        }
        synchronized (lock) {
            recordManager = this.recordManager;
            if (recordManager == null) {
                recordManager = new RecordController(this);
                this.recordManager = recordManager;
            }
            return recordManager;
        }
    }

    /**
     * 获取音量声像信息（懒加载）
     */
    public RMVolPanInfo getVolPanInfo() {
        if (isOpen()) {
            if (volPanInfo == null) {
                volPanInfo = new RMVolPanInfo(project);
            }
            return volPanInfo;
        } else {
            return null;
        }
    }

    /**
     * 判断工程中是否存在指定模式的录音缓存。
     */
    public boolean hasRecordCache(boolean exclusive) {
        if (project != null) {
            RMPrj prj = project;
            // The cache info is read while holding the project's own lock. A match needs a record
            // cache that is not the merged one and that answers isForStudioMode for the requested
            // mode; anything else, including no open project, gives false.
            prj.lock.lock();
            boolean matched = false;
            try {
                RMRecordCacheInfo info = prj.recordInfo;
                if (info != null) {
                    if (prj.mergedRecordInfo != info && info.isForStudioMode(exclusive)) {
                        matched = true;
                    }
                }
            } finally {
                prj.lock.unlock();
            }
            if (matched) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断工程是否已打开
     */
    public boolean isOpen() {
        return project != null;
    }

    /**
     * 打开指定工程
     *
     * @param clipModel 工程数据库模型（可为 null）
     * @return 打开成功返回 true，失败返回 false
     */
    public synchronized Boolean open(RMClipListModel clipModel) {
        // A null model fails at once without touching the current project.
        if (clipModel == null) {
            return Boolean.FALSE;
        }

        // Any open project is closed first, even if the new one later fails to open.
        if (project != null) {
            close();
        }

        // 保存模型的原始状态，以便失败时回滚
        boolean originalIsNew = clipModel.isNewItem();
        String originalUuid = clipModel.getUuid();
        boolean originalOpenFlag = clipModel.isOpenFlag();

        RMPrj prj = new RMPrj();
        String dir = null;
        boolean createdDir = false;
        File failedCreateDir = null;
        boolean dbInserted = false;
        boolean opened = false;

        Boolean success;
        try {
            if (originalIsNew) {
                success = prj.createProject();
                if (success) {
                    String projectName = prj.getPrjName();
                    String rootDir = EZAudioCutMTAPP.instance.storage.getProjectRootPath();
                    // 校验工程名和工程根目录
                    if (projectName == null || projectName.length() == 0) {
                        Log.e("RMOpenedPrj", "\u65b0\u5de5\u7a0b\u6807\u8bc6\u4e3a\u7a7a\uff0c\u7ec8\u6b62\u521b\u5efa");
                        success = false;
                    } else if (rootDir == null || rootDir.length() == 0) {
                        Log.e("RMOpenedPrj", "\u5de5\u7a0b\u6839\u76ee\u5f55\u65e0\u6548\uff0c\u7ec8\u6b62\u521b\u5efa");
                        success = false;
                    } else {
                        File target = new File(rootDir, projectName);
                        // An existing directory aborts creation, so the rollback never deletes a
                        // directory this call did not create.
                        if (target.exists()) {
                            Log.e("RMOpenedPrj", "\u65b0\u5de5\u7a0b\u76ee\u5f55\u5df2\u7ecf\u5b58\u5728\uff0c\u7ec8\u6b62\u521b\u5efa: " + projectName);
                            success = false;
                        } else {
                            // 目录此前不存在，失败时需要清理
                            createdDir = true;
                            // Recorded before saving, so a save that creates the directory and
                            // then fails still has it removed during rollback.
                            failedCreateDir = target;
                            success = saveNewProject(prj, projectName);
                        }
                    }
                    if (success) {
                        // The uuid becomes the project name, which is the directory and file name
                        // used when the project is opened again.
                        clipModel.setUuid(projectName);
                        clipModel.setNewItem(false);
                    }
                }
            } else {
                // 打开现有工程：检查主.prj和备份.prj
                boolean found = false;
                // The candidates are the main file and its .bak copy, e.g. uuid X under root /r
                // gives /r/X/X.prj, then /r/X/X.prj.bak; only non-empty regular files are
                // considered.
                String target = EZAudioCutMTAPP.instance.storage.getProjectRootPath() + "/" + clipModel.getUuid() + "/" + clipModel.getUuid() + ".prj";
                String[] candidates = new String[]{target, target + ".bak"};
                for (String path : candidates) {
                    File file = new File(path);
                    if (file.isFile() && file.length() != 0) {
                        // A backup is first copied over the main file and skipped if that copy
                        // fails; the project is always loaded from the main path, and the first
                        // candidate that loads ends the loop.
                        boolean shouldRestore = !path.equals(target) && !FileCopier.copyFile(path, target);
                        if (!shouldRestore) {
                            if (prj.createProjectWithFile(target)) {
                                found = true;
                                break;
                            }
                        }
                    }
                }
                success = found;
            }

            if (success) {
                // Both branches converge here: the loaded name must be non-empty and resolve to a
                // project directory, or the open fails.
                String prjName = prj.getPrjName();
                if (prjName != null && prjName.length() != 0) {
                    dir = projectFile(prjName);
                    if (dir == null) {
                        Log.e("RMOpenedPrj", "\u5de5\u7a0b\u76ee\u5f55\u65e0\u6548\uff0c\u7ec8\u6b62\u6253\u5f00: " + prjName);
                        success = false;
                    }
                } else {
                    Log.e("RMOpenedPrj", "\u5de5\u7a0b\u5df2\u52a0\u8f7d\uff0c\u4f46\u5de5\u7a0b\u6807\u8bc6\u4e3a\u7a7a\uff0c\u7ec8\u6b62\u6253\u5f00");
                    success = false;
                }
            }

            if (success) {
                prj.loadRecordCache();
                clipModel.setOpenFlag(true);
                // Existing projects only get their row updated; a new project needs an insert, and
                // a failed insert fails the whole open so the files just created are rolled back.
                if (!originalIsNew) {
                    // 打开已有工程时更新数据库记录
                    EZAudioCutMTAPP.instance.getClipsDao().update(clipModel);
                } else {
                    dbInserted = EZAudioCutMTAPP.instance.getClipsDao().addModel(clipModel);
                    if (!dbInserted) {
                        Log.e("RMOpenedPrj", "\u65b0\u5de5\u7a0b\u5df2\u4fdd\u5b58\uff0c\u4f46\u6570\u636e\u5e93\u5199\u5165\u5931\u8d25: " + clipModel.getUuid());
                        success = false;
                    }
                }
            }

            // Fields are published only after every step succeeded; project is assigned last, and
            // since it is volatile, a thread that sees it non-null also sees the clip model and
            // directory set before it.
            if (success) {
                prj.beginAutoSave();
                this.clipModel = clipModel;
                cachedDir = dir;
                project = prj;
                opened = true;
            }
            // The finally block runs before this value is returned, so a false result is already
            // rolled back.
            return success;
        } finally {
            // 失败或异常时关闭工程并回滚
            if (!opened) {
                // opened stays false both on a false result and on any exception thrown above, so
                // both paths reach this rollback.
                cachedDir = null;
                try {
                    prj.closeProject();
                } catch (RuntimeException e) {
                    Log.e("RMOpenedPrj", "\u5173\u95ed\u521b\u5efa\u6216\u6253\u5f00\u5931\u8d25\u7684\u5de5\u7a0b\u5f02\u5e38", e);
                }
                // 回滚新工程的数据库记录和磁盘目录
                if (originalIsNew) {
                    // Only a new project is undone: its row and directory cleanups each catch
                    // their own errors, so the model fields are still restored afterwards.
                    if (dbInserted) {
                        try {
                            if (!EZAudioCutMTAPP.instance.getClipsDao().delete(clipModel)) {
                                Log.e("RMOpenedPrj", "\u65b0\u5de5\u7a0b\u56de\u6eda\u6570\u636e\u5e93\u8bb0\u5f55\u5931\u8d25: " + clipModel.getUuid());
                            }
                        } catch (RuntimeException dbRollbackError) {
                            Log.e("RMOpenedPrj", "\u65b0\u5de5\u7a0b\u56de\u6eda\u6570\u636e\u5e93\u8bb0\u5f55\u5f02\u5e38: " + clipModel.getUuid(), dbRollbackError);
                        }
                    }
                    if (createdDir) {
                        deleteFailedDir(failedCreateDir);
                    }
                    // 恢复模型的原始状态
                    clipModel.setUuid(originalUuid);
                    clipModel.setNewItem(true);
                    clipModel.setOpenFlag(originalOpenFlag);
                }
            }
        }
    }

    /**
     * 保存当前工程（不关闭）。保存成功后清除自动保存文件。
     */
    public Boolean save() {
        synchronized (this) {
            if (project == null) {
                return Boolean.FALSE;
            } else {
                // Captured before saving: whether the active record cache's file is already
                // imported into the project, which decides below whether the recovery cache may be
                // dropped.
                RMRecordCacheInfo recordInfo = project.getCurrentRecordInfo();
                boolean needsDeferredRecordClear = recordInfo != null && project.hasImportedFile(recordInfo.filePath);
                // Built from getProjectDir, which also creates the directory if it is missing.
                String prjFile = getProjectDir() + "/" + project.getPrjName() + ".prj";
                boolean saved = project.saveAsFile(prjFile);
                if (saved) {
                    project.deleteAutoSaveFile();
                    if (needsDeferredRecordClear) {
                        // A failed discard is only logged while the record is still unmerged; the
                        // save result alone decides the return value.
                        if (project.discardRecordCache(recordInfo)) {
                            Log.i("RMOpenedPrj", "\u6b63\u5f0f\u5de5\u7a0b\u5df2\u5305\u542b\u5f55\u97f3\uff0c\u5f55\u97f3\u6062\u590d\u7f13\u5b58\u6e05\u7406\u5b8c\u6210");
                        } else if (project.isActiveRecordUnmerged(recordInfo)) {
                            Log.w("RMOpenedPrj", "\u6b63\u5f0f\u5de5\u7a0b\u5df2\u4fdd\u5b58\uff0c\u4f46\u5f55\u97f3\u6062\u590d\u7f13\u5b58\u6e05\u7406\u5931\u8d25");
                        }
                    }
                }
                return saved;
            }
        }
    }

    /**
     * 保存当前工程的修改（不关闭工程）
     */
    public Boolean saveChanges() {
        synchronized (this) {
            if (project != null) {
                // Auto-save is stopped before the save and restarted afterwards, whether or not the
                // save succeeds.
                project.stopAutoSave();
                // save takes the same monitor again, which Java's reentrant monitors allow.
                boolean result = this.save();
                if (result) {
                    // 保存成功后才删除自动保存文件
                    project.deleteAutoSaveFile();
                }
                project.beginAutoSave();
                // 返回保存结果（成功为true，失败为false）
                return result;
            } else {
                return Boolean.FALSE;
            }
        }
    }
}
