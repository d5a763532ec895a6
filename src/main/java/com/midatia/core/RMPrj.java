/*
 * Wraps a native audio-project engine behind one Java object that owns a single native handle,
 * prjHandle, which createProject or createProjectWithFile obtains and closeProject releases. Most
 * instance methods pass the current handle straight to a static native call; only some check it
 * for zero first. Alongside the native state it keeps a recording-recovery cache (recordInfo and
 * mergedRecordInfo) that is loaded from, saved to and deleted from the project folder, and the
 * ReentrantLock guards that cache. The instance monitor guards handle creation, closing and
 * several autosave calls, and stateLock serialises closing, stopping autosave and creating the
 * stream manager.
 */
package com.midatia.core;

import android.os.Looper;
import android.util.Log;

import com.midatia.core.RMAudioMarkerGen.RMMarkTrackPos;
import com.midatia.core.RMRecordInfo.RMRecObjMarkerModel;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance can serve several projects in turn: each create call overwrites prjHandle and
 * closeProject resets it to 0, so every wrapper uses whatever handle the field holds when it reads
 * it.
 */
public class RMPrj {
    /**
     * The recovery cache in use for the open project, or null. loadRecordCache sets it under lock,
     * and deleteRecordFiles clears it once the files on disk are gone.
     */
    public RMRecordCacheInfo recordInfo = null;
    /**
     * Guards recordInfo, mergedRecordInfo and markerList. restoreRecordMarkers and addRecordMarker
     * also hold it around GetTagMarkIndex and PlusTagMarkIndex, so those two methods cannot
     * interleave between reading a tag index and advancing it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Held by closeProject, stopAutoSave and getStreamManager. closeProject takes the instance
     * monitor while it holds this lock, so the lock order is stateLock first and then this.
     */
    public final Object stateLock = new Object();
    public final RMAutoSaver autoSaver = new RMAutoSaver();
    /**
     * One shared list that getRecordMarkersInRange clears and refills on every call, so a result
     * returned earlier changes when the method is called again.
     */
    public final ArrayList markerList = new ArrayList();
    /**
     * Created lazily by getStreamManager with a copy of the handle. closeProject zeroes that copy
     * and drops this reference.
     */
    public RMStreamManager streamManager = null;
    /**
     * A value of 0 means no project is open. It is volatile so that the unsynchronised wrappers
     * see the latest value, and many of them pass it to native code without checking for 0.
     */
    public volatile long prjHandle = 0;

    /**
     * Set to the current recordInfo by endEditObject once that recording has been merged into the
     * project. While the two refer to the same object, isActiveRecordUnmerged returns false.
     * Loading or deleting the cache resets it to null.
     */
    public RMRecordCacheInfo mergedRecordInfo = null;
    /**
     * Native entry points. Almost all take the project handle first. The wrappers below read their
     * int results as success either when nonzero or, for some calls, only when exactly 1.
     */
    private static native int ActTrkIdx(long handle);

    private static native int AddAudioToPrjFileList(long handle, String filePath, String fileName);

    private static native int AddAudioToTrk(long handle, String filePath, String projectPath, int trkIdx, long pos, int flag);

    private static native int AddObjMarkerWithTrack(long handle, int trkIdx, long pos, int markIndex, int flag);

    private static native int AddObjMarkerWithTrackPos(long handle, long pos);

    private static native int AddObjMarkersWithTrack(long handle, int trkIdx, long[] positions, int[] markIndexes, int flag);

    private static native int AddVP(long handle, int index, long pos);

    private static native void AdjustObj(long handle, RMObjAdjustInfo info, int mode);

    private static native void BeginAutoSave(long handle);

    private static native int BeginEditObj(long handle);

    private static native int CanCopy(long handle);

    private static native int CanCopyRange(long handle);

    private static native int CanCutRange(long handle);

    private static native int CanDeleteActive(long handle);

    private static native int CanEditActive(long handle);

    private static native int CanMerge(long handle);

    private static native int CanPaste(long handle);

    private static native int CanRedo(long handle);

    private static native int CanSplit(long handle);

    private static native int CanTrim(long handle);

    private static native int CanUndo(long handle);

    private static native boolean CheckAndActivateMandatoryAutoSaveForUserEdit(long handle);

    private static native void ClearAllMemoryPools();

    private static native void ClosePrj(long handle);

    private static native int CopyActiveObjects(long handle);

    private static native int CopySelRange(long handle);

    private static native long CurUnitPos(long handle);

    private static native int CutSelRange(long handle);

    private static native int DeleteAutoSaveFile(long handle);

    private static native int DeleteTrack(long handle, int trkIdx);

    private static native int DeleteVP(long handle, int trkIdx, int objIdx, int vpIdx);

    private static native int EditLRMute(long handle, int trkIdx, int objIdx, int mute);

    private static native int EditLRSimulate(long handle, int trkIdx, int objIdx, int simulate);

    private static native void EndAutoSave(long handle);

    private static native int EndEditObj(long handle);

    private static native boolean EndRecordMoveWithAutoSave(long handle, RMRecordMoveInfo info, int flag);

    private static native void GainObject(long handle, RMObjGainInfo info, int mode);

    private static native RMAudioModel[] GetAudioInPageRangeWithTrack(long handle, int trkIdx, Class modelClass, Class streamClass);

    private static native long GetAudioTotalStreamLen(long handle, int trkIdx, int objIdx);

