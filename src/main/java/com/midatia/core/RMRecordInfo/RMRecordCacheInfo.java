/*
 * Stores one recording's editor cache record as a JSON file, at schema version 2, with timeline
 * positions in 44100 Hz frames. createWithRecordInfo and loadLegacyWithPath build records and
 * check them with normalizeForSave; saveToPath writes a temp file, syncs it and moves it over the
 * target. loadWithPath parses the typed fields without the "markers" key, then parses markers one
 * by one, and normalizeAfterLoad rejects records whose version, sample rate, file name or studio
 * mode don't match. resolveAudioFile turns the stored bare file name into a file that must sit
 * directly inside a given session directory.
 */
package com.midatia.core.RMRecordInfo;

import android.util.Log;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * 单次录音在编辑器内的本地缓存描述。
 *
 * 用于暂存录音的基本属性和处理标记。
 *
 * 作用：
 * - 描述录音音频文件的存储位置及格式信息
 * - 记录录音相关的处理标记与状态
 * - 提供录音开始位置、时间戳和相关元数据
 * - 支持录音在编辑器内的缓存管理
 */
public class RMRecordCacheInfo {
    /**
     * loadWithPath rejects any file whose schemaVersion differs from this; normalizeForSave always
     * writes it.
     */
    public static final int CURRENT_SCHEMA_VERSION = 2;
    public static final String STUDIO_MODE_MT = "MT";
    public static final String STUDIO_MODE_ST = "ST";
    /**
     * Unit of recStartPos; a loaded record with any other timelineSampleRate is rejected.
     */
    public static final int TIMELINE_SAMPLE_RATE = 44100;

    private static final String TAG = "RMRecordCacheInfo";
    /**
     * Built once in the static block below and shared by every save and load.
     */
    private static final com.google.gson.Gson GSON;

    @com.google.gson.annotations.SerializedName("schemaVersion")
    public int schemaVersion = CURRENT_SCHEMA_VERSION;

    @com.google.gson.annotations.SerializedName("projectId")
    public String projectId = "";

    /**
     * Defaults to -1; it is neither checked nor changed by either normalize method, and only
     * snapshotForSave copies it.
     */
    @com.google.gson.annotations.SerializedName("projectRevision")
    public long projectRevision = -1;

    /**
     * The default of -1 fails validation, so a usable record must get a non-negative track from
     * its input or from the file.
     */
    @com.google.gson.annotations.SerializedName("trackIndex")
    public int nTrack = -1;

    @com.google.gson.annotations.SerializedName("recordStartFrame")
    public long recStartPos = 0; // recording start frame on the timeline

    @com.google.gson.annotations.SerializedName("timelineSampleRate")
    public int timelineSampleRate = TIMELINE_SAMPLE_RATE;

    /**
     * On save this is rewritten from isSTMode; on load it is the source of isSTMode and must be
     * "MT" or "ST" in any case.
     */
    @com.google.gson.annotations.SerializedName("studioMode")
    public String studioMode = STUDIO_MODE_MT;

    /**
     * Not serialized; normalizeAfterLoad rebuilds it from studioMode, and normalizeForSave uses it
     * to set studioMode.
     */
    public transient boolean isSTMode = false;

    @com.google.gson.annotations.SerializedName("markName")
    public String markName = "";

    /** 录音音频文件名（不含目录）。 */
    @com.google.gson.annotations.SerializedName("audioFile")
    public String filePath = "";

    /**
     * Lowercase extension of the audio file name.
     */
    @com.google.gson.annotations.SerializedName("audioFormat")
    public String audioFormat = "";

    /**
     * Set when the object is created; normalizeForSave resets it only if it is zero or negative.
     */
    @com.google.gson.annotations.SerializedName("createdAtMs")
    public long createdAtMs = System.currentTimeMillis();

    /**
     * Starts equal to createdAtMs because field initializers run in order; every save and every
     * added marker refreshes it.
     */
    @com.google.gson.annotations.SerializedName("updatedAtMs")
    public long updatedAtMs = createdAtMs;

    @com.google.gson.annotations.SerializedName("markers")
    public List<RMRecObjMarkerModel> markers = new ArrayList<>();

