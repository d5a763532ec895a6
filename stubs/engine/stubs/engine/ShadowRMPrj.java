// Stands in for the native audio engine library ObjCoreLib (loaded by EZAudioCutMTAPP.onCreate):
// the project natives of com.midatia.core.RMPrj, over the plain Java state in EngineProject.
// Clip edits (cut, copy, paste, split, merge, trim, move, fades, gain, markers, volume points,
// channel modes, undo/redo as snapshots) change that state; gain, fades and volume points are kept
// and reported, not applied to the mix.
package stubs.engine;

import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMAudioModelStream;
import com.midatia.core.RMAudioSrc;
import com.midatia.core.RMAudioMarkerGen.RMMarkTrackPos;
import com.midatia.core.RMMoveAudioInfo;
import com.midatia.core.RMObjAdjustInfo;
import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMRange;
import com.midatia.core.RMSnapInfo;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMRecordMoveInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
        // the clip's source segment: what it plays, from its left trim on
        RMAudioModelStream[] streams = {new RMAudioModelStream(c.src, c.offset, c.offset + c.len, 1, 2, 0)};
        long rTrim = Math.max(0, full - c.offset - c.len);
        return new RMAudioModel(c.begin, c.begin + c.len, c.fadeIn, c.fadeOut, c.active, c.offset, rTrim,
                false, false, trk, obj, c.name, streams, handle);
    }

    @Implementation
    protected static int AddAudioToTrk(long handle, String filePath, String projectPath, int trkIdx, long pos, int flag) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) {
            return 0;
        }
        String[] imported = p.imported(filePath); // named as the project's file list names it
        return p.addClip(trkIdx, pos, filePath, imported == null ? null : imported[1]);
    }

    @Implementation
    protected static int AddAudioToPrjFileList(long handle, String filePath, String fileName) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || filePath == null) {
            return 0;
        }
        // a bare file name is one in the project's folder (as in ReplaceTrackObjWithFile)
        if (!new File(filePath).isAbsolute() && EngineProject.projectRoot != null && p.name != null) {
            filePath = new File(new File(EngineProject.projectRoot, p.name), filePath).getPath();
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
        EngineProject p = EngineProject.get(handle);
        return p == null ? 1f : p.rate;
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

    // ---- clip edits (job 32-38) ----
    // Selection is the clips' active flag. Each edit first records the tracks on the undo list.
    // Paste answers 0, 1 (clipboard empty) or 9 (a pasted clip would overlap a clip); merge 0 or 1
    // (fewer than two selected clips on one track). Volume points and markers are kept in source
    // frames, so they stay with the audio when a clip is moved or trimmed.

    private static final int FULL_VOLUME = 400;
    private static final int UNITY_VOLUME = 100;
    /** Shortest clip a trim leaves, in frames. */
    private static final long MIN_CLIP = 441;

    private static List<EngineProject.Clip> active(EngineProject p) {
        List<EngineProject.Clip> out = new ArrayList<>();
        for (List<EngineProject.Clip> t : p.tracks) {
            for (EngineProject.Clip c : t) {
                if (c.active) out.add(c);
            }
        }
        return out;
    }

    private static int trackOf(EngineProject p, EngineProject.Clip c) {
        for (int t = 0; t < p.tracks.size(); t++) {
            if (p.tracks.get(t).contains(c)) return t;
        }
        return -1;
    }

    private static void sort(List<EngineProject.Clip> t) {
        t.sort((a, b) -> Long.compare(a.begin, b.begin));
    }

    /** Frames of the clip's whole source on the timeline. */
    private static long sourceLen(EngineProject.Clip c) {
        EngineProject.Wav wav = EngineProject.Wav.read(new File(c.src));
        return wav == null ? c.offset + c.len : wav.timelineFrames();
    }

    /** The clip's volume points, made on first use: one at each end of the source, at unity. */
    private static List<long[]> vps(EngineProject.Clip c) {
        if (c.vps.isEmpty()) {
            c.vps.add(new long[]{0, UNITY_VOLUME});
            c.vps.add(new long[]{sourceLen(c), UNITY_VOLUME});
        }
        return c.vps;
    }

    private static long volumeAt(List<long[]> vps, long pos) {
        for (int i = 0; i + 1 < vps.size(); i++) {
            long[] a = vps.get(i), b = vps.get(i + 1);
            if (pos >= a[0] && pos <= b[0]) {
                return b[0] == a[0] ? a[1] : a[1] + (pos - a[0]) * (b[1] - a[1]) / (b[0] - a[0]);
            }
        }
        return UNITY_VOLUME;
    }

    /** The clip of track trk covering timeline pos, or null. */
    private static EngineProject.Clip clipAt(EngineProject p, int trk, long pos) {
        if (trk < 0 || trk >= p.tracks.size()) return null;
        for (EngineProject.Clip c : p.tracks.get(trk)) {
            if (pos >= c.begin && pos < c.begin + c.len) return c;
        }
        return null;
    }

    @Implementation
    protected static int SetTrackObjActive(long handle, int trkIdx, int objIdx, int active) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null) return 0;
        c.active = active != 0;
        return 1;
    }

    @Implementation
    protected static int IsTrackObjActive(long handle, int trkIdx, int objIdx) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        return c != null && c.active ? 1 : 0;
    }

    @Implementation
    protected static void UnselAllObject(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            for (EngineProject.Clip c : active(p)) c.active = false;
        }
    }

    @Implementation
    protected static RMAudioIndexInfo GetFirstActiveObj(long handle, Class infoClass) {
        RMAudioIndexInfo info = new RMAudioIndexInfo();
        EngineProject p = EngineProject.get(handle);
        for (int t = 0; p != null && t < p.tracks.size() && info.nTrkIdx == -1; t++) {
            List<EngineProject.Clip> clips = p.tracks.get(t);
            for (int i = 0; i < clips.size(); i++) {
                if (clips.get(i).active) {
                    info.nTrkIdx = t;
                    info.nObjIdx = i;
                    break;
                }
            }
        }
        return info;
    }

    @Implementation
    protected static int CanDeleteActive(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && !active(p).isEmpty() ? 1 : 0;
    }

    @Implementation
    protected static int CanCopy(long handle) {
        if (IsSTMode(handle) == 1) return CanCopyRange(handle); // edit mode copies the selection range
        return CanDeleteActive(handle);
    }

    @Implementation
    protected static int CanEditActive(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && active(p).size() == 1 ? 1 : 0;
    }

    @Implementation
    protected static int CanPaste(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && !p.clipboard.isEmpty() ? 1 : 0;
    }

    @Implementation
    protected static int CanSplit(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) return 0;
        for (EngineProject.Clip c : active(p)) {
            if (p.head > c.begin && p.head < c.begin + c.len) return 1;
        }
        return 0;
    }

    @Implementation
    protected static int CanMerge(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) return 0;
        List<EngineProject.Clip> sel = active(p);
        if (sel.size() < 2) return 0;
        int t = trackOf(p, sel.get(0));
        for (EngineProject.Clip c : sel) {
            if (trackOf(p, c) != t) return 0;
        }
        return 1;
    }

    @Implementation
    protected static int CanUndo(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && !p.undo.isEmpty() ? 1 : 0;
    }

    @Implementation
    protected static int CanRedo(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && !p.redo.isEmpty() ? 1 : 0;
    }

    @Implementation
    protected static int RemoveActiveObjects(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || active(p).isEmpty()) return 0;
        p.checkpoint();
        for (List<EngineProject.Clip> t : p.tracks) t.removeIf(c -> c.active);
        return 1;
    }

    @Implementation
    protected static int CopyActiveObjects(long handle) {
        EngineProject p = EngineProject.get(handle);
        List<EngineProject.Clip> sel = p == null ? null : active(p);
        if (sel == null || sel.isEmpty()) return 0;
        p.clipboard.clear();
        p.clipboardTracks.clear();
        int first = trackOf(p, sel.get(0));
        for (EngineProject.Clip c : sel) {
            EngineProject.Clip copy = c.copy();
            copy.active = false;
            p.clipboard.add(copy);
            p.clipboardTracks.add(trackOf(p, c) - first);
        }
        return 1;
    }

    /**
     * Pastes the clipboard at the play head, from the active track down (clips keep their track
     * and time distances); the pasted clips become the selection.
     */
    @Implementation
    protected static int PasteObjects(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.clipboard.isEmpty()) return 1;
        if (p.stParent != null) return pasteInsert(p);
        long start = Long.MAX_VALUE;
        for (EngineProject.Clip c : p.clipboard) start = Math.min(start, c.begin);
        List<EngineProject.Clip> pasted = new ArrayList<>();
        List<Integer> into = new ArrayList<>();
        for (int i = 0; i < p.clipboard.size(); i++) {
            EngineProject.Clip c = p.clipboard.get(i).copy();
            c.begin = c.begin - start + p.head;
            int t = Math.max(0, Math.min(p.tracks.size() - 1, p.activeTrack + p.clipboardTracks.get(i)));
            for (EngineProject.Clip o : p.tracks.get(t)) {
                if (c.begin < o.begin + o.len && o.begin < c.begin + c.len) return 9;
            }
            pasted.add(c);
            into.add(t);
        }
        p.checkpoint();
        UnselAllObject(handle);
        for (int i = 0; i < pasted.size(); i++) {
            pasted.get(i).active = true;
            p.tracks.get(into.get(i)).add(pasted.get(i));
            sort(p.tracks.get(into.get(i)));
        }
        return 0;
    }

    /** The part of clip c inside the timeline range [a, b), or null. */
    private static EngineProject.Clip part(EngineProject.Clip c, long a, long b) {
        long from = Math.max(a, c.begin), to = Math.min(b, c.begin + c.len);
        if (from >= to) return null;
        EngineProject.Clip out = c.copy();
        out.offset = c.offset + from - c.begin;
        out.begin = from;
        out.len = to - from;
        out.fadeIn = from == c.begin ? c.fadeIn : 0;
        out.fadeOut = to == c.begin + c.len ? c.fadeOut : 0;
        return out;
    }

    /** Clips of the selection range: those of the active track. */
    private static List<EngineProject.Clip> rangeTrack(EngineProject p) {
        return p.activeTrack >= 0 && p.activeTrack < p.tracks.size() ? p.tracks.get(p.activeTrack) : new ArrayList<>();
    }

    private static boolean rangeHasAudio(EngineProject p) {
        if (p.selEnd <= p.selBegin) return false;
        for (EngineProject.Clip c : rangeTrack(p)) {
            if (part(c, p.selBegin, p.selEnd) != null) return true;
        }
        return false;
    }

    @Implementation
    protected static int CanCopyRange(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && rangeHasAudio(p) ? 1 : 0;
    }

    @Implementation
    protected static int CanCutRange(long handle) {
        return CanCopyRange(handle);
    }

    @Implementation
    protected static int CanTrim(long handle) {
        return CanCopyRange(handle);
    }

    @Implementation
    protected static int CopySelRange(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || !rangeHasAudio(p)) return 0;
        p.clipboard.clear();
        p.clipboardTracks.clear();
        for (EngineProject.Clip c : rangeTrack(p)) {
            EngineProject.Clip piece = part(c, p.selBegin, p.selEnd);
            if (piece != null) {
                piece.active = false;
                p.clipboard.add(piece);
                p.clipboardTracks.add(0);
            }
        }
        return 1;
    }

    /** Removes the selection range from the active track; what follows moves left to close it. */
    @Implementation
    protected static int CutSelRange(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || !rangeHasAudio(p)) return 0;
        CopySelRange(handle);
        p.checkpoint();
        long a = p.selBegin, b = p.selEnd;
        List<EngineProject.Clip> t = rangeTrack(p);
        List<EngineProject.Clip> out = cutOpen(t, a, b, a - b);
        t.clear();
        t.addAll(out);
        sort(t);
        joinEdit(p);
        p.selEnd = p.selBegin;
        p.head = a;
        return 1;
    }

    /** The track's audio before a and from b on, the latter moved by shift (a cut closes a gap, a paste opens one). */
    private static List<EngineProject.Clip> cutOpen(List<EngineProject.Clip> t, long a, long b, long shift) {
        List<EngineProject.Clip> out = new ArrayList<>();
        for (EngineProject.Clip c : t) {
            EngineProject.Clip left = part(c, Long.MIN_VALUE / 2, a);
            EngineProject.Clip right = part(c, b, Long.MAX_VALUE / 2);
            if (left != null) out.add(left);
            if (right != null) {
                right.begin += shift;
                out.add(right);
            }
        }
        return out;
    }

    /** Keeps only the selection range of the active track, moved to where the track began. */
    @Implementation
    protected static int TrimAudioFromSelRange(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || !rangeHasAudio(p)) return 0;
        p.checkpoint();
        List<EngineProject.Clip> t = rangeTrack(p);
        long first = Long.MAX_VALUE;
        for (EngineProject.Clip c : t) first = Math.min(first, c.begin);
        List<EngineProject.Clip> out = new ArrayList<>();
        for (EngineProject.Clip c : t) {
            EngineProject.Clip piece = part(c, p.selBegin, p.selEnd);
            if (piece != null) {
                piece.begin -= p.selBegin - first;
                out.add(piece);
            }
        }
        t.clear();
        t.addAll(out);
        joinEdit(p);
        p.selBegin = first;
        p.selEnd = first;
        p.head = first;
        return 1;
    }

    /** Splits each selected clip that the play head crosses into two clips meeting at the head. */
    @Implementation
    protected static int SplitAtHeadCursor(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || CanSplit(handle) == 0) return 0;
        p.checkpoint();
        for (List<EngineProject.Clip> t : p.tracks) {
            for (EngineProject.Clip c : new ArrayList<>(t)) {
                if (c.active && p.head > c.begin && p.head < c.begin + c.len) {
                    EngineProject.Clip left = part(c, c.begin, p.head);
                    EngineProject.Clip right = part(c, p.head, c.begin + c.len);
                    t.set(t.indexOf(c), left);
                    t.add(right);
                }
            }
            sort(t);
        }
        return 1;
    }

    /**
     * Joins the selected clips of one track into one clip: their audio from the first start to the
     * last end is written to a new WAV file beside the project, the joins become cut points.
     */
    @Implementation
    protected static int MergeActive(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || CanMerge(handle) == 0) return 1;
        List<EngineProject.Clip> sel = active(p);
        List<EngineProject.Clip> track = p.tracks.get(trackOf(p, sel.get(0)));
        EngineProject.Clip merged;
        try {
            merged = join(p, sel, "merge_");
        } catch (IOException e) {
            return 7;
        }
        p.checkpoint();
        track.removeAll(sel);
        track.add(merged);
        sort(track);
        return 0;
    }

    /**
     * The clips' audio from the first start to the last end, written to a new WAV file beside the
     * project, as one selected clip: markers, cut points and a volume envelope that is not flat go
     * with their audio, the joins become cut points; a channel mode that all the clips share stays
     * the clip's.
     */
    private static EngineProject.Clip join(EngineProject p, List<EngineProject.Clip> clips, String prefix) throws IOException {
        EngineProject mix = new EngineProject();
        List<EngineProject.Clip> parts = new ArrayList<>();
        long begin = Long.MAX_VALUE, end = 0;
        boolean oneMode = true;
        for (EngineProject.Clip c : clips) {
            parts.add(c.copy());
            begin = Math.min(begin, c.begin);
            end = Math.max(end, c.begin + c.len);
            oneMode &= c.lr == clips.get(0).lr;
        }
        for (EngineProject.Clip c : parts) c.lr = oneMode ? EngineProject.LR_NORMAL : c.lr;
        mix.tracks.add(parts);
        mix.streamPos = begin;
        byte[] pcm = new byte[(int) (end - begin) * 4];
        mix.render(pcm, 0, pcm.length);
        File dir = EngineProject.projectRoot != null && p.name != null ? new File(EngineProject.projectRoot, p.name) : null;
        if (dir == null || !dir.isDirectory()) dir = new File(clips.get(0).src).getAbsoluteFile().getParentFile();
        File out = new File(dir, prefix + System.currentTimeMillis() + "_" + p.undo.size() + ".wav");
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(EngineProject.Wav.header(2, EngineProject.RATE, 16, pcm.length));
            os.write(pcm);
        }
        EngineProject.Clip joined = new EngineProject.Clip();
        joined.src = out.getAbsolutePath();
        joined.name = clips.get(0).name;
        joined.begin = begin;
        joined.len = end - begin;
        joined.active = true;
        joined.lr = oneMode ? clips.get(0).lr : EngineProject.LR_NORMAL;
        joined.fadeIn = clips.get(0).fadeIn;
        joined.fadeOut = clips.get(clips.size() - 1).fadeOut;
        for (EngineProject.Clip c : clips) {
            long at = c.begin - begin, shift = at - c.offset;
            if (at > 0) joined.cuts.add(at);
            for (long cut : c.cuts) if (cut > c.offset && cut < c.offset + c.len) joined.cuts.add(cut + shift);
            for (long[] m : c.markers) {
                if (m[1] >= c.offset && m[1] <= c.offset + c.len) joined.markers.add(new long[]{m[0], m[1] + shift});
            }
            if (c.vps.stream().anyMatch(v -> v[1] != UNITY_VOLUME)) {
                joined.vps.add(new long[]{at, volumeAt(c.vps, c.offset)});
                for (long[] v : c.vps) if (v[0] > c.offset && v[0] < c.offset + c.len) joined.vps.add(new long[]{v[0] + shift, v[1]});
                joined.vps.add(new long[]{at + c.len, volumeAt(c.vps, c.offset + c.len)});
            }
        }
        p.addImport(joined.src, out.getName());
        EngineProject.writePeaks(joined.src);
        return joined;
    }

    /**
     * In edit mode the edited audio stays one clip: the editor draws and touches clip 0 alone. A
     * lone clip that plays its file from the start at 0 (a whole-clip replacement) is already that.
     */
    private static void joinEdit(EngineProject p) {
        List<EngineProject.Clip> t = p.tracks.get(0);
        if (p.stParent == null || t.isEmpty() || (t.size() == 1 && t.get(0).begin == 0 && t.get(0).offset == 0)) return;
        try {
            EngineProject.Clip c = join(p, new ArrayList<>(t), "edit_");
            t.clear();
            t.add(c);
        } catch (IOException e) {
            // the pieces stay
        }
    }

    /** Steps back one edit; answers how many edits were on the undo list (0: none). */
    @Implementation
    protected static int UndoWithSceneType(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.undo.isEmpty()) return 0;
        int steps = p.undo.size();
        p.redo.add(p.snapshot());
        p.restore(p.undo.remove(p.undo.size() - 1));
        return steps;
    }

    /** Redoes one undone edit; answers how many were on the redo list (0: none). */
    @Implementation
    protected static int RedoWithSceneType(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.redo.isEmpty()) return 0;
        int steps = p.redo.size();
        p.undo.add(p.snapshot());
        p.restore(p.redo.remove(p.redo.size() - 1));
        return steps;
    }

    // markers: {uIndex, source frame} on a clip

    private static int addMarker(EngineProject p, EngineProject.Clip c, long pos, int index) {
        if (c == null) return 0;
        p.checkpoint();
        c.markers.add(new long[]{index, pos - c.begin + c.offset});
        c.markers.sort((a, b) -> Long.compare(a[1], b[1]));
        return 1;
    }

    @Implementation
    protected static int AddObjMarkerWithTrack(long handle, int trkIdx, long pos, int markIndex, int flag) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : addMarker(p, clipAt(p, trkIdx, pos), pos, markIndex);
    }

    /** A marker at pos on the selected clip there, else on the active track's clip there. */
    @Implementation
    protected static int AddObjMarkerWithTrackPos(long handle, long pos) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) return 0;
        EngineProject.Clip target = clipAt(p, p.activeTrack, pos);
        for (EngineProject.Clip c : active(p)) {
            if (pos >= c.begin && pos < c.begin + c.len) {
                target = c;
                break;
            }
        }
        if (addMarker(p, target, pos, p.tagMarkIndex + 1) == 0) return 0;
        p.tagMarkIndex++;
        return 1;
    }

    @Implementation
    protected static int RemoveObjMarker(long handle, int trkIdx, int objIdx, int markIdx) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null || markIdx < 0 || markIdx >= c.markers.size()) return 0;
        p.checkpoint();
        c.markers.remove(markIdx);
        return 1;
    }

    @Implementation
    protected static RMObjMarkerModel[] GetObjMarkerInfoWithRange(long handle, Class markerClass, int trkIdx, int objIdx, long start, long end) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null) return null;
        List<RMObjMarkerModel> out = new ArrayList<>();
        for (int i = 0; i < c.markers.size(); i++) {
            long[] m = c.markers.get(i);
            long at = m[1] - c.offset + c.begin;
            if (at >= start && at <= end) {
                RMObjMarkerModel model = RMObjMarkerModel.obtain();
                model.init(trkIdx, objIdx, i, (int) m[0], 0, String.valueOf(m[0]), m[1], c.begin, c.begin + c.len,
                        c.offset, Math.max(0, sourceLen(c) - c.offset - c.len));
                out.add(model);
            }
        }
        return out.toArray(new RMObjMarkerModel[0]);
    }

    /** Timeline positions of the markers inside their clips' audio, within [start, end]. */
    @Implementation
    protected static RMMarkTrackPos[] GetMixTrackAudioMarkTrackPosWithRange(long handle, Class posClass, long start, long end) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) return null;
        List<Long> at = new ArrayList<>();
        for (List<EngineProject.Clip> t : p.tracks) {
            for (EngineProject.Clip c : t) {
                for (long[] m : c.markers) {
                    long pos = m[1] - c.offset + c.begin;
                    if (m[1] >= c.offset && m[1] <= c.offset + c.len && pos >= start && pos <= end) at.add(pos);
                }
            }
        }
        at.sort(null);
        RMMarkTrackPos[] out = new RMMarkTrackPos[at.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new RMMarkTrackPos();
            out[i].lPos = at.get(i);
        }
        return out;
    }

    /** Timeline positions of a clip's cut points (the joins of a merge). */
    @Implementation
    protected static long[] GetCutPointsInPageRangeWithTrack(long handle, int trkIdx, int objIdx) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null) return null;
        List<Long> at = new ArrayList<>();
        for (long cut : c.cuts) {
            if (cut > c.offset && cut < c.offset + c.len) at.add(cut - c.offset + c.begin);
        }
        long[] out = new long[at.size()];
        for (int i = 0; i < out.length; i++) out[i] = at.get(i);
        return out;
    }

    // moves, edges and fades, gain and volume points by touch: Prepare* keeps the tracks as they
    // were, each step is applied to that copy, and the first step that changes something puts the
    // copy on the undo list

    private static void beginDrag(EngineProject p, int trk, int obj, int idx) {
        p.dragBase = p.snapshot();
        p.dragTrk = trk;
        p.dragObj = obj;
        p.dragIdx = idx;
        p.dragPushed = false;
    }

    private static void dragged(EngineProject p) {
        if (!p.dragPushed) {
            p.undo.add(p.dragBase);
            p.redo.clear();
            p.dragPushed = true;
        }
    }

    @Implementation
    protected static RMMoveAudioInfo PrepareMoveActiveObjects(long handle, Class infoClass, int trkIdx) {
        EngineProject p = EngineProject.get(handle);
        List<EngineProject.Clip> sel = p == null ? null : active(p);
        if (sel == null || sel.isEmpty()) return null;
        beginDrag(p, trkIdx, -1, -1);
        RMMoveAudioInfo info = new RMMoveAudioInfo();
        info.lBegin = Long.MAX_VALUE;
        for (EngineProject.Clip c : sel) {
            info.lBegin = Math.min(info.lBegin, c.begin);
            info.lEnd = Math.max(info.lEnd, c.begin + c.len);
        }
        return info;
    }

    /** Moves the selected clips by info.lOffset from where they were and by trkIdx's distance from the touched track. */
    @Implementation
    protected static void MoveActiveObjects(long handle, RMMoveAudioInfo info, int trkIdx) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.dragBase == null || info == null) return;
        p.restore(p.dragBase);
        List<EngineProject.Clip> sel = active(p);
        long offset = Math.max(info.lOffset, -info.lBegin);
        int rows = trkIdx - p.dragTrk;
        for (EngineProject.Clip c : sel) {
            int from = trackOf(p, c);
            int to = Math.max(0, Math.min(p.tracks.size() - 1, from + rows));
            c.begin += offset;
            p.tracks.get(from).remove(c);
            p.tracks.get(to).add(c);
        }
        for (List<EngineProject.Clip> t : p.tracks) sort(t);
        if (offset != 0 || rows != 0) dragged(p);
    }

    /** Clip edges (of the clips not selected) and marker positions on tracks startTrk..endTrk. */
    @Implementation
    protected static RMSnapInfo[] GetSnapPos(long handle, int startTrk, int endTrk, int snapFlag, int markerFlag, Class snapClass) {
        EngineProject p = EngineProject.get(handle);
        if (p == null) return null;
        List<RMSnapInfo> out = new ArrayList<>();
        for (int t = Math.max(0, startTrk); t <= endTrk && t < p.tracks.size(); t++) {
            for (EngineProject.Clip c : p.tracks.get(t)) {
                List<Long> at = new ArrayList<>();
                if (snapFlag != 0 && !c.active) {
                    at.add(c.begin);
                    at.add(c.begin + c.len);
                }
                if (markerFlag != 0) {
                    for (long[] m : c.markers) {
                        if (!c.active && m[1] >= c.offset && m[1] <= c.offset + c.len) at.add(m[1] - c.offset + c.begin);
                    }
                }
                for (long pos : at) {
                    RMSnapInfo s = new RMSnapInfo();
                    s.lPos = pos;
                    out.add(s);
                }
            }
        }
        return out.toArray(new RMSnapInfo[0]);
    }

    /** mode 1/2: left/right edge (trim), 3/4: fade-in/fade-out end. */
    @Implementation
    protected static RMObjAdjustInfo PrepareAdjust(long handle, Class infoClass, int trkIdx, int objIdx, int handleWidth, int mode) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.clip(trkIdx, objIdx) == null) return null;
        beginDrag(p, trkIdx, objIdx, mode);
        return new RMObjAdjustInfo();
    }

    @Implementation
    protected static void AdjustObj(long handle, RMObjAdjustInfo info, int mode) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.dragBase == null || info == null) return;
        p.restore(p.dragBase);
        EngineProject.Clip c = p.clip(p.dragTrk, p.dragObj);
        if (c == null) return;
        long d = info.lOffset;
        if (p.dragIdx == 1) {
            d = Math.max(Math.max(d, -c.offset), -c.begin);
            d = Math.min(d, c.len - MIN_CLIP);
            c.begin += d;
            c.offset += d;
            c.len -= d;
            c.fadeIn = Math.max(0, Math.min(c.fadeIn, c.len - c.fadeOut));
        } else if (p.dragIdx == 2) {
            c.len = Math.max(MIN_CLIP, Math.min(c.len + d, sourceLen(c) - c.offset));
            c.fadeOut = Math.max(0, Math.min(c.fadeOut, c.len - c.fadeIn));
        } else if (p.dragIdx == 3) {
            c.fadeIn = Math.max(0, Math.min(c.fadeIn + d, c.len - c.fadeOut));
        } else if (p.dragIdx == 4) {
            c.fadeOut = Math.max(0, Math.min(c.fadeOut - d, c.len - c.fadeIn));
        }
        if (d != 0) dragged(p);
    }

    @Implementation
    protected static RMObjGainInfo PrepareObjGain(long handle, Class infoClass, int trkIdx, int objIdx, int mode) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null) return null;
        vps(c);
        beginDrag(p, trkIdx, objIdx, -1);
        return new RMObjGainInfo();
    }

    /** Raises or lowers all the clip's volume points by info.offset track heights (400 a height). */
    @Implementation
    protected static void GainObject(long handle, RMObjGainInfo info, int mode) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.dragBase == null || info == null) return;
        p.restore(p.dragBase);
        EngineProject.Clip c = p.clip(p.dragTrk, p.dragObj);
        if (c == null) return;
        long d = (long) (info.offset * FULL_VOLUME);
        for (long[] v : vps(c)) v[1] = Math.max(0, Math.min(FULL_VOLUME, v[1] + d));
        if (d != 0) dragged(p);
    }

    @Implementation
    protected static int GetVPCount(long handle, int trkIdx, int objIdx) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        return c == null ? 0 : vps(c).size();
    }

    private static RMVPModelInfo vpModel(long[] v, int i) {
        RMVPModelInfo m = new RMVPModelInfo();
        m.lPos = v[0];
        m.sVolume = (short) v[1];
        m.nVPIndex = i;
        return m;
    }

    @Implementation
    protected static RMVPModelInfo[] GetAudioVPModel(long handle, int trkIdx, int objIdx, Class modelClass) {
        return GetAudioVPModelFromRange(handle, trkIdx, objIdx, Long.MIN_VALUE, Long.MAX_VALUE, modelClass);
    }

    /** The points in [start, end] (source frames) and the nearest one on each side. */
    @Implementation
    protected static RMVPModelInfo[] GetAudioVPModelFromRange(long handle, int trkIdx, int objIdx, long start, long end, Class modelClass) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null) return null;
        List<long[]> v = vps(c);
        List<RMVPModelInfo> out = new ArrayList<>();
        for (int i = 0; i < v.size(); i++) {
            boolean before = i + 1 < v.size() && v.get(i + 1)[0] >= start && v.get(i)[0] < start;
            boolean after = i > 0 && v.get(i - 1)[0] <= end && v.get(i)[0] > end;
            if (before || after || (v.get(i)[0] >= start && v.get(i)[0] <= end)) out.add(vpModel(v.get(i), i));
        }
        return out.toArray(new RMVPModelInfo[0]);
    }

    /** A point at timeline pos on track trk's clip there, at the line's volume. */
    @Implementation
    protected static int AddVP(long handle, int trkIdx, long pos) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : clipAt(p, trkIdx, pos);
        if (c == null) return 0;
        List<long[]> v = vps(c);
        long src = pos - c.begin + c.offset;
        for (long[] x : v) {
            if (x[0] == src) return 0;
        }
        p.checkpoint();
        v.add(new long[]{src, volumeAt(v, src)});
        v.sort((a, b) -> Long.compare(a[0], b[0]));
        return 1;
    }

    /** Deletes an inner point; the first and last are set back to unity instead. */
    @Implementation
    protected static int DeleteVP(long handle, int trkIdx, int objIdx, int vpIdx) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null || vpIdx < 0 || vpIdx >= vps(c).size()) return 0;
        p.checkpoint();
        if (vpIdx == 0 || vpIdx == c.vps.size() - 1) {
            c.vps.get(vpIdx)[1] = UNITY_VOLUME;
        } else {
            c.vps.remove(vpIdx);
        }
        return 1;
    }

    @Implementation
    protected static RMVPMoveInfo PrepareMoveVP(long handle, int trkIdx, int objIdx, int vpIdx, Class infoClass) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null || vpIdx < 0 || vpIdx >= vps(c).size()) return null;
        beginDrag(p, trkIdx, objIdx, vpIdx);
        RMVPMoveInfo info = new RMVPMoveInfo();
        info.lSrcPos = info.lPos = c.vps.get(vpIdx)[0];
        info.sSrcVolume = info.sVolume = (short) c.vps.get(vpIdx)[1];
        return info;
    }

    /** Sets the point to info's volume and, for an inner point, to its position between its neighbours. */
    @Implementation
    protected static void MoveVP(long handle, RMVPMoveInfo info, int isMove) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.dragBase == null || info == null) return;
        p.restore(p.dragBase);
        EngineProject.Clip c = p.clip(p.dragTrk, p.dragObj);
        if (c == null || p.dragIdx >= c.vps.size()) return;
        List<long[]> v = c.vps;
        long[] point = v.get(p.dragIdx);
        if (p.dragIdx > 0 && p.dragIdx < v.size() - 1) {
            point[0] = Math.max(v.get(p.dragIdx - 1)[0] + 1, Math.min(v.get(p.dragIdx + 1)[0] - 1, info.lPos));
        }
        point[1] = Math.max(0, Math.min(FULL_VOLUME, info.sVolume));
        if (point[0] != info.lSrcPos || point[1] != info.sSrcVolume) dragged(p);
    }

    /** mute 1: the left channel, 0: the right; asking for the mode the clip has sets it back. */
    @Implementation
    protected static int EditLRMute(long handle, int trkIdx, int objIdx, int mute) {
        return channelMode(handle, trkIdx, objIdx, mute != 0 ? EngineProject.LR_MUTE_LEFT : EngineProject.LR_MUTE_RIGHT);
    }

    /** simulate 1: the left channel on both sides, 0: the right; again sets it back. */
    @Implementation
    protected static int EditLRSimulate(long handle, int trkIdx, int objIdx, int simulate) {
        return channelMode(handle, trkIdx, objIdx, simulate != 0 ? EngineProject.LR_LEFT_BOTH : EngineProject.LR_RIGHT_BOTH);
    }

    private static int channelMode(long handle, int trkIdx, int objIdx, int mode) {
        EngineProject p = EngineProject.get(handle);
        EngineProject.Clip c = p == null ? null : p.clip(trkIdx, objIdx);
        if (c == null) return 0;
        p.checkpoint();
        c.lr = c.lr == mode ? EngineProject.LR_NORMAL : mode;
        return 1;
    }

    // ---- h14 (job 39): track delete ----

    /** Removes track trkIdx with its clips and mix settings; 1 on success. The last track stays. */
    @Implementation
    protected static int DeleteTrack(long handle, int trkIdx) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || trkIdx < 0 || trkIdx >= p.tracks.size() || p.tracks.size() == 1) {
            return 0;
        }
        p.tracks.remove(trkIdx);
        if (trkIdx < p.mixes.size()) {
            p.mixes.remove(trkIdx);
        }
        p.activeTrack = Math.min(p.activeTrack, p.tracks.size() - 1);
        p.recTrack = Math.min(p.recTrack > trkIdx ? p.recTrack - 1 : p.recTrack, p.tracks.size() - 1);
        return 1;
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

    // ---- single-track edit mode (jobs 43, 47-51) ----
    // The handle's project becomes the one active clip alone (EngineProject.beginEdit) until
    // EndEditObj puts it back; every native above then acts on that clip.

    @Implementation
    protected static int BeginEditObj(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || p.stParent != null || CanEditActive(handle) == 0) return 0;
        for (int t = 0; t < p.tracks.size(); t++) {
            for (int i = 0; i < p.tracks.get(t).size(); i++) {
                if (p.tracks.get(t).get(i).active) {
                    EngineProject.OPEN.put(handle, p.beginEdit(t, i));
                    return 1;
                }
            }
        }
        return 0;
    }

    /** Answers the count of edits put back (0: the clip stays as it was). */
    @Implementation
    protected static int EndEditObj(long handle) {
        EngineProject st = EngineProject.get(handle);
        if (st == null || st.stParent == null) return 0;
        EngineProject mt = st.stParent;
        int edits = st.endEdit();
        EngineProject.OPEN.put(handle, mt);
        return edits;
    }

    /** In edit mode a paste inserts the clipboard at the head; what follows moves right. */
    private static int pasteInsert(EngineProject p) {
        long start = Long.MAX_VALUE, end = 0;
        for (EngineProject.Clip c : p.clipboard) {
            start = Math.min(start, c.begin);
            end = Math.max(end, c.begin + c.len);
        }
        p.checkpoint();
        List<EngineProject.Clip> t = p.tracks.get(0);
        List<EngineProject.Clip> out = cutOpen(t, p.head, p.head, end - start);
        for (EngineProject.Clip c : p.clipboard) {
            EngineProject.Clip n = c.copy();
            n.begin = c.begin - start + p.head;
            out.add(n);
        }
        t.clear();
        t.addAll(out);
        sort(t);
        joinEdit(p);
        return 0;
    }

    @Implementation
    protected static int IsSTMode(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && p.stParent != null ? 1 : 0;
    }

    @Implementation
    protected static int IsNeedRecoverSTMode(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p != null && p.stParent == null && p.stLeftOpen != null && p.stLeftOpen.isFile() ? 1 : 0;
    }

    @Implementation
    protected static int RecoverEditObj(long handle) {
        if (IsNeedRecoverSTMode(handle) == 0) return 0;
        try {
            EngineProject st = EngineProject.get(handle).recoverEdit();
            if (st == null) return 0;
            EngineProject.OPEN.put(handle, st);
            return 1;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    // ---- clip processing (jobs 52-53) ----

    /**
     * A processed file takes the place of the export range (the selection, else the whole clip) on
     * track trkIdx: the file's audio starts where the range began and what followed moves by the
     * change in length (one undo step); the selection then covers the new audio. A bare file name is
     * one in the project's folder. 1 on success, 0 when the file is no WAV file or the range holds
     * no audio.
     */
    @Implementation
    protected static int ReplaceTrackObjWithFile(long handle, int trkIdx, int objIdx, String filePath, String srcName, int flag) {
        EngineProject p = EngineProject.get(handle);
        if (p == null || filePath == null || trkIdx < 0 || trkIdx >= p.tracks.size()) return 0;
        File file = new File(filePath);
        if (!file.isAbsolute() && EngineProject.projectRoot != null && p.name != null) {
            file = new File(new File(EngineProject.projectRoot, p.name), filePath);
        }
        EngineProject.Wav wav = EngineProject.Wav.read(file);
        RMRange range = GetExportRange(handle, RMRange.class);
        List<EngineProject.Clip> t = p.tracks.get(trkIdx);
        boolean audio = false;
        for (EngineProject.Clip c : t) audio |= part(c, range.selBegin, range.selEnd) != null;
        if (wav == null || !audio) return 0;
        p.checkpoint();
        long a = range.selBegin, b = range.selEnd, len = wav.timelineFrames();
        List<EngineProject.Clip> out = new ArrayList<>();
        for (EngineProject.Clip c : t) {
            EngineProject.Clip left = part(c, Long.MIN_VALUE / 2, a);
            EngineProject.Clip right = part(c, b, Long.MAX_VALUE / 2);
            if (left != null) out.add(left);
            if (right != null) {
                right.begin += len - (b - a);
                out.add(right);
            }
        }
        EngineProject.Clip n = new EngineProject.Clip();
        n.src = file.getAbsolutePath();
        n.name = srcName != null ? srcName : file.getName();
        n.begin = a;
        n.len = len;
        out.add(n);
        t.clear();
        t.addAll(out);
        sort(t);
        p.addImport(n.src, n.name);
        joinEdit(p);
        if (p.selEnd > p.selBegin) {
            p.selEnd = a + len;
        }
        return 1;
    }
}