    private static native RMVPModelInfo[] GetAudioVPModel(long handle, int trkIdx, int objIdx, Class modelClass);

    private static native RMVPModelInfo[] GetAudioVPModelFromRange(long handle, int trkIdx, int objIdx, long start, long end, Class modelClass);

    private static native long[] GetCutPointsInPageRangeWithTrack(long handle, int trkIdx, int objIdx);

    private static native RMRange GetExportRange(long handle, Class rangeClass);

    private static native RMAudioIndexInfo GetFirstActiveObj(long handle, Class infoClass);

    private static native long GetHeadCursorPos(long handle);

    private static native RMAudioSrc[] GetImportSrcFile(long handle, Class srcClass);

    private static native RMMarkTrackPos[] GetMixTrackAudioMarkTrackPosWithRange(long handle, Class posClass, long start, long end);

    private static native int GetObjIndexWithTrack(long handle, int trkIdx, long pos);

    private static native RMObjMarkerModel[] GetObjMarkerInfoWithRange(long handle, Class markerClass, int trkIdx, int objIdx, long start, long end);

    private static native long GetPageRange(long handle);

    private static native long GetPrjEnd(long handle);

    private static native long GetPrjLen(long handle);

    private static native String GetPrjName(long handle);

    private static native long GetPrjStart(long handle);

    private static native RMRange GetSelRange(long handle, Class rangeClass);

    private static native RMSnapInfo[] GetSnapPos(long handle, int trkIdx, int objIdx, int snapFlag, int markerFlag, Class snapClass);

    private static native long GetStreamLen(long handle);

    private static native int GetTagMarkIndex(long handle);

    private static native RMAudioModel GetTrackAudio(long handle, int trkIdx, int objIdx, Class modelClass, Class streamClass, int flag);

    private static native int GetTrackAudioCount(long handle, int trkIdx);

    private static native int GetTrackCount(long handle);

    private static native long GetTrackPreBegin(long handle, int trkIdx, long pos);

    private static native int GetVPCount(long handle, int trkIdx, int objIdx);

    private static native boolean IsMandatoryAutoSaveActive(long handle);

    private static native int IsNeedRecoverSTMode(long handle);

    /**
     * This call takes no handle, so isProjectLoadable works when no project is open.
     */
    private static native boolean IsProjectFileLoadable(String prjFile);

    private static native int IsSTMode(long handle);

    private static native int IsTrackObjActive(long handle, int trkIdx, int objIdx);

    private static native int MergeActive(long handle);

    private static native void MoveActiveObjects(long handle, RMMoveAudioInfo info, int trkIdx);

    private static native void MoveVP(long handle, RMVPMoveInfo info, int isMove);

    private static native int NewTrack(long handle, String name);

    /**
     * Returns the new handle, and the create methods treat 0 as failure. createProject passes null
     * as the path.
     */
    private static native long NewWithFile(String filePath);

    private static native int PasteObjects(long handle);

    private static native float PlaySpeed(long handle);

    private static native void PlusTagMarkIndex(long handle);

    private static native RMObjAdjustInfo PrepareAdjust(long handle, Class infoClass, int index, int trackIdx, int startTimeMs, int endTimeMs);

    private static native boolean PrepareAutoSaveForRecord(long handle);

    private static native int PrepareAutoSaveForRecordEnd(long handle);

    private static native RMMoveAudioInfo PrepareMoveActiveObjects(long handle, Class infoClass, int trkIdx);

    private static native RMVPMoveInfo PrepareMoveVP(long handle, int trkIdx, int objIdx, int vpIdx, Class infoClass);

    private static native RMObjGainInfo PrepareObjGain(long handle, Class infoClass, int trkIdx, int objIdx, int mode);

    private static native RMRecordMoveInfo PrepareRecord(long handle, Class infoClass, int trkIdx, long pos);

    private static native boolean RecordMove(long handle, RMRecordMoveInfo info);

    private static native int RecoverEditObj(long handle);

    private static native int RedoWithSceneType(long handle);

    private static native int RemoveActiveObjects(long handle);

    private static native int RemoveObjMarker(long handle, int trkIdx, int objIdx, int markIdx);

    private static native int RenamePrjName(long handle, String name);

    private static native int ReplaceTrackObjWithFile(long handle, int trkIdx, int objIdx, String filePath, String srcName, int flag);

    private static native void ResumeAutoSave(long handle);

    private static native int SaveAsFile(long handle, String filePath);

    private static native boolean SaveCurrentAutoSaveVersion(long handle);

    private static native void SetActiveIdx(long handle, int trkIdx);

    private static native void SetCurUnitPos(long handle, long pos);

    private static native void SetHeadCursorPos(long handle, long pos);

    /**
     * This call takes no handle, so the value is set without reference to any open project.
     */
    private static native void SetMiniPageRange(long range);

    private static native void SetPageRange(long handle, long range);

    private static native void SetProjectRootFolder(String folder);

    private static native void SetSelRange(long handle, long start, long end);

    private static native int SetTrackObjActive(long handle, int trkIdx, int objIdx, int active);

    private static native int SplitAtHeadCursor(long handle);

    private static native boolean SyncPausedAutoSaveForRecordEnd(long handle);

    private static native int TrimAudioFromSelRange(long handle);

    private static native int UndoWithSceneType(long handle);

    private static native void UnselAllObject(long handle);

