// Stands in for the native audio engine library ObjCoreLib (loaded by EZAudioCutMTAPP.onCreate):
// the project natives of com.midatia.core.RMPrj, over the plain Java state in EngineProject.
// Edit natives (cut, copy, paste, split, merge, trim, move, gain, markers, volume points, undo)
// are not shadowed yet and return 0/null as Robolectric leaves them.
package stubs.engine;

import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMAudioModelStream;
import com.midatia.core.RMAudioSrc;
import com.midatia.core.RMRange;
import com.midatia.core.RMRecordMoveInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// className (not value): RMPrj needs EZAudioCutMTAPP.storage.getProjectRootPath(), so this shadow
// compiles while RMPrj is still left out of the build.
@Implements(className = "com.midatia.core.RMPrj", isInAndroidSdk = false)
public class ShadowRMPrj {

    @Implementation
    protected static long NewWithFile(String filePath) {
        EngineProject p = EngineProject.openWithAutoSave(filePath);
        return p == null ? 0 : EngineProject.register(p);
    }

    @Implementation
    protected static void ClosePrj(long handle) {
        EngineProject.close(handle);
    }

    @Implementation
    protected static boolean IsProjectFileLoadable(String prjFile) {
        return prjFile != null && EngineProject.isProjectFile(new File(prjFile));
    }