    // Shared Gson instance: no custom adapters, default policies
    static {
        com.google.gson.internal.Excluder excluder = com.google.gson.internal.Excluder.DEFAULT;
        HashMap instanceCreators = new HashMap<>();
        ArrayList factories = new ArrayList<>();
        ArrayList hierarchyFactories = new ArrayList<>();
        int dateStyle = java.text.DateFormat.DEFAULT;
        int timeStyle = java.text.DateFormat.DEFAULT;
        ArrayDeque reflectionFilters = new ArrayDeque<>();
        com.google.gson.FieldNamingPolicy fieldNamingPolicy = com.google.gson.FieldNamingPolicy.IDENTITY;
        Objects.requireNonNull(fieldNamingPolicy);
        int size = factories.size();
        int capacity = hierarchyFactories.size() + size + 3;
        ArrayList allFactories = new ArrayList<>(capacity);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        boolean sqlTypesSupported = com.google.gson.internal.sql.SqlTypesSupport.SUPPORTS_SQL_TYPES;
        HashMap instanceCreatorsCopy = new HashMap<>(instanceCreators);
        new ArrayList<>(factories);
        new ArrayList<>(hierarchyFactories);
        ArrayList filters = new ArrayList<>(reflectionFilters);
        // Identity naming means the JSON keys are exactly the @SerializedName values; no type
        // adapters are registered.
        GSON = new com.google.gson.GsonBuilder().setFieldNamingPolicy(fieldNamingPolicy)
                .setDateFormat(dateStyle, timeStyle).create();
    }

    /**
     * Maps null to the empty string so that later isEmpty checks and equality checks need no null
     * guards.
     */
    private static String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Drops any directory part using File.getName: "rec/take1.wav" becomes "take1.wav", and null
     * or "" become "".
     */
    private static String audioFileNameOnly(String value) {
        String fileName = safeString(value);
        if (fileName.isEmpty()) return "";
        return new File(fileName).getName();
    }

    /**
     * A name passes only if it is non-empty, relative, has no separator (getName would then differ
     * from the whole string), and is not "." or "..". For example, "take.wav" passes, while
     * "../take.wav" and "/sd/take.wav" fail.
     */
    private static boolean isSafeAudioFileName(String value) {
        if (value == null || value.isEmpty()) return false;
        File candidate = new File(value);
        return !candidate.isAbsolute()
                && value.equals(candidate.getName())
                && !".".equals(value)
                && !"..".equals(value);
    }