    /**
     * Static and handle-free, so it can be called before any project is created.
     */
    public static void setMiniPageRangeValue(long page) {
        SetMiniPageRange(page);
    }

    public static void setProjectRoot(String root) {
        SetProjectRootFolder(root);
    }

    /**
     * Resolves a project name to a folder under the app's storage root. For example, root R and
     * name N give R/N. It returns null for a null or empty name or root, and does not check
     * whether the folder exists.
     */
    public static File getProjectFolder(String prjName) {
        if (prjName == null || prjName.length() == 0) {
            return null;
        }
        String root = EZAudioCutMTAPP.instance.storage.getProjectRootPath();
        if (root == null || root.length() == 0) {
            return null;
        }
        return new File(root, prjName);
    }

    public static void clearMemoryPools() {
        ClearAllMemoryPools();
    }

    public static boolean isProjectLoadable(String prjFile) {
        // A null path returns false without reaching native code.
        return prjFile != null && IsProjectFileLoadable(prjFile);
    }

    /**
     * Stores the new handle under the instance monitor. A handle that is already open is not
     * closed here, so it is simply replaced.
     */
    public final boolean createProject() {
        boolean ok;
        synchronized (this) {
            this.prjHandle = NewWithFile(null);
            ok = this.prjHandle != 0;
        }
        return ok;
    }

    /**
     * Same as createProject, but the native side is given filePath. The result is true only when
     * the returned handle is nonzero.
     */
    public final boolean createProjectWithFile(String filePath) {
        boolean ok;
        synchronized (this) {
            this.prjHandle = NewWithFile(filePath);
            ok = this.prjHandle != 0;
        }
        return ok;
    }

    /**
     * Ends autosave and releases the native project, then tears down the autosaver. It does
     * nothing when no project is open.
     */
    public final void closeProject() {
        synchronized (this.stateLock) {
            long handle = this.prjHandle;
            if (handle == 0) {
                return;
            }

            RMStreamManager sm;
            // Reads the stream manager under the instance monitor, the same lock under which the
            // close step below nulls it.
            synchronized (this) {
                sm = this.streamManager;
            }

            if (sm != null) {
                // Zeroes the manager's copy of the handle under the manager's own monitor before
                // the native project is closed.
                synchronized (sm) {
                    sm.handle = 0;
                }
            }

            // The same f, EndAutoSave, b sequence as stopAutoSave, run with the snapshotted
            // handle.
            this.autoSaver.f();
            EndAutoSave(handle);
            this.autoSaver.b();

            synchronized (this) {
                // Re-checks the handle, because createProject takes only the instance monitor and
                // not stateLock, and so may have replaced it since the snapshot. A newer handle is
                // left open.
                if (this.prjHandle == handle) {
                    ClosePrj(handle);
                    this.prjHandle = 0;
                    this.streamManager = null;
                }
            }

            // A second f and b pass follows, and then shutdown is called on the autosaver's g and
            // f fields.
            RMAutoSaver saver = this.autoSaver;
            saver.f();
            saver.b();
            saver.g.shutdown();
            saver.f.shutdown();
        }
    }

    /**
     * Takes no lock; the handle check and the native call read the volatile field separately.
     */
    public final void deleteAutoSaveFile() {
        if (this.prjHandle != 0) {
            DeleteAutoSaveFile(this.prjHandle);
        }
    }

    public final long getPrjStart() {
        return GetPrjStart(this.prjHandle);
    }

    public final long getPrjEnd() {
        return GetPrjEnd(this.prjHandle);
    }

    public final long getPrjLen() {
        return GetPrjLen(this.prjHandle);
    }

    public final float getPlaySpeed() {
        return PlaySpeed(this.prjHandle);
    }

    public final int getTrackCount() {
        return GetTrackCount(this.prjHandle);
    }

    public final long getPageRange() {
        return GetPageRange(this.prjHandle);
    }

    public final void setPageRange(long range) {
        SetPageRange(this.prjHandle, range);
    }

    public final long getStreamLen() {
        return GetStreamLen(this.prjHandle);
    }

    public final void newTrack() {
        NewTrack(this.prjHandle, "");
    }

    public final void deleteTrack(int index) {
        DeleteTrack(this.prjHandle, index);
    }

    public final long getCurUnitPos() {
        return CurUnitPos(this.prjHandle);
    }

    public final void setCurUnitPos(long pos) {
        SetCurUnitPos(this.prjHandle, pos);
    }