    @Implementation
    protected static int SaveAsFile(long handle, String filePath) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || filePath == null) {
            return 0;
        }
        try {
            p.save(new File(filePath));
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static String GetPrjName(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? null : p.name;
    }

    @Implementation
    protected static int RenamePrjName(long handle, String name) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || name == null || name.isEmpty()) {
            return 0;
        }
        p.name = name;
        return 1;
    }

    @Implementation
    protected static void SetProjectRootFolder(String folder) {
        EngineProject.projectRoot = folder;
    }

    @Implementation
    protected static void SetMiniPageRange(long range) {
        EngineProject.miniPageRange = range;
    }

    // ---- tracks and clips ----

    @Implementation
    protected static int GetTrackCount(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.tracks.size();
    }

    @Implementation
    protected static int NewTrack(long handle, String name) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) {
            return 0;
        }
        p.tracks.add(new ArrayList<>());
        return 1;
    }

    @Implementation
    protected static int GetTrackAudioCount(long handle, int trkIdx) {
        EngineProject p = EngineProject.get(handle);
        return p == null || trkIdx < 0 || trkIdx >= p.tracks.size() ? 0 : p.tracks.get(trkIdx).size();
    }

    @Implementation
    protected static RMAudioModel GetTrackAudio(long handle, int trkIdx, int objIdx, Class modelClass, Class streamClass, int flag) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        return c == null ? null : model(handle, c, trkIdx, objIdx);
    }

    @Implementation
    protected static RMAudioModel[] GetAudioInPageRangeWithTrack(long handle, int trkIdx, Class modelClass, Class streamClass) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || trkIdx < 0 || trkIdx >= p.tracks.size()) {
            return null;
        }
        long from = p.curUnit;
        long to = p.curUnit + p.pageRange;
        List<RMAudioModel> out = new ArrayList<>();
        List<EngineProject.Clip> clips = p.tracks.get(trkIdx);
        for (int i = 0; i < clips.size(); i++) {
            EngineProject.Clip c = clips.get(i);
            if (c.begin < to && c.begin + c.len > from) {
                out.add(model(handle, c, trkIdx, i));
            }
        }
        return out.toArray(new RMAudioModel[0]);
    }

    private static RMAudioModel model(long handle, EngineProject.Clip c, int trk, int obj) {
        EngineProject.Wav wav = EngineProject.Wav.read(new File(c.src));
        long full = wav == null ? c.offset + c.len : wav.timelineFrames();
        RMAudioModelStream[] streams = {new RMAudioModelStream(c.src, 0, full, 1, 2, 0)};
        long rTrim = Math.max(0, full - c.offset - c.len);
        return new RMAudioModel(c.begin, c.begin + c.len, 0, 0, false, c.offset, rTrim,
                false, false, trk, obj, c.name, streams, handle);
    }

    @Implementation
    protected static int AddAudioToTrk(long handle, String filePath, String projectPath, int trkIdx, long pos, int flag) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.addClip(trkIdx, pos, filePath, null);
    }

    @Implementation
    protected static int AddAudioToPrjFileList(long handle, String filePath, String fileName) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || filePath == null) {
            return 0;
        }
        p.addImport(filePath, fileName);
        return 1;
    }

    @Implementation
    protected static RMAudioSrc[] GetImportSrcFile(long handle, Class srcClass) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) {
            return null;
        }
        RMAudioSrc[] out = new RMAudioSrc[p.imports.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new RMAudioSrc();
            out[i].filePath = p.imports.get(i)[0];
            out[i].markName = p.imports.get(i)[1];
        }
        return out;
    }

    @Implementation
    protected static long GetAudioTotalStreamLen(long handle, int trkIdx, int objIdx) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        return c == null ? 0 : c.len;
    }

    @Implementation
    protected static int GetObjIndexWithTrack(long handle, int trkIdx, long pos) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || trkIdx < 0 || trkIdx >= p.tracks.size()) {
            return -1;
        }
        List<EngineProject.Clip> clips = p.tracks.get(trkIdx);
        for (int i = 0; i < clips.size(); i++) {
            EngineProject.Clip c = clips.get(i);
            if (pos >= c.begin && pos < c.begin + c.len) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected static long GetTrackPreBegin(long handle, int trkIdx, long pos) {
        EngineProject p = EngineProject.get(handle);
        long best = 0;
        if (p != null && trkIdx >= 0 && trkIdx < p.tracks.size()) {
            for (EngineProject.Clip c : p.tracks.get(trkIdx)) {
                if (c.begin < pos) {
                    best = Math.max(best, c.begin);
                }
            }
        }
        return best;
    }

    @Implementation
    protected static RMAudioIndexInfo GetFirstActiveObj(long handle, Class infoClass) {
        return new RMAudioIndexInfo();
    }

    @Implementation
    protected static int ActTrkIdx(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.activeTrack;
    }

    @Implementation
    protected static void SetActiveIdx(long handle, int trkIdx) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.activeTrack = trkIdx;
        }
    }

    // ---- length ----

    @Implementation
    protected static long GetPrjStart(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.start();
    }

    @Implementation
    protected static long GetPrjEnd(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.end();
    }

    @Implementation
    protected static long GetPrjLen(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.end() - p.start();
    }

    @Implementation
    protected static long GetStreamLen(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.end();
    }

    @Implementation
    protected static float PlaySpeed(long handle) {
        return 1.0f;
    }

    // ---- play head, page, selection ----

    @Implementation
    protected static long GetHeadCursorPos(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.head;
    }

    @Implementation
    protected static void SetHeadCursorPos(long handle, long pos) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.head = Math.max(0, pos);
        }
    }

    @Implementation
    protected static long CurUnitPos(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.curUnit;
    }

    @Implementation
    protected static void SetCurUnitPos(long handle, long pos) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.curUnit = Math.max(0, pos);
        }
    }

    @Implementation
    protected static long GetPageRange(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.pageRange;
    }

    @Implementation
    protected static void SetPageRange(long handle, long range) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.pageRange = Math.max(EngineProject.miniPageRange, range);
        }
    }

    @Implementation
    protected static RMRange GetSelRange(long handle, Class rangeClass) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? null : new RMRange(p.selBegin, p.selEnd);
    }

    @Implementation
    protected static void SetSelRange(long handle, long start, long end) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.selBegin = Math.min(start, end);
            p.selEnd = Math.max(start, end);
        }
    }

    /** The selection when there is one, else the whole project. */
    @Implementation
    protected static RMRange GetExportRange(long handle, Class rangeClass) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) {
            return null;
        }
        return p.selEnd > p.selBegin ? new RMRange(p.selBegin, p.selEnd) : new RMRange(p.start(), p.end());
    }

    @Implementation
    protected static int GetTagMarkIndex(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : p.tagMarkIndex;
    }

    @Implementation
    protected static void PlusTagMarkIndex(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.tagMarkIndex++;
        }
    }

    // ---- recording and autosave (jobs 30, 46) ----

    /** Starts a recording on trkIdx from pos; null when there is no such track. */
    @Implementation
    protected static RMRecordMoveInfo PrepareRecord(long handle, Class infoClass, int trkIdx, long pos) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || trkIdx < 0 || trkIdx >= p.tracks.size()) {
            return null;
        }
        p.recordingTrack = trkIdx;
        p.recLen = 0;
        RMRecordMoveInfo info = new RMRecordMoveInfo();
        info.recStartPos = Math.max(0, pos);
        return info;
    }

    /** The recording grew to info.recLen frames; true: the tracks need drawing again. */
    @Implementation
    protected static boolean RecordMove(long handle, RMRecordMoveInfo info) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || info == null || p.recordingTrack < 0) {
            return false;
        }
        p.recLen = info.recLen;
        return true;
    }

    /** Places the recorded file as a clip (EngineProject.placeRecording), then writes the autosave. */
    @Implementation
    protected static boolean EndRecordMoveWithAutoSave(long handle, RMRecordMoveInfo info, int flag) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || info == null || !p.placeRecording(info.recStartPos, info.recLen, info.addLTrim)) {
            return false;
        }
        p.mandatoryAutoSave = true;
        p.saveAutoSave();
        return true;
    }

    /**
     * Adds each marker through the single-marker native; positions of Long.MIN_VALUE are gaps.
     * 1 when every marker was added (also when there are none), else 0.
     */
    @Implementation
    protected static int AddObjMarkersWithTrack(long handle, int trkIdx, long[] positions, int[] markIndexes, int flag) {
        if (EngineProject.get(handle) == null || positions == null) {
            return 0;
        }
        int failed = 0;
        try {
            java.lang.reflect.Method one = com.midatia.core.RMPrj.class.getDeclaredMethod("AddObjMarkerWithTrack",
                    long.class, int.class, long.class, int.class, int.class);
            one.setAccessible(true);
            for (int i = 0; i < positions.length; i++) {
                if (positions[i] != Long.MIN_VALUE && (int) one.invoke(null, handle, trkIdx, positions[i], markIndexes[i], flag) == 0) {
                    failed++;
                }
            }
        } catch (ReflectiveOperationException e) {
            return 0;
        }
        return failed == 0 ? 1 : 0;
    }

    @Implementation
    protected static void BeginAutoSave(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.autoSaveActive = true;
        }
    }

    @Implementation
    protected static void EndAutoSave(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.autoSaveActive = false;
        }
    }

    @Implementation
    protected static void ResumeAutoSave(long handle) {
        BeginAutoSave(handle);
    }

    /** The state before a recording goes to the autosave, so a crash mid-recording leaves it. */
    @Implementation
    protected static boolean PrepareAutoSaveForRecord(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && p.saveAutoSave();
    }

    @Implementation
    protected static int PrepareAutoSaveForRecordEnd(long handle) {
        return EngineProject.get(handle) == null ? 0 : 1;
    }

    @Implementation
    protected static boolean SyncPausedAutoSaveForRecordEnd(long handle) {
        return EngineProject.get(handle) != null;
    }

    @Implementation
    protected static boolean SaveCurrentAutoSaveVersion(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || !p.saveAutoSave()) {
            return false;
        }
        p.mandatoryAutoSave = false;
        return true;
    }

    @Implementation
    protected static int DeleteAutoSaveFile(long handle) {
        EngineProject p = EngineProject.get(handle);
        File f = p == null ? null : p.autoSaveFile();
        return f != null && (!f.exists() || f.delete()) ? 1 : 0;
    }

    @Implementation
    protected static boolean IsMandatoryAutoSaveActive(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && p.mandatoryAutoSave;
    }

    @Implementation
    protected static boolean CheckAndActivateMandatoryAutoSaveForUserEdit(long handle) {
        return IsMandatoryAutoSaveActive(handle);
    }
}