    /**
     * Returns the text after the last dot, in lower case: "Take.WAV" gives "wav" and "a.tar.gz"
     * gives "gz". A name with no dot, or one that ends in a dot, gives "".
     */
    private static String extensionOf(String fileName) {
        String value = safeString(fileName);
        int dot = value.lastIndexOf('.');
        if (dot < 0 || dot == value.length() - 1) return "";
        return value.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Returns null if recInput is null or if the built record fails normalizeForSave, for example
     * when expectedProjectId is null or empty, or when trackIndex or recordStartFrame is negative.
     */
    public static RMRecordCacheInfo createWithRecordInfo(
            RecordInputInfo recInput, boolean bIsSTMode, String expectedProjectId) {
        if (recInput == null) return null;

        RMRecordCacheInfo info = new RMRecordCacheInfo();
        info.projectId = safeString(expectedProjectId);
        info.filePath = audioFileNameOnly(recInput.filePath);
        info.audioFormat = extensionOf(info.filePath);
        info.markName = safeString(recInput.markName);
        info.recStartPos = recInput.recordStartFrame;
        info.nTrack = recInput.trackIndex;
        info.isSTMode = bIsSTMode;
        info.studioMode = bIsSTMode ? STUDIO_MODE_ST : STUDIO_MODE_MT;
        if (!info.normalizeForSave()) return null;
        return info;
    }

    public boolean saveToPath(String filePath) {
        // normalizeForSave runs first and changes this object even when the save later fails.
        if (filePath == null || filePath.isEmpty() || !normalizeForSave()) return false;

        File target = new File(filePath);
        File parent = target.getParentFile();
        // A path with no directory part has no parent and is refused; missing parent directories
        // are created.
        if (parent == null || (!parent.exists() && !parent.mkdirs())) {
            Log.e(TAG, "创建录音缓存目录失败: " + filePath);
            return false;
        }
        // The temp file is placed in the target's own directory so the final move is a rename
        // within one file system. The random UUID keeps two concurrent saves of the same target
        // from sharing a temp file.
        File tmpFile = new File(parent, target.getName() + "." + UUID.randomUUID() + ".tmp");
        try (FileOutputStream fos = new FileOutputStream(tmpFile);
             OutputStreamWriter writer =
                     new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
            // Serialize with the shared Gson settings
            com.google.gson.Gson gson = GSON;
            com.google.gson.stream.JsonWriter jsonWriter = new com.google.gson.stream.JsonWriter(writer);
            jsonWriter.setHtmlSafe(gson.htmlSafe());
            jsonWriter.setIndent("  ");
            // Null fields are left out, and output is indented with two spaces; htmlSafe follows
            // the shared Gson's setting.
            jsonWriter.setSerializeNulls(false);
            gson.toJson(this, getClass(), jsonWriter);
            writer.flush();
            // The data is forced to disk before the move, so the renamed file is never an empty or
            // partial write left in the page cache.
            fos.getFD().sync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "保存录音缓存失败: " + filePath, e);
            if (tmpFile.exists() && !tmpFile.delete()) {
                Log.w(TAG, "删除录音缓存临时文件失败: " + tmpFile.getAbsolutePath());
            }
            return false;
        }
        try {
            moveReplacing(tmpFile, target);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "保存录音缓存失败: " + filePath, e);
            if (tmpFile.exists() && !tmpFile.delete()) {
                Log.w(TAG, "删除录音缓存临时文件失败: " + tmpFile.getAbsolutePath());
            }
            return false;
        }
    }

    private static void moveReplacing(File source, File target) throws IOException {
        try {
            // An atomic replacing move means readers see either the old file or the new one, never
            // a mix.
            Files.move(
                    source.toPath(),
                    target.toPath(),
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException e) {
            // Where atomic moves are not supported, the target is still replaced, but without the
            // all-or-nothing guarantee.
            Files.move(
                    source.toPath(),
                    target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Null markers are ignored and duplicates are kept; each added marker refreshes updatedAtMs.
     */
    public void addMarker(RMRecObjMarkerModel marker) {
        if (marker == null) return;
        markers.add(marker);
        updatedAtMs = System.currentTimeMillis();
    }

    /**
     * 根据文件路径加载缓存
     * @param filePath 缓存文件路径
     * @return 解析后的 RMRecordCacheInfo 实例（若文件不存在、解析失败或内容无效返回 null）
     */
    public static RMRecordCacheInfo loadWithPath(String filePath) {
        // A missing file is reported as an IOException, so it is logged and gives null, as does a
        // file whose JSON is null.
        if (filePath == null || filePath.isEmpty()) return null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(filePath),
                StandardCharsets.UTF_8))) {
            com.google.gson.JsonElement root = JsonParser.parseReader(reader);
            // Markers are removed from the tree first, so a malformed "markers" value cannot make
            // the typed parse fail.
            RMRecordCacheInfo info = GSON.fromJson(withoutMarkers(root), RMRecordCacheInfo.class);
            if (info != null) {
                // The markers are parsed separately from the typed fields, so bad entries are
                // dropped one at a time instead of failing the whole load.
                info.markers = parseMarkers(root);
            }
            return info == null || !info.normalizeAfterLoad() ? null : info;
        } catch (IOException | JsonParseException | IllegalStateException e) {
            Log.e(TAG, "读取 V2 录音缓存失败: " + filePath, e);
            return null;
        }
    }

    /**
     * Reads the older layout, with keys nTrack, markName, recStartPos, filePath and isSTMode and
     * no project id, and converts it into a current record. The project id comes from the caller,
     * and createdAtMs is the moment of conversion. Keys missing from the file leave Java defaults
     * (0, false or null), so a missing nTrack becomes track 0 and passes validation. The result is
     * checked with normalizeForSave rather than normalizeAfterLoad, so stored directories are
     * stripped instead of causing rejection.
     */
    public static RMRecordCacheInfo loadLegacyWithPath(String filePath, String expectedProjectId) {
        if (filePath == null || filePath.isEmpty()) return null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(filePath),
                StandardCharsets.UTF_8))) {
            com.google.gson.JsonElement root = JsonParser.parseReader(reader);
            LegacyRecordCacheInfo legacy = GSON.fromJson(withoutMarkers(root), LegacyRecordCacheInfo.class);
            if (legacy == null) return null;

            RMRecordCacheInfo info = new RMRecordCacheInfo();
            info.projectId = safeString(expectedProjectId);
            info.filePath = audioFileNameOnly(legacy.filePath);
            info.audioFormat = extensionOf(info.filePath);
            info.markName = safeString(legacy.markName);
            info.isSTMode = legacy.isSTMode;
            info.studioMode = info.isSTMode ? STUDIO_MODE_ST : STUDIO_MODE_MT;
            info.recStartPos = legacy.recStartPos;
            info.nTrack = legacy.nTrack;
            info.markers = parseMarkers(root);
            info.updatedAtMs = System.currentTimeMillis();
            return info.normalizeForSave() ? info : null;
        } catch (IOException | JsonParseException | IllegalStateException e) {
            Log.e(TAG, "读取旧录音缓存失败: " + filePath, e);
            return null;
        }
    }

    /**
     * Stricter than normalizeForSave: it never repairs a file name containing a directory but
     * rejects it, and a null or unknown studioMode also makes it return false. For example, "st"
     * is accepted and becomes "ST", while "XT" or a missing mode rejects the whole record.
     */
    private boolean normalizeAfterLoad() {
        if (schemaVersion != CURRENT_SCHEMA_VERSION || timelineSampleRate != TIMELINE_SAMPLE_RATE) return false;
        projectId = safeString(projectId);
        filePath = safeString(filePath);
        if (!isSafeAudioFileName(filePath)) return false;
        audioFormat = extensionOf(filePath);
        markName = safeString(markName);
        if (STUDIO_MODE_ST.equalsIgnoreCase(studioMode)) {
            studioMode = STUDIO_MODE_ST;
            isSTMode = true;
        } else if (STUDIO_MODE_MT.equalsIgnoreCase(studioMode)) {
            studioMode = STUDIO_MODE_MT;
            isSTMode = false;
        } else {
            return false;
        }
        if (markers == null) markers = new ArrayList<>();
        return !projectId.isEmpty() && recStartPos >= 0 && nTrack >= 0;
    }

        /**
         * Forces the current version and sample rate, reduces filePath to a bare name, and derives
         * audioFormat and studioMode. It then reports whether the result is a valid record: a
         * non-empty project id, a safe file name, and a non-negative start frame and track.
         */
        private boolean normalizeForSave() {
            schemaVersion = CURRENT_SCHEMA_VERSION;
            projectId = safeString(projectId);
            filePath = audioFileNameOnly(filePath);
            audioFormat = extensionOf(filePath);
            markName = safeString(markName);
            studioMode = isSTMode ? STUDIO_MODE_ST : STUDIO_MODE_MT;
            timelineSampleRate = TIMELINE_SAMPLE_RATE;
            if (markers == null) markers = new ArrayList<>();
        if (createdAtMs <= 0) createdAtMs = System.currentTimeMillis();
        updatedAtMs = System.currentTimeMillis();
        return !projectId.isEmpty() && isSafeAudioFileName(filePath)
                && recStartPos >= 0 && nTrack >= 0;
    }

    public boolean isForProject(String expectedProjectId) {
        // Exact, case-sensitive match; a null on either side gives false.
        return projectId != null && expectedProjectId != null && projectId.equals(expectedProjectId);
    }

    public boolean isForStudioMode(boolean expectedSTMode) {
        return expectedSTMode == isSTMode;
    }

    public File resolveAudioFile(File sessionDir) {
        // The name is checked again here because filePath is a public field that can change after
        // loading.
        if (sessionDir == null || !isSafeAudioFileName(filePath)) return null;
        try {
            File canonicalSession = sessionDir.getCanonicalFile();
            File resolved = new File(canonicalSession, filePath).getCanonicalFile();
            // Both paths are canonicalized, so the resolved file must lie directly inside the
            // session directory even after symbolic links are followed. For example, session
            // "/data/s" and "take.wav" give "/data/s/take.wav", but a link that points elsewhere
            // gives null.
            return canonicalSession.equals(resolved.getParentFile()) ? resolved : null;
        } catch (IOException e) {
            Log.e(TAG, "解析录音缓存音频路径失败", e);
            return null;
        }
    }

    /**
     * 快照：markers 使用独立列表，并逐个复制 Marker（跳过 null），不与当前对象共享集合。
     */
    public RMRecordCacheInfo snapshotForSave() {
        RMRecordCacheInfo c = new RMRecordCacheInfo();
        c.schemaVersion = schemaVersion;
        c.projectId = projectId;
        c.projectRevision = projectRevision;
        c.filePath = filePath;
        c.audioFormat = audioFormat;
        c.markName = markName;
        c.nTrack = nTrack;
        c.recStartPos = recStartPos;
        c.timelineSampleRate = timelineSampleRate;
        c.studioMode = studioMode;
        c.createdAtMs = createdAtMs;
        c.updatedAtMs = updatedAtMs;
        c.isSTMode = isSTMode;
        c.markers = new ArrayList<>();
        if (markers != null) {
            for (RMRecObjMarkerModel m : markers) {
                if (m == null) {
                    continue;
                }
                // Each copy is built only from sTrkIdx, lPos and uIndex.
                c.markers.add(new RMRecObjMarkerModel(m.sTrkIdx, m.lPos, m.uIndex));
            }
        }
        return c;
    }

    /**
     * For an object, returns a shallow copy without the "markers" key; any other JSON value is
     * returned unchanged.
     */
    private static com.google.gson.JsonElement withoutMarkers(com.google.gson.JsonElement root) {
        if (!(root instanceof JsonObject)) return root;
        JsonObject copy = new JsonObject();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : root.getAsJsonObject().entrySet()) {
            if (!"markers".equals(e.getKey())) copy.add(e.getKey(), e.getValue());
        }
        return copy;
    }

    /**
     * Always returns a new list, never null. A missing or null "markers" key gives an empty list,
     * and a non-array value is logged and also gives an empty list.
     */
    private static List<RMRecObjMarkerModel> parseMarkers(com.google.gson.JsonElement root) {
        List<RMRecObjMarkerModel> markers = new ArrayList<>();
        if (root == null || !(root instanceof JsonObject)) return markers;
        com.google.gson.JsonElement element = root.getAsJsonObject().get("markers");
        if (element == null || element instanceof JsonNull) return markers;
        if (!(element instanceof com.google.gson.JsonArray)) {
            Log.w(TAG, "录音缓存 Marker 字段不是数组，忽略 Marker");
            return markers;
        }

        int invalidCount = 0;
        for (Object entry : (com.google.gson.JsonArray) element) {
            com.google.gson.JsonElement item = (com.google.gson.JsonElement) entry;
            if (item == null || !(item instanceof JsonObject)) {
                invalidCount++;
                continue;
            }
            JsonObject obj = item.getAsJsonObject();
            JsonObject fields = obj;
            // An entry must have a "positionFrame" or an "lPos" key before Gson is asked to parse
            // it.
            if (!fields.has("positionFrame")
                    && !fields.has("lPos")) {
                invalidCount++;
                continue;
            }
            try {
                RMRecObjMarkerModel marker =
                        GSON.fromJson(obj, RMRecObjMarkerModel.class);
                // Parsed markers with a negative lPos are counted as invalid. For example, an
                // array holding one good marker object, a bare number, and an object with a
                // negative position keeps one marker and logs a count of 2.
                if (marker != null && marker.lPos >= 0) {
                    markers.add(marker);
                } else {
                    invalidCount++;
                }
            } catch (JsonParseException | IllegalStateException e) {
                invalidCount++;
            }
        }
        if (invalidCount > 0) {
            Log.w(TAG, "录音缓存中忽略无效 Marker 数量: " + invalidCount);
        }
        return markers;
    }

    /**
     * Gson target for the older cache layout; its keys follow the old field names, and instances
     * are only made by Gson through the private constructor.
     */
    public static final class LegacyRecordCacheInfo {
        @com.google.gson.annotations.SerializedName("nTrack")
        int nTrack;

        @com.google.gson.annotations.SerializedName("markName")
        String markName;

        @com.google.gson.annotations.SerializedName("recStartPos")
        long recStartPos;

        @com.google.gson.annotations.SerializedName("filePath")
        String filePath;

        @com.google.gson.annotations.SerializedName("isSTMode")
        boolean isSTMode;

        @com.google.gson.annotations.SerializedName("markers")
        List<RMRecObjMarkerModel> markers;

        private LegacyRecordCacheInfo() {}
    }
}
