// Stand-in for the project state kept inside the native audio engine (libObjCoreLib and its
// siblings, which have no build here). Plain Java, no DSP: a project is a list of tracks holding
// clips (source WAV file, timeline position and length in 44.1 kHz frames), with play head, page
// range, selection and the imported-file list; it is saved as a small properties text file; the
// mix renders the clips' 16-bit stereo PCM. Used by the engine shadows in this package.
package stubs.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class EngineProject {
    public static final int RATE = 44100;
    static final String MAGIC = "engine.stand-in.project";

    static final Map<Long, EngineProject> OPEN = new ConcurrentHashMap<>();
    static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    static volatile String projectRoot;
    static volatile String audioAssetFolder;
    static volatile long miniPageRange = RATE;

    public static final class Clip {
        public String src;
        public String name;
        public long begin;   // timeline frame where the clip starts
        public long len;     // length in timeline frames
        public long offset;  // first timeline-rate frame taken from the source
        // clip edits (job 32-38): selection, fades (frames), channel mode (LR_*), volume points
        // {source frame, volume 100 = unity}, markers {index, source frame}, cut points (source frames)
        public boolean active;
        public long fadeIn;
        public long fadeOut;
        public int lr;
        public List<long[]> vps = new ArrayList<>();
        public List<long[]> markers = new ArrayList<>();
        public List<Long> cuts = new ArrayList<>();

        Clip copy() {
            Clip c = new Clip();
            c.src = src; c.name = name; c.begin = begin; c.len = len; c.offset = offset;
            c.active = active; c.fadeIn = fadeIn; c.fadeOut = fadeOut; c.lr = lr;
            for (long[] v : vps) c.vps.add(v.clone());
            for (long[] m : markers) c.markers.add(m.clone());
            c.cuts.addAll(cuts);
            return c;
        }
    }

    /** Channel modes of a clip (EditLRMute, EditLRSimulate). */
    public static final int LR_NORMAL = 0, LR_MUTE_LEFT = 1, LR_MUTE_RIGHT = 2, LR_LEFT_BOTH = 3, LR_RIGHT_BOTH = 4;

    public String name;
    public final List<List<Clip>> tracks = new ArrayList<>();
    public final List<String[]> imports = new ArrayList<>(); // {path, name}
    public long head;
    public long curUnit;
    public long pageRange = 10L * RATE;
    public long selBegin;
    public long selEnd;
    public int activeTrack;
    public int tagMarkIndex;
    // stream state (RMStreamManager)
    public long streamPos;
    public long rendered;
    public boolean engineRunning;
    /** Live playback asks for track peaks (an export does not); then the stream moves the play head. */
    public boolean trackPeaks;
    // clip edits (job 32-38): undo/redo snapshots of the tracks, the clip clipboard (with each
    // clip's track offset), and the running drag (its tracks before it, the touched track, clip and
    // point or mode, and whether its snapshot went on the undo list)
    public final List<List<List<Clip>>> undo = new ArrayList<>();
    public final List<List<List<Clip>>> redo = new ArrayList<>();
    public final List<Clip> clipboard = new ArrayList<>();
    public final List<Integer> clipboardTracks = new ArrayList<>();
    public List<List<Clip>> dragBase;
    public int dragTrk, dragObj, dragIdx;
    public boolean dragPushed;

    /** A deep copy of the tracks, for the undo and redo lists. */
    public List<List<Clip>> snapshot() {
        List<List<Clip>> s = new ArrayList<>();
        for (List<Clip> t : tracks) {
            List<Clip> c = new ArrayList<>();
            for (Clip clip : t) c.add(clip.copy());
            s.add(c);
        }
        return s;
    }

    /** Puts the tracks of a snapshot back, track by track (the track count stays). */
    public void restore(List<List<Clip>> s) {
        for (int t = 0; t < tracks.size(); t++) {
            tracks.get(t).clear();
            if (t < s.size()) for (Clip c : s.get(t)) tracks.get(t).add(c.copy());
        }
    }

    /** Records the tracks as they are before an edit. */
    public void checkpoint() {
        undo.add(snapshot());
        redo.clear();
    }

    // mix settings (RMVolPanInfo): per track, and the project's rate, pitch and record track
    public final List<TrackMix> mixes = new ArrayList<>();
    public float rate = 1f;
    public float pitch = 1f;
    public boolean naturePitch;
    public int recTrack;

    // ---- recording and autosave (jobs 30, 46) ----
    public int recordingTrack = -1; // track of the recording under way (PrepareRecord), -1 when none
    public long recLen;           // frames recorded so far (RecordMove)
    public boolean autoSaveActive;
    public boolean mandatoryAutoSave; // a recording's autosave not yet written after its end

    /** The autosave beside the project file: what a crash leaves, loaded in its place on open. */
    public File autoSaveFile() {
        return projectRoot == null || name == null ? null : new File(new File(projectRoot, name), name + ".autosave");
    }

    public boolean saveAutoSave() {
        File f = autoSaveFile();
        try {
            if (f == null) {
                return false;
            }
            save(f);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A project file is opened from its autosave when one lies beside it. */
    static EngineProject openWithAutoSave(String path) {
        EngineProject p = openPath(path);
        File auto = p == null ? null : p.autoSaveFile();
        if (auto != null && auto.isFile() && isProjectFile(new File(path))) {
            EngineProject saved = openPath(auto.getPath());
            return saved != null ? saved : p;
        }
        return p;
    }

    /** The audio file that the app's recording cache (recording_v2.json in the project folder) names. */
    public File recordingFile() {
        File dir = new File(projectRoot, name);
        try (java.io.Reader r = new java.io.InputStreamReader(new FileInputStream(new File(dir, "recording_v2.json")), StandardCharsets.UTF_8)) {
            return new File(dir, com.google.gson.JsonParser.parseReader(r).getAsJsonObject().get("audioFile").getAsString());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Ends a recording: the recorded file becomes a clip on the record track from start, less the
     * left trim (input delay), as long as what was recorded. False when nothing usable was recorded.
     */
    public boolean placeRecording(long start, long len, long lTrim) {
        File f = recordingFile();
        Wav wav = f == null ? null : Wav.read(f);
        int trk = recordingTrack;
        recordingTrack = -1;
        if (wav == null || trk < 0) {
            return false;
        }
        lTrim = Math.max(0, lTrim);
        len = Math.min(len, wav.timelineFrames()) - lTrim;
        if (len <= 0 || addClip(trk, start, f.getAbsolutePath(), f.getName()) == 0) {
            return false;
        }
        for (Clip c : tracks.get(trk)) {
            if (c.begin == start && c.src.equals(f.getAbsolutePath())) {
                c.offset = lTrim;
                c.len = len;
            }
        }
        return true;
    }

    // ---- registry ----

    public static EngineProject get(long handle) {
        return handle == 0 ? null : OPEN.get(handle);
    }

    static long register(EngineProject p) {
        long h = NEXT_HANDLE.getAndIncrement();
        OPEN.put(h, p);
        return h;
    }

    static void close(long handle) {
        OPEN.remove(handle);
    }

    // ---- creation ----

    static EngineProject newEmpty() {
        EngineProject p = new EngineProject();
        p.name = "Project_" + System.currentTimeMillis() + "_" + NEXT_HANDLE.get();
        p.tracks.add(new ArrayList<>());
        return p;
    }

    /** A project file, a WAV file (one clip on track 0) or null (empty project). */
    static EngineProject openPath(String path) {
        if (path == null || path.isEmpty()) {
            return newEmpty();
        }
        File f = new File(path);
        if (!f.isFile()) {
            return null;
        }
        if (isProjectFile(f)) {
            try {
                return load(f);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        Wav wav = Wav.read(f);
        if (wav == null) {
            return null;
        }
        EngineProject p = newEmpty();
        String base = f.getName();
        int dot = base.lastIndexOf('.');
        p.name = dot > 0 ? base.substring(0, dot) : base;
        p.addClip(0, 0, f.getAbsolutePath(), base);
        return p;
    }

    // ---- clips ----

    /** Adds a clip of the whole WAV file at pos on track trk; 1 on success, 0 otherwise. */
    public int addClip(int trk, long pos, String src, String clipName) {
        if (src == null || trk < 0) {
            return 0;
        }
        Wav wav = Wav.read(new File(src));
        if (wav == null) {
            return 0;
        }
        while (tracks.size() <= trk) {
            tracks.add(new ArrayList<>());
        }
        Clip c = new Clip();
        c.src = src;
        c.name = clipName != null ? clipName : new File(src).getName();
        c.begin = Math.max(0, pos);
        c.len = wav.timelineFrames();
        tracks.get(trk).add(c);
        tracks.get(trk).sort((a, b) -> Long.compare(a.begin, b.begin));
        addImport(src, c.name);
        writePeaks(src);
        return 1;
    }

    /**
     * The engine's peak data for a source, as the waveform reader (ShadowRMEny) takes it: SRC.wfm
     * beside the file, its PCM as 16-bit stereo frames at the timeline rate. Kept while newer
     * than the source.
     */
    static void writePeaks(String src) {
        File in = new File(src);
        File out = new File(src + ".wfm");
        Wav wav = Wav.read(in);
        if (wav == null || wav.bits != 16 || (out.isFile() && out.lastModified() >= in.lastModified())) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(in, "r");
             OutputStream o = new java.io.BufferedOutputStream(new FileOutputStream(out))) {
            byte[] pcm = new byte[(int) Math.min(wav.dataLen, Integer.MAX_VALUE - 8)];
            raf.seek(wav.dataOffset);
            raf.readFully(pcm);
            int fb = wav.channels * 2;
            long n = wav.timelineFrames();
            for (long t = 0; t < n; t++) {
                int i = (int) Math.min(wav.frames() - 1, t * wav.rate / RATE) * fb;
                int r = wav.channels > 1 ? i + 2 : i;
                o.write(new byte[]{pcm[i], pcm[i + 1], pcm[r], pcm[r + 1]});
            }
        } catch (IOException | RuntimeException e) {
            out.delete();
        }
    }

    public void addImport(String path, String markName) {
        if (imported(path) == null) {
            imports.add(new String[]{path, markName});
        }
    }

    /** The project file list's entry {path, name} for path, or null. */
    public String[] imported(String path) {
        for (String[] s : imports) {
            if (s[0].equals(path)) {
                return s;
            }
        }
        return null;
    }

    public Clip clip(int trk, int obj) {
        if (trk < 0 || trk >= tracks.size()) {
            return null;
        }
        List<Clip> t = tracks.get(trk);
        return obj < 0 || obj >= t.size() ? null : t.get(obj);
    }

    public long start() {
        long s = Long.MAX_VALUE;
        for (List<Clip> t : tracks) {
            for (Clip c : t) {
                s = Math.min(s, c.begin);
            }
        }
        return s == Long.MAX_VALUE ? 0 : s;
    }

    public long end() {
        long e = 0;
        for (List<Clip> t : tracks) {
            for (Clip c : t) {
                e = Math.max(e, c.begin + c.len);
            }
        }
        return e;
    }

    // ---- save / load ----

    static boolean isProjectFile(File f) {
        try (InputStream in = new FileInputStream(f)) {
            byte[] head = new byte[64];
            int n = in.read(head);
            return n > 0 && new String(head, 0, n, StandardCharsets.ISO_8859_1).contains(MAGIC);
        } catch (IOException e) {
            return false;
        }
    }

    public void save(File f) throws IOException {
        if (stParent != null) {
            saveEdit(f);
            return;
        }
        new File(f.getPath() + ST_EDIT).delete();
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("head", Long.toString(head));
        p.setProperty("curUnit", Long.toString(curUnit));
        p.setProperty("pageRange", Long.toString(pageRange));
        p.setProperty("selBegin", Long.toString(selBegin));
        p.setProperty("selEnd", Long.toString(selEnd));
        p.setProperty("activeTrack", Integer.toString(activeTrack));
        p.setProperty("tagMarkIndex", Integer.toString(tagMarkIndex));
        p.setProperty("tracks", Integer.toString(tracks.size()));
        for (int t = 0; t < tracks.size(); t++) {
            List<Clip> clips = tracks.get(t);
            p.setProperty("track." + t + ".clips", Integer.toString(clips.size()));
            for (int i = 0; i < clips.size(); i++) {
                Clip c = clips.get(i);
                String k = "track." + t + ".clip." + i + ".";
                p.setProperty(k + "src", c.src);
                p.setProperty(k + "name", c.name);
                p.setProperty(k + "begin", Long.toString(c.begin));
                p.setProperty(k + "len", Long.toString(c.len));
                p.setProperty(k + "offset", Long.toString(c.offset));
                p.setProperty(k + "edits", c.fadeIn + " " + c.fadeOut + " " + c.lr);
                p.setProperty(k + "vps", join(c.vps));
                p.setProperty(k + "markers", join(c.markers));
                StringBuilder cuts = new StringBuilder();
                for (Long cut : c.cuts) cuts.append(cut).append(' ');
                p.setProperty(k + "cuts", cuts.toString().trim());
            }
        }
        saveMix(p);
        p.setProperty("imports", Integer.toString(imports.size()));
        for (int i = 0; i < imports.size(); i++) {
            p.setProperty("import." + i + ".path", imports.get(i)[0]);
            p.setProperty("import." + i + ".name", imports.get(i)[1]);
        }
        File parent = f.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, MAGIC);
        }
    }

    static EngineProject load(File f) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        EngineProject e = new EngineProject();
        e.name = p.getProperty("name", "");
        e.head = Long.parseLong(p.getProperty("head", "0"));
        e.curUnit = Long.parseLong(p.getProperty("curUnit", "0"));
        e.pageRange = Long.parseLong(p.getProperty("pageRange", Long.toString(10L * RATE)));
        e.selBegin = Long.parseLong(p.getProperty("selBegin", "0"));
        e.selEnd = Long.parseLong(p.getProperty("selEnd", "0"));
        e.activeTrack = Integer.parseInt(p.getProperty("activeTrack", "0"));
        e.tagMarkIndex = Integer.parseInt(p.getProperty("tagMarkIndex", "0"));
        int nt = Integer.parseInt(p.getProperty("tracks", "1"));
        for (int t = 0; t < nt; t++) {
            List<Clip> clips = new ArrayList<>();
            int nc = Integer.parseInt(p.getProperty("track." + t + ".clips", "0"));
            for (int i = 0; i < nc; i++) {
                String k = "track." + t + ".clip." + i + ".";
                Clip c = new Clip();
                c.src = p.getProperty(k + "src");
                c.name = p.getProperty(k + "name", "");
                c.begin = Long.parseLong(p.getProperty(k + "begin", "0"));
                c.len = Long.parseLong(p.getProperty(k + "len", "0"));
                c.offset = Long.parseLong(p.getProperty(k + "offset", "0"));
                long[] edits = longs(p.getProperty(k + "edits", ""));
                if (edits.length == 3) {
                    c.fadeIn = edits[0]; c.fadeOut = edits[1]; c.lr = (int) edits[2];
                }
                long[] v = longs(p.getProperty(k + "vps", ""));
                for (int j = 0; j + 1 < v.length; j += 2) c.vps.add(new long[]{v[j], v[j + 1]});
                long[] m = longs(p.getProperty(k + "markers", ""));
                for (int j = 0; j + 1 < m.length; j += 2) c.markers.add(new long[]{m[j], m[j + 1]});
                for (long cut : longs(p.getProperty(k + "cuts", ""))) c.cuts.add(cut);
                clips.add(c);
            }
            e.tracks.add(clips);
        }
        e.loadMix(p);
        int ni = Integer.parseInt(p.getProperty("imports", "0"));
        for (int i = 0; i < ni; i++) {
            e.imports.add(new String[]{p.getProperty("import." + i + ".path"), p.getProperty("import." + i + ".name", "")});
        }
        File edit = new File(f.getPath() + ST_EDIT);
        e.stLeftOpen = edit.isFile() ? edit : null;
        return e;
    }

    /** Pairs as "a b a b ..." in the project file. */
    private static String join(List<long[]> pairs) {
        StringBuilder b = new StringBuilder();
        for (long[] pair : pairs) b.append(pair[0]).append(' ').append(pair[1]).append(' ');
        return b.toString().trim();
    }

    private static long[] longs(String s) {
        if (s.trim().isEmpty()) return new long[0];
        String[] parts = s.trim().split(" ");
        long[] out = new long[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = Long.parseLong(parts[i]);
        return out;
    }

    // ---- single-track edit mode (jobs 43, 47-51) ----
    // BeginEditObj swaps the handle's project for a one-clip project (the edited clip alone at 0
    // on one track, with its own selection, head, clipboard and undo); EndEditObj swaps back and
    // puts the edited clip in place of the original. Saved in edit mode, the project file keeps
    // the multi-track content and the open edit goes beside it (ST_EDIT), to be recovered.

    static final String ST_EDIT = ".stedit";
    /** In edit mode: the multi-track project, and the track and index of the clip being edited. */
    public EngineProject stParent;
    public int stTrack, stObj;
    /** Loaded with an edit left open beside the project file: that file. */
    public File stLeftOpen;

    /** The one-clip project editing clip obj of track trk. */
    EngineProject beginEdit(int trk, int obj) {
        EngineProject st = new EngineProject();
        st.name = name;
        st.imports.addAll(imports);
        Clip c = clip(trk, obj).copy();
        c.begin = 0;
        // the clip edited is the active object there: its handles and the selection answer touches
        c.active = true;
        st.tracks.add(new ArrayList<>(List.of(c)));
        st.pageRange = Math.max(miniPageRange, c.len);
        st.stParent = this;
        st.stTrack = trk;
        st.stObj = obj;
        return st;
    }

    /**
     * Back to the multi-track project; when the clip was edited, its pieces replace the original
     * there (one undo step). Returns the project and the count of edits.
     */
    int endEdit() {
        EngineProject mt = stParent;
        int edits = undo.size();
        Clip old = mt.clip(stTrack, stObj);
        if (edits > 0 && old != null) {
            mt.checkpoint();
            List<Clip> t = mt.tracks.get(stTrack);
            t.remove(stObj);
            for (Clip c : tracks.get(0)) {
                Clip n = c.copy();
                n.begin += old.begin;
                n.active = old.active;
                t.add(n);
            }
            t.sort((a, b) -> Long.compare(a.begin, b.begin));
        }
        for (String[] s : imports) mt.addImport(s[0], s[1]);
        stParent = null;
        return edits;
    }

    /** The project file gets the multi-track content, the file beside it this edit. */
    private void saveEdit(File f) throws IOException {
        EngineProject mt = stParent;
        stParent = null;
        try {
            mt.save(f);
            File edit = new File(f.getPath() + ST_EDIT);
            save(edit);
            try (OutputStream out = new FileOutputStream(edit, true)) {
                out.write(("stTrack=" + stTrack + "\nstObj=" + stObj + "\n").getBytes(StandardCharsets.ISO_8859_1));
            }
        } finally {
            stParent = mt;
        }
    }

    /** The edit left open beside this project's file, in edit mode again; null when unreadable. */
    EngineProject recoverEdit() throws IOException {
        EngineProject st = load(stLeftOpen);
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(stLeftOpen)) {
            p.load(in);
        }
        st.stTrack = Integer.parseInt(p.getProperty("stTrack", "0"));
        st.stObj = Integer.parseInt(p.getProperty("stObj", "0"));
        if (clip(st.stTrack, st.stObj) == null || st.tracks.isEmpty()) {
            return null;
        }
        // undo there goes back to the clip as it stands in the multi-track project
        Clip orig = clip(st.stTrack, st.stObj).copy();
        orig.begin = 0;
        orig.active = true;
        st.undo.add(new ArrayList<>(List.of(new ArrayList<>(List.of(orig)))));
        for (Clip c : st.tracks.get(0)) c.active = true;
        st.stParent = this;
        stLeftOpen = null;
        return st;
    }

    // ---- mix settings (RMVolPanInfo: mute, solo, volume, record track, speed/pitch, EQ/reverb/delay) ----

    /** One track's output settings; volume in dB, EQ bands as fractions of 20 dB. */
    public static final class TrackMix {
        public boolean mute;
        public boolean solo;
        public float volume;
        public boolean eqOn;
        public int eqType;
        public float[] eqBands = new float[10];
        public boolean reverbOn;
        public double[] reverb = ShadowRMVolPanInfo.reverbValues(ShadowRMVolPanInfo.userReverb());
        public boolean reverbWetOnly;
        public boolean delayOn;
        public float[] delay = {1.0f, 0.75f, 0.75f, 0.75f}; // length, dry, wet, feedback
    }

    /** The settings of track t, made with the defaults when first asked for. */
    public TrackMix mix(int t) {
        while (mixes.size() <= t) {
            mixes.add(new TrackMix());
        }
        return mixes.get(Math.max(0, t));
    }

    /** A track sounds when it is not muted and no track is soloed, or it is. */
    public boolean trackOutput(int t) {
        boolean anySolo = false;
        for (int i = 0; i < tracks.size(); i++) {
            anySolo |= mix(i).solo;
        }
        return !mix(t).mute && (!anySolo || mix(t).solo);
    }

    private void saveMix(Properties p) {
        p.setProperty("rate", Float.toString(rate));
        p.setProperty("pitch", Float.toString(pitch));
        p.setProperty("naturePitch", Boolean.toString(naturePitch));
        p.setProperty("recTrack", Integer.toString(recTrack));
        for (int t = 0; t < tracks.size(); t++) {
            TrackMix m = mix(t);
            String k = "track." + t + ".";
            p.setProperty(k + "mute", Boolean.toString(m.mute));
            p.setProperty(k + "solo", Boolean.toString(m.solo));
            p.setProperty(k + "volume", Float.toString(m.volume));
            p.setProperty(k + "eq", m.eqOn + "," + m.eqType + "," + join(m.eqBands));
            double[] rv = m.reverb;
            StringBuilder b = new StringBuilder(m.reverbOn + "," + m.reverbWetOnly);
            for (double v : rv) {
                b.append(',').append(v);
            }
            p.setProperty(k + "reverb", b.toString());
            p.setProperty(k + "delay", m.delayOn + "," + join(m.delay));
        }
    }

    private void loadMix(Properties p) {
        rate = Float.parseFloat(p.getProperty("rate", "1"));
        pitch = Float.parseFloat(p.getProperty("pitch", "1"));
        naturePitch = Boolean.parseBoolean(p.getProperty("naturePitch", "false"));
        recTrack = Integer.parseInt(p.getProperty("recTrack", "0"));
        for (int t = 0; t < tracks.size(); t++) {
            TrackMix m = mix(t);
            String k = "track." + t + ".";
            m.mute = Boolean.parseBoolean(p.getProperty(k + "mute", "false"));
            m.solo = Boolean.parseBoolean(p.getProperty(k + "solo", "false"));
            m.volume = Float.parseFloat(p.getProperty(k + "volume", "0"));
            String[] eq = p.getProperty(k + "eq", "").split(",");
            if (eq.length == 2 + m.eqBands.length) {
                m.eqOn = Boolean.parseBoolean(eq[0]);
                m.eqType = Integer.parseInt(eq[1]);
                for (int i = 0; i < m.eqBands.length; i++) {
                    m.eqBands[i] = Float.parseFloat(eq[2 + i]);
                }
            }
            String[] rv = p.getProperty(k + "reverb", "").split(",");
            if (rv.length == 2 + m.reverb.length) {
                m.reverbOn = Boolean.parseBoolean(rv[0]);
                m.reverbWetOnly = Boolean.parseBoolean(rv[1]);
                for (int i = 0; i < m.reverb.length; i++) {
                    m.reverb[i] = Double.parseDouble(rv[2 + i]);
                }
            }
            String[] dl = p.getProperty(k + "delay", "").split(",");
            if (dl.length == 1 + m.delay.length) {
                m.delayOn = Boolean.parseBoolean(dl[0]);
                for (int i = 0; i < m.delay.length; i++) {
                    m.delay[i] = Float.parseFloat(dl[1 + i]);
                }
            }
        }
    }

    private static String join(float[] a) {
        StringBuilder b = new StringBuilder();
        for (float v : a) {
            b.append(b.length() == 0 ? "" : ",").append(v);
        }
        return b.toString();
    }

    // ---- stream mixer and metronome (RMStreamManager; h14, jobs 39, 40, 42) ----

    /** Tracks the stream keeps silent (SetTrackStreamMute), record-mute mode, effect refreshes. */
    public final java.util.Set<Integer> streamMute = new java.util.HashSet<>();
    public int recordMuteTrack;
    public int trackEffectRefreshes;
    public int globalEffectRefreshes;
    /** Metronome: sound type, strong beat and beats per bar, BPM, gain factor, on/off. */
    public int metronoType;
    public int metronoStrong;
    public int metronoBeat;
    public int metronoBPM;
    public float metronoGain = 1f;
    public boolean metronoOn;

    // ---- mix ----

    /**
     * Renders len bytes (16-bit stereo frames) of the mix into buf at off from streamPos and
     * advances it; in live playback (no recording, whose recorder moves the head) the play head
     * follows. Returns the bytes written, 0 at or past the project end.
     */
    public synchronized int render(byte[] buf, int off, int len) {
        int frames = Math.max(0, Math.min(len, buf.length - off)) / 4;
        long from = streamPos;
        if (frames == 0 || from >= end()) {
            return 0;
        }
        int[] mix = new int[frames * 2];
        // the project's speed: each output frame steps rate timeline frames (nearest frame, the pitch follows)
        long span = Math.round(frames * (double) rate);
        for (int ti = 0; ti < tracks.size(); ti++) {
            // job 39: a muted (or not soloed) track is silent, the others sound at their volume
            if (!trackOutput(ti) || streamMute.contains(ti)) {
                continue;
            }
            int[] part = new int[mix.length];
            for (Clip c : tracks.get(ti)) {
                long a = Math.max(from, c.begin);
                long b = Math.min(from + span, c.begin + c.len);
                if (a < b) {
                    mixClip(c, a, b, from, rate, part);
                }
            }
            double gain = Math.pow(10.0, mix(ti).volume / 20.0);
            for (int i = 0; i < mix.length; i++) {
                mix[i] += (int) Math.round(part[i] * gain);
            }
        }
        for (int i = 0; i < mix.length; i++) {
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i]));
            buf[off + i * 2] = (byte) v;
            buf[off + i * 2 + 1] = (byte) (v >> 8);
        }
        streamPos = from + span;
        rendered += frames;
        if (engineRunning && trackPeaks && recordMuteTrack < 0) {
            head = streamPos;
        }
        return frames * 4;
    }

    private static void mixClip(Clip c, long a, long b, long from, float rate, int[] mix) {
        Wav wav = Wav.read(new File(c.src));
        if (wav == null || wav.bits != 16) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(c.src, "r")) {
            int fb = wav.channels * 2;
            // output frames k whose timeline frame from + k * rate lies in [a, b)
            for (int k = (int) Math.ceil((a - from) / (double) rate); k < mix.length / 2; k++) {
                long t = from + (long) (k * (double) rate);
                if (t >= b) {
                    break;
                }
                // timeline frame -> source frame (no resampling filter: nearest frame)
                long src = (t - c.begin + c.offset) * wav.rate / RATE;
                if (src < 0 || src >= wav.frames()) {
                    continue;
                }
                raf.seek(wav.dataOffset + src * fb);
                byte[] fr = new byte[fb];
                raf.readFully(fr);
                int l = (short) ((fr[0] & 0xff) | (fr[1] << 8));
                int r = wav.channels > 1 ? (short) ((fr[2] & 0xff) | (fr[3] << 8)) : l;
                if (c.lr == LR_MUTE_LEFT) l = 0;
                else if (c.lr == LR_MUTE_RIGHT) r = 0;
                else if (c.lr == LR_LEFT_BOTH) r = l;
                else if (c.lr == LR_RIGHT_BOTH) l = r;
                int i = k * 2;
                mix[i] += l;
                mix[i + 1] += r;
            }
        } catch (IOException e) {
            // unreadable source: silence
        }
    }

    /** Header of a RIFF/WAVE file. */
    public static final class Wav {
        public int channels;
        public int rate;
        public int bits;
        public long dataOffset;
        public long dataLen;

        public long frames() {
            int fb = Math.max(1, channels * bits / 8);
            return dataLen / fb;
        }

        public long timelineFrames() {
            return rate == 0 ? 0 : frames() * RATE / rate;
        }

        /** Reads the header; null when the file is no PCM WAV file. */
        public static Wav read(File f) {
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                byte[] h = new byte[12];
                raf.readFully(h);
                if (!"RIFF".equals(new String(h, 0, 4, StandardCharsets.ISO_8859_1))
                        || !"WAVE".equals(new String(h, 8, 4, StandardCharsets.ISO_8859_1))) {
                    return null;
                }
                Wav w = new Wav();
                boolean fmt = false;
                while (raf.getFilePointer() + 8 <= raf.length()) {
                    byte[] ch = new byte[8];
                    raf.readFully(ch);
                    String id = new String(ch, 0, 4, StandardCharsets.ISO_8859_1);
                    long size = le32(ch, 4) & 0xffffffffL;
                    long body = raf.getFilePointer();
                    if ("fmt ".equals(id)) {
                        byte[] b = new byte[16];
                        raf.readFully(b);
                        w.channels = (b[2] & 0xff) | ((b[3] & 0xff) << 8);
                        w.rate = le32(b, 4);
                        w.bits = (b[14] & 0xff) | ((b[15] & 0xff) << 8);
                        fmt = true;
                    } else if ("data".equals(id)) {
                        w.dataOffset = body;
                        w.dataLen = Math.min(size, raf.length() - body);
                        return fmt && w.channels > 0 && w.rate > 0 ? w : null;
                    }
                    raf.seek(body + size + (size & 1));
                }
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        static int le32(byte[] b, int o) {
            return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8) | ((b[o + 2] & 0xff) << 16) | ((b[o + 3] & 0xff) << 24);
        }

        /** A 44-byte PCM header for dataLen bytes. */
        public static byte[] header(int channels, int rate, int bits, long dataLen) {
            byte[] h = new byte[44];
            put(h, 0, "RIFF");
            put32(h, 4, (int) (36 + dataLen));
            put(h, 8, "WAVE");
            put(h, 12, "fmt ");
            put32(h, 16, 16);
            h[20] = 1;
            h[22] = (byte) channels;
            put32(h, 24, rate);
            put32(h, 28, rate * channels * bits / 8);
            h[32] = (byte) (channels * bits / 8);
            h[34] = (byte) bits;
            put(h, 36, "data");
            put32(h, 40, (int) dataLen);
            return h;
        }

        private static void put(byte[] b, int o, String s) {
            for (int i = 0; i < 4; i++) {
                b[o + i] = (byte) s.charAt(i);
            }
        }

        private static void put32(byte[] b, int o, int v) {
            b[o] = (byte) v;
            b[o + 1] = (byte) (v >> 8);
            b[o + 2] = (byte) (v >> 16);
            b[o + 3] = (byte) (v >> 24);
        }
    }
}