    /**
     * Compares only the last path component of each imported source. For example, a source path
     * ending in take1.wav matches the name "take1.wav" whatever its folder. It returns false with
     * no project, no name or no source list.
     */
    public final boolean hasImportedFile(String fileName) {
        if (this.prjHandle == 0 || fileName == null || fileName.length() == 0) {
            return false;
        }
        RMAudioSrc[] srcFiles = getImportSrcFiles();
        if (srcFiles == null) {
            return false;
        }
        for (RMAudioSrc src : srcFiles) {
            if (src != null && src.filePath != null && fileName.equals(new File(src.filePath).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Differs from addAudioToTrack only in passing flag 1 instead of 0.
     */
    public final int addAudioToTrackWithFlag(int index, long pos, String filePath, String projectPath) {
        return AddAudioToTrk(this.prjHandle, filePath, projectPath, index, pos, 1);
    }

    public final int addAudioToTrack(int index, long pos, String filePath, String projectPath) {
        return AddAudioToTrk(this.prjHandle, filePath, projectPath, index, pos, 0);
    }

    /**
     * Checks the handle and calls native code inside the monitor that closeProject uses around
     * ClosePrj, so the project cannot be closed between the check and the call.
     */
    public final boolean addAudioToPrjFileList(String filePath, String fileName) {
        boolean ok;
        synchronized (this) {
            if (this.prjHandle == 0) {
                return false;
            }
            ok = AddAudioToPrjFileList(this.prjHandle, filePath, fileName) != 0;
        }
        return ok;
    }

    public final RMAudioSrc[] getImportSrcFiles() {
        return GetImportSrcFile(this.prjHandle, RMAudioSrc.class);
    }

    /**
     * Any nonzero native result counts as success.
     */
    public final boolean saveAsFile(String filePath) {
        return this.prjHandle != 0 && SaveAsFile(this.prjHandle, filePath) != 0;
    }

    public final boolean renamePrjName(String name) {
        // Only a native result of exactly 1 counts as success here.
        return this.prjHandle != 0 && RenamePrjName(this.prjHandle, name) == 1;
    }

    public final String getPrjName() {
        String prjName;
        // Holds the monitor so the handle cannot be closed between the zero check and GetPrjName.
        // It returns null when no project is open.
        synchronized (this) {
            if (this.prjHandle == 0) {
                return null;
            }
            prjName = GetPrjName(this.prjHandle);
        }
        return prjName;
    }

    // Loads the pending recording cache of the current project, migrating the legacy cache file if needed.
    public final void loadRecordCache() {
        String prjName = getPrjName();
        if (prjName == null || prjName.length() == 0) {
            Log.w("RMPrj", "工程标识为空，跳过录音缓存加载");
            return;
        }
        File dir = getProjectFolder(prjName);
        if (dir == null) {
            Log.w("RMPrj", "工程目录无效，跳过录音缓存加载: ".concat(prjName));
            return;
        }
        // The v2 JSON file takes precedence. The legacy file is looked at only when the v2 file is
        // absent.
        File recordFile = new File(dir, "recording_v2.json");
        RMRecordCacheInfo info;
        if (recordFile.exists()) {
            info = RMRecordCacheInfo.loadWithPath(recordFile.getAbsolutePath());
            // An unreadable cache, or one whose project does not match, aborts the load and leaves
            // any recordInfo already in memory unchanged.
            if (info == null || !info.isForProject(prjName)) {
                Log.e("RMPrj", "录音缓存无效或不属于当前工程: " + recordFile.getAbsolutePath());
                return;
            }
        } else {
            File legacyFile = new File(dir, "recording_x");
            if (!legacyFile.exists()) {
                // With neither file present there is nothing to recover, and the fields are left
                // as they were.
                return;
            }
            info = RMRecordCacheInfo.loadLegacyWithPath(legacyFile.getAbsolutePath(), prjName);
            // Migration writes the v2 file before the legacy file is touched. If the load or the
            // save fails, the legacy file is kept for a later attempt.
            if (info == null || !info.saveToPath(recordFile.getAbsolutePath())) {
                Log.e("RMPrj", "旧录音缓存迁移失败: " + legacyFile.getAbsolutePath());
                return;
            }
            // A failed delete is only logged, because the v2 file already exists and will be
            // preferred on the next load.
            if (!legacyFile.delete()) {
                Log.w("RMPrj", "旧录音缓存已迁移，但删除失败: " + legacyFile.getAbsolutePath());
            }
        }
        ReentrantLock l = this.lock;
        l.lock();
        try {
            // Publishes the new cache under lock and clears mergedRecordInfo, so the freshly
            // loaded cache counts as unmerged.
            this.recordInfo = info;
            this.mergedRecordInfo = null;
        } finally {
            l.unlock();
        }
        Log.i("RMPrj", "已加载待恢复录音缓存: " + recordFile.getAbsolutePath());
    }

    public final RMRecordCacheInfo getCurrentRecordInfo() {
        ReentrantLock l = this.lock;
        l.lock();
        try {
            return this.recordInfo;
        } finally {
            l.unlock();
        }
    }

    /**
     * Compares by identity. This is true only for the exact cache object currently held that has
     * not yet been marked merged by endEditObject.
     */
    public final boolean isActiveRecordUnmerged(RMRecordCacheInfo info) {
        ReentrantLock l = this.lock;
        l.lock();
        try {
            return info != null && this.recordInfo == info && this.mergedRecordInfo != info;
        } finally {
            l.unlock();
        }
    }

    public final boolean discardRecordCache(RMRecordCacheInfo info) {
        ReentrantLock l = this.lock;
        l.lock();
        try {
            // The identity check stops a caller holding an outdated cache object from deleting the
            // current project's files. The deletion runs while the lock is held.
            if (info != null && this.recordInfo == info) {
                return deleteRecordFiles();
            }
            return false;
        } finally {
            l.unlock();
        }
    }

    /**
     * Does not take the lock itself. discardRecordCache calls it with the lock already held. It
     * returns false and keeps the files when the project folder cannot be resolved.
     */
    public final boolean deleteRecordFiles() {
        String oldPath;
        File dir = getProjectFolder(getPrjName());
        if (dir == null) {
            oldPath = null;
        } else {
            oldPath = new File(dir, "recording_x").getAbsolutePath();
        }
        String recordFile = getRecordJsonPath();
        if (oldPath == null || recordFile == null) {
            Log.w("RMPrj", "工程目录无效，保留录音恢复缓存");
            return false;
        }
        File old = new File(oldPath);
        // The legacy file is deleted first. If that fails, the method returns false with the v2
        // file and both fields untouched.
        if (old.exists() && !old.delete()) {
            return false;
        }
        File current = new File(recordFile);
        // A missing v2 file counts as already deleted. The fields are cleared only after both
        // files are gone.
        if (!current.exists() || current.delete()) {
            this.recordInfo = null;
            this.mergedRecordInfo = null;
            return true;
        }
        return false;
    }

    // Returns the number of cached markers that could not be restored into the project.
    public final int restoreRecordMarkers(RMRecordCacheInfo info) {
        int skipped;
        ReentrantLock l = this.lock;
        l.lock();
        try {
            long handle = this.prjHandle;
            skipped = 0;
            // Does nothing and returns 0 when no project is open, info is null, or info is no
            // longer the current cache object.
            if (handle != 0 && info != null && this.recordInfo == info) {
                List<RMRecObjMarkerModel> markers = info.markers;
                if (markers != null && !markers.isEmpty()) {
                    // Iterates as Object so that null or wrongly typed entries are counted and
                    // logged instead of failing on a cast.
                    for (Object item : info.markers) {
                        if (!(item instanceof RMRecObjMarkerModel)) {
                            skipped++;
                            Log.w("RMPrj", "录音恢复跳过类型无效的 Marker: "
                                    + (item == null ? "null" : item.getClass().getName()));
                            continue;
                        }
                        RMRecObjMarkerModel marker = (RMRecObjMarkerModel) item;
                        // Markers before the recording's start position are not restored and count
                        // as skipped. For example, with recStartPos 5000, a marker at 4000 is
                        // skipped and one at 6000 is added on info.nTrack.
                        if (marker.lPos >= info.recStartPos) {
                            int markIndex = GetTagMarkIndex(this.prjHandle);
                            if (AddObjMarkerWithTrack(this.prjHandle, info.nTrack, marker.lPos, markIndex, 0) != 0) {
                                // The tag index advances only when the native add succeeded, so a
                                // failed add does not use up an index.
                                PlusTagMarkIndex(this.prjHandle);
                                continue;
                            }
                        }
                        // Reached both for markers before the start position and for markers whose
                        // native add returned 0. For example, three markers that are null, too
                        // early and added return 2.
                        skipped++;
                    }
                }
            }
        } finally {
            l.unlock();
        }
        return skipped;
    }

    /**
     * Copies marker positions and indexes into arrays under the lock, then makes a single native
     * call after releasing it. The handle is read at that point.
     */
    public final boolean addRecordMarkersToTrack() {
        long[] positions;
        int[] indexes;
        int trkIdx;
        ReentrantLock l = this.lock;
        l.lock();
        try {
            RMRecordCacheInfo info = this.recordInfo;
            if (info != null && info.markers != null && !info.markers.isEmpty()) {
                trkIdx = info.nTrack;
                int size = info.markers.size();
                positions = new long[size];
                indexes = new int[size];
                for (int i = 0; i < size; i++) {
                    RMRecObjMarkerModel marker = info.markers.get(i);
                    if (marker == null) {
                        // placeholder entry for a missing marker
                        positions[i] = Long.MIN_VALUE;
                        indexes[i] = 0;
                    } else {
                        positions[i] = marker.lPos;
                        indexes[i] = marker.uIndex;
                    }
                }
            } else {
                // With no cache or no markers, the native call still runs, with empty arrays and
                // track 0.
                positions = new long[0];
                indexes = new int[0];
                trkIdx = 0;
            }
        } finally {
            l.unlock();
        }
        return AddObjMarkersWithTrack(this.prjHandle, trkIdx, positions, indexes, 0) != 0;
    }

    /**
     * Collects the cached markers that fall in the visible window from the current unit position
     * to that position plus the page range. It returns null when there is no cache or it has no
     * markers, and otherwise returns the shared markerList.
     */
    public final ArrayList getRecordMarkersInRange() {
        RMRecordCacheInfo info = this.recordInfo;
        if (info == null || info.markers.isEmpty()) {
            return null;
        }
        ReentrantLock l = this.lock;
        l.lock();
        try {
            long curPos = CurUnitPos(this.prjHandle);
            long pageRange = GetPageRange(this.prjHandle);
            this.markerList.clear();
            for (int i = 0; i < this.recordInfo.markers.size(); i++) {
                RMRecObjMarkerModel marker = this.recordInfo.markers.get(i);
                long t = marker.lPos;
                // For example, with curPos 1000 and pageRange 500, a marker at 900 is skipped,
                // markers at 1000 and 1500 are kept, and one at 1501 ends the scan. Later markers
                // are therefore found only if the list is in ascending lPos order.
                if (t >= curPos) {
                    if (t > pageRange + curPos) {
                        break;
                    }
                    this.markerList.add(marker);
                }
            }
        } finally {
            l.unlock();
        }
        return this.markerList;
    }

    public final RMStreamManager getStreamManager() {
        // Under stateLock, this cannot run between closeProject's snapshot and its release, so it
        // never builds a manager for a handle that is being closed. It returns null when no
        // project is open.
        synchronized (this.stateLock) {
            if (this.prjHandle != 0) {
                if (this.streamManager == null) {
                    long handle = this.prjHandle;
                    RMStreamManager manager = new RMStreamManager();
                    manager.handle = 0;
                    manager.handle = handle;
                    this.streamManager = manager;
                }
                return this.streamManager;
            }
        }
        return null;
    }

    public final void unselAllObject() {
        UnselAllObject(this.prjHandle);
    }

    public final void cutSelRange() {
        CutSelRange(this.prjHandle);
    }

    public final void trimAudioFromSelRange() {
        TrimAudioFromSelRange(this.prjHandle);
    }

    public final void copySelRange() {
        CopySelRange(this.prjHandle);
    }

    public final int pasteObjects() {
        return PasteObjects(this.prjHandle);
    }

    public final void removeActiveObjects() {
        RemoveActiveObjects(this.prjHandle);
    }

    public final int undo() {
        return UndoWithSceneType(this.prjHandle);
    }

    public final int redo() {
        return RedoWithSceneType(this.prjHandle);
    }

    public final boolean canCutRange() {
        return CanCutRange(this.prjHandle) != 0;
    }

    public final boolean canCopyRange() {
        return CanCopyRange(this.prjHandle) != 0;
    }

    public final boolean canTrim() {
        return CanTrim(this.prjHandle) != 0;
    }

    public final boolean canUndo() {
        return CanUndo(this.prjHandle) != 0;
    }

    public final boolean canRedo() {
        return CanRedo(this.prjHandle) != 0;
    }

    public final boolean canCopy() {
        return CanCopy(this.prjHandle) != 0;
    }

    public final boolean canDeleteActive() {
        return CanDeleteActive(this.prjHandle) != 0;
    }

    /**
     * The native begin runs only when IsSTMode reports 0. Otherwise the method returns 0 without
     * calling it.
     */
    public final int beginEditObj() {
        return IsSTMode(this.prjHandle) == 0 ? BeginEditObj(this.prjHandle) : 0;
    }

    /**
     * Runs the native end only when IsSTMode is nonzero, the reverse of beginEditObj. Otherwise it
     * returns 0.
     */
    public final int endEditObject() {
        if (IsSTMode(this.prjHandle) == 0) {
            return 0;
        }
        // The cache is captured before EndEditObj, so the merge check below refers to the
        // recording that was current when the edit ended.
        RMRecordCacheInfo mergedInfo = getCurrentRecordInfo();
        int count = EndEditObj(this.prjHandle);
        // The cache counts as merged only when the native end returned nonzero and the cache's
        // filePath matches an imported source's file name, as hasImportedFile compares them.
        if (count != 0 && mergedInfo != null && hasImportedFile(mergedInfo.filePath)) {
            ReentrantLock l = this.lock;
            l.lock();
            try {
                // Marks it merged only if no other cache was loaded meanwhile. The files on disk
                // are left in place.
                if (this.recordInfo == mergedInfo) {
                    this.mergedRecordInfo = mergedInfo;
                    Log.i("RMPrj", "单轨录音已合并到多轨，保留磁盘缓存但停止当前会话恢复");
                }
            } finally {
                l.unlock();
            }
        }
        return count;
    }

    public final boolean canEditActive() {
        return CanEditActive(this.prjHandle) != 0;
    }

    public final boolean isNeedRecoverSTMode() {
        // Only a native result of exactly 1 means true.
        return IsNeedRecoverSTMode(this.prjHandle) == 1;
    }

    public final boolean recoverEditObj() {
        // Only a native result of exactly 1 counts as success.
        return RecoverEditObj(this.prjHandle) == 1;
    }

    public final int getSTMode() {
        return IsSTMode(this.prjHandle);
    }

    public final void copyActiveObjects() {
        CopyActiveObjects(this.prjHandle);
    }

    public final boolean canSplit() {
        return CanSplit(this.prjHandle) != 0;
    }

    public final boolean splitAtHeadCursor() {
        return SplitAtHeadCursor(this.prjHandle) != 0;
    }

    public final boolean canMerge() {
        return CanMerge(this.prjHandle) != 0;
    }

    public final int mergeActive() {
        return MergeActive(this.prjHandle);
    }

    public final boolean canPaste() {
        return CanPaste(this.prjHandle) != 0;
    }

    public final int getTrackAudioCount(int trkIdx) {
        return GetTrackAudioCount(this.prjHandle, trkIdx);
    }

    public final RMAudioModel getTrackAudio(int trkIdx, int objIdx) {
        return GetTrackAudio(this.prjHandle, trkIdx, objIdx, RMAudioModel.class, RMAudioModelStream.class, 0);
    }

    public final RMAudioModel getTrackAudioWithFlag(int trkIdx, int objIdx) {
        return GetTrackAudio(this.prjHandle, trkIdx, objIdx, RMAudioModel.class, RMAudioModelStream.class, 1);
    }

    public final RMAudioModel[] getAudioInPageRangeWithTrack(int trkIdx) {
        return GetAudioInPageRangeWithTrack(this.prjHandle, trkIdx, RMAudioModel.class, RMAudioModelStream.class);
    }

    public final long[] getCutPoints(int objIdx, int trackIdx) {
        return GetCutPointsInPageRangeWithTrack(this.prjHandle, objIdx, trackIdx);
    }

    public final RMObjMarkerModel[] getObjMarkerInfoWithRange(int startTimeMs, int endTimeMs, long rangeStart, long rangeEnd) {
        return GetObjMarkerInfoWithRange(this.prjHandle, RMObjMarkerModel.class, startTimeMs, endTimeMs, rangeStart, rangeEnd);
    }

    public final RMMarkTrackPos[] getMixTrackMarkTrackPos(long rangeStart, long rangeEnd) {
        return GetMixTrackAudioMarkTrackPosWithRange(this.prjHandle, RMMarkTrackPos.class, rangeStart, rangeEnd);
    }

    public final boolean addObjMarkerAtPos(long pos) {
        return AddObjMarkerWithTrackPos(this.prjHandle, pos) != 0;
    }

    public final boolean removeObjMarker(int objIdx, int trackIdx, int startTimeMs) {
        return RemoveObjMarker(this.prjHandle, objIdx, trackIdx, startTimeMs) != 0;
    }

    public final RMRange getSelRange() {
        return GetSelRange(this.prjHandle, RMRange.class);
    }

    public final RMRange getExportRange() {
        return GetExportRange(this.prjHandle, RMRange.class);
    }

    public final void setSelRange(long startPos, long endPos) {
        SetSelRange(this.prjHandle, startPos, endPos);
    }

    public final long getHeadCursorPos() {
        return GetHeadCursorPos(this.prjHandle);
    }

    public final void setHeadCursorPos(long pos) {
        SetHeadCursorPos(this.prjHandle, pos);
    }

    public final boolean replaceTrackObjWithFile(String filePath, int objIdx, String trackIdx) {
        // Only a native result of exactly 1 counts as success.
        return ReplaceTrackObjWithFile(this.prjHandle, 0, 0, filePath, trackIdx, objIdx) == 1;
    }

    public final int getActiveTrackIndex() {
        return ActTrkIdx(this.prjHandle);
    }

    public final void setActiveIdx(int trackIdx) {
        SetActiveIdx(this.prjHandle, trackIdx);
    }

    public final void setTrackObjActive(int index, int trackIdx, boolean active) {
        SetTrackObjActive(this.prjHandle, index, trackIdx, active ? 1 : 0);
    }

    public final boolean isTrackObjActive(int index, int trackIdx) {
        return IsTrackObjActive(this.prjHandle, index, trackIdx) != 0;
    }

    public final RMAudioIndexInfo getFirstActiveObj() {
        return GetFirstActiveObj(this.prjHandle, RMAudioIndexInfo.class);
    }

    public final long getTrackPreBegin(int trackIdx, long pos) {
        return GetTrackPreBegin(this.prjHandle, trackIdx, pos);
    }

    public final boolean addVP(int objIdx, long trackIdx) {
        // Only a native result of exactly 1 counts as success.
        return AddVP(this.prjHandle, objIdx, trackIdx) == 1;
    }

    public final int getVPCount(int trkIdx, int objIdx) {
        return GetVPCount(this.prjHandle, trkIdx, objIdx);
    }

    public final boolean deleteVP(int trkIdx, int objIdx, int vpIdx) {
        // Only a native result of exactly 1 counts as success.
        return DeleteVP(this.prjHandle, trkIdx, objIdx, vpIdx) == 1;
    }

    public final RMVPMoveInfo prepareMoveVP(int objIdx, int trkIdx, int vpIdx) {
        return PrepareMoveVP(this.prjHandle, objIdx, trkIdx, vpIdx, RMVPMoveInfo.class);
    }

    public final void moveVP(RMVPMoveInfo info, boolean isMove) {
        MoveVP(this.prjHandle, info, isMove ? 1 : 0);
    }

    public final RMVPModelInfo[] getAudioVPModel(int trkIdx, int objIdx) {
        return GetAudioVPModel(this.prjHandle, trkIdx, objIdx, RMVPModelInfo.class);
    }

    public final RMVPModelInfo[] getAudioVPModelFromRange(int startTimeMs, int endTimeMs, long rangeStart, long rangeEnd) {
        return GetAudioVPModelFromRange(this.prjHandle, startTimeMs, endTimeMs, rangeStart, rangeEnd, RMVPModelInfo.class);
    }

    public final void gainObject(RMObjGainInfo info, int index) {
        GainObject(this.prjHandle, info, index);
    }

    public final RMObjGainInfo prepareObjGain(int trkIdx, int objIdx) {
        // Always requests mode 0 from the native prepare step.
        return PrepareObjGain(this.prjHandle, RMObjGainInfo.class, trkIdx, objIdx, 0);
    }

    public final void moveActiveObjects(RMMoveAudioInfo info, int newTrack) {
        MoveActiveObjects(this.prjHandle, info, newTrack);
    }

    public final RMMoveAudioInfo prepareMoveActiveObjects(int trkIdx) {
        return PrepareMoveActiveObjects(this.prjHandle, RMMoveAudioInfo.class, trkIdx);
    }

    public final long getAudioTotalStreamLen() {
        // Always queries track 0, object 0.
        return GetAudioTotalStreamLen(this.prjHandle, 0, 0);
    }

    public final void adjustObj(RMObjAdjustInfo info, int index) {
        AdjustObj(this.prjHandle, info, index);
    }

    public final RMObjAdjustInfo prepareAdjust(int index, int trackIdx, int startTimeMs, int endTimeMs) {
        return PrepareAdjust(this.prjHandle, RMObjAdjustInfo.class, index, trackIdx, startTimeMs, endTimeMs);
    }

    public final void editLRSimulate(int trackIdx, int objIdx, boolean simulate) {
        EditLRSimulate(this.prjHandle, trackIdx, objIdx, simulate ? 1 : 0);
    }

    public final void editLRMute(int index, int trackIdx, boolean mute) {
        EditLRMute(this.prjHandle, index, trackIdx, mute ? 1 : 0);
    }

    public final boolean prepareAutoSaveForRecord() {
        // Returns false without a native call when no project is open.
        return this.prjHandle != 0 && PrepareAutoSaveForRecord(this.prjHandle);
    }

    public final int finishAutoSaveForRecord() {
        // Holds the monitor that closeProject uses around ClosePrj, so the handle stays valid for
        // the native call. It returns 0 when no project is open.
        synchronized (this) {
            if (this.prjHandle == 0) {
                return 0;
            }
            return PrepareAutoSaveForRecordEnd(this.prjHandle);
        }
    }

    public final boolean syncAutoSaveAfterRecord() {
        synchronized (this) {
            // Must run on the main looper thread and returns false on any other thread. This is
            // the reverse of saveAutoSaveVersion, which refuses the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Log.e("RMPrj", "录音最终快照必须在 UI 操作线程同步");
                return false;
            }
            return this.prjHandle != 0 && SyncPausedAutoSaveForRecordEnd(this.prjHandle);
        }
    }

    public final RMRecordMoveInfo prepareRecord(int objIdx, long startTimeMs) {
        return PrepareRecord(this.prjHandle, RMRecordMoveInfo.class, objIdx, startTimeMs);
    }

    public final boolean recordMove(RMRecordMoveInfo info) {
        return RecordMove(this.prjHandle, info);
    }

    public final boolean endRecordMoveWithAutoSave(RMRecordMoveInfo recordMoveInfo) {
        return EndRecordMoveWithAutoSave(this.prjHandle, recordMoveInfo, 0);
    }

    public final void resumeAutoSave() {
        if (this.prjHandle != 0) {
            ResumeAutoSave(this.prjHandle);
        }
    }

    public final void beginAutoSave() {
        if (this.prjHandle != 0) {
            BeginAutoSave(this.prjHandle);
        }
    }

    /**
     * Performs the autosave shutdown half of closeProject, f then EndAutoSave then b under
     * stateLock, but leaves the project open.
     */
    public final void stopAutoSave() {
        synchronized (this.stateLock) {
            long handle = this.prjHandle;
            if (handle == 0) {
                return;
            }
            this.autoSaver.f();
            EndAutoSave(handle);
            this.autoSaver.b();
        }
    }

    public final RMSnapInfo[] getSnapPos(int startTimeMs, int endTimeMs) {
        // Passes 1 for both the snap flag and the marker flag.
        return GetSnapPos(this.prjHandle, startTimeMs, endTimeMs, 1, 1, RMSnapInfo.class);
    }

    public final int getObjIndexWithTrack(int trackIdx, long pos) {
        return GetObjIndexWithTrack(this.prjHandle, trackIdx, pos);
    }

    public final boolean addRecordMarker(long pos) {
        int newIndex;
        RMRecordCacheInfo snapshot;
        ReentrantLock l = this.lock;
        l.lock();
        try {
            // Returns false without allocating a tag index when no recording cache is loaded.
            if (this.recordInfo == null) {
                return false;
            }
            RMRecObjMarkerModel objMarker = new RMRecObjMarkerModel();
            // Reads the next tag index and advances it straight away, so each new marker gets its
            // own index.
            newIndex = GetTagMarkIndex(this.prjHandle);
            objMarker.uIndex = newIndex;
            PlusTagMarkIndex(this.prjHandle);
            RMRecordCacheInfo info = this.recordInfo;
            objMarker.sTrkIdx = info.nTrack;
            objMarker.lPos = pos;
            info.addMarker(objMarker);
            // Takes the snapshot under the lock, so the file write below can run after the lock is
            // released without reading the live cache.
            snapshot = this.recordInfo.snapshotForSave();
        } finally {
            l.unlock();
        }
        // The marker is already in the in-memory cache at this point, so a false result means only
        // that the disk write failed.
        return snapshot.saveToPath(getRecordJsonPath());
    }

    public final String getRecordJsonPath() {
        File dir = getProjectFolder(getPrjName());
        // Returns null when no project is open or the storage root is empty.
        return dir == null ? null : new File(dir, "recording_v2.json").getAbsolutePath();
    }

    public final boolean checkMandatoryAutoSaveForEdit() {
        long handle = this.prjHandle;
        // True when the native side activates mandatory autosave for this edit, or when the
        // autosaver's running flag is set, even with no project open.
        return (handle != 0 && CheckAndActivateMandatoryAutoSaveForUserEdit(handle)) || this.autoSaver.running.get();
    }

    public final boolean isMandatoryAutoSaveActive() {
        return this.prjHandle != 0 && IsMandatoryAutoSaveActive(this.prjHandle);
    }

    public final boolean saveAutoSaveVersion() {
        // Refuses the main looper thread because this writes the autosave file to disk. It returns
        // false without a native call there or when no project is open.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("RMPrj", "拒绝在 UI 线程执行 autosave 文件落盘");
            return false;
        }
        return this.prjHandle != 0 && SaveCurrentAutoSaveVersion(this.prjHandle);
    }
}
