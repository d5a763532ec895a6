/*
 * Static helpers around the editing session held by the app singleton: they read the current
 * project and its stream manager, derive selection lengths, prepare and start or stop playback,
 * and move imported project folders into the project root. importProject tries a direct move
 * first; if that fails it copies into a staging folder with copyDirectory and clears leftovers
 * with deleteRecursively. findAndRenameProject rewrites the first loadable project file under a
 * new base name. The rest are small standalone utilities for byte headers, argument checks,
 * orientation, caller locations and resource names, plus two empty hooks.
 */
package app.project2;

import app.common.ProjectFileFilter;
import app.common.StampedFlag;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.ads.or0;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import com.bumptech.glide.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;

public abstract class AudioSessionUtil {
    /**
     * True for any byte that is not a UTF-8 continuation byte: signed values -128..-65 are
     * 0x80..0xBF. So ASCII and lead bytes pass, e.g. 0x41 and 0xC3, while 0xA9 does not.
     */
    public static boolean isUtf8Boundary(byte b) {
        return b > -65;
    }

    /**
     * Does nothing here; subclasses may override this hook and onFabDetached.
     */
    public void onFabAttached(FloatingActionButton fab) {
    }

    public void onFabDetached() {
    }

    /**
     * Lets tablets rotate freely and pins phones to landscape, judged by the shorter screen side
     * in dp. For example, 1200x1920 px at density 2.0 gives 600 dp, which counts as a tablet,
     * while 1080x2400 at 2.75 gives about 393 dp.
     */
    public static void applyTabletOrientation(AppCompatActivity activity) {
        DisplayMetrics metrics;
        int widthPixels;
        int heightPixels;
        // From API 30 the size comes from the current window bounds and only the density from
        // resources; older versions read both from the default display's real metrics.
        if (Build.VERSION.SDK_INT >= 30) {
            Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
            widthPixels = bounds.width();
            heightPixels = bounds.height();
            metrics = activity.getResources().getDisplayMetrics();
        } else {
            metrics = new DisplayMetrics();
            Display vd = activity.getWindowManager().getDefaultDisplay();
            //noinspection deprecation
            vd.getRealMetrics(metrics);
            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
        }
        // Using the smaller side gives the same result in portrait and landscape.
        float widthDP = Math.min(widthPixels, heightPixels) / metrics.density;
        boolean isTablet = widthDP >= 600;
        int orientation = isTablet ?
                ActivityInfo.SCREEN_ORIENTATION_FULL_USER :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Skips the request when it already matches, so repeated calls don't re-request the same
        // orientation.
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Compares text against data at offset byte by byte, casting each char to byte so only its low
     * 8 bits count, which suits ASCII signatures. A negative offset, or text running past the end,
     * returns false; empty text matches at any offset up to data.length.
     */
    @SuppressWarnings("SameParameterValue")
    public static boolean matchesAt(byte[] data, int offset, String text) {
        if (offset < 0 || text.length()+offset > data.length)
            return false;
        for(int i = 0; i < text.length(); i++) {
            if ((byte)text.charAt(i) != data[offset+i])
                return false;
        }
        return true;
    }

    /**
     * Raises Glide's Preconditions argument failure with message when condition is false; note the
     * message comes first here.
     */
    @SuppressWarnings("SameParameterValue")
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            Preconditions.checkArgument(false, message);
        }
    }

    /**
     * Fails through Glide's Preconditions.checkNotNull with a fixed message when value is null;
     * otherwise returns with no effect.
     */
    public static void requireNonNull(Object value) {
        requireNonNullWithMessage(value, "Argument must not be null");
    }

    public static void requireNonNullWithMessage(Object value, String message) {
        if (value == null) {
            Preconditions.checkNotNull(null, message);
        }
    }

    /**
     * Recursively copies the contents of source into target, creating target if needed. Returns
     * false on the first failure and leaves whatever was already copied, so callers must clean up.
     * Files.copy runs without REPLACE_EXISTING, so a file already at the destination fails the
     * copy.
     */
    public static boolean copyDirectory(File source, File target) {
        if (!source.isDirectory() || !(target.isDirectory() || target.mkdirs()))
            return false;

        File[] children = source.listFiles();
        // listFiles returns null on an I/O error, which is treated as failure.
        if (children == null)
            return false;

        for (File child : children) {
            File destination = new File(target, child.getName());
            if (child.isDirectory()) {
                if (!copyDirectory(child, destination)) {
                    return false;
                }
            } else {
                try {
                    Files.copy(child.toPath(), destination.toPath());
                } catch (IOException e) {
                    Log.e("RMPrjCopy", "Unable to copy imported project file: " + child, e);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Deletes children before their directory because File.delete only removes empty directories.
     * A null or missing file is a no-op, and failures are logged rather than thrown, so callers
     * can't tell whether anything remains.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists())
            return;

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (!file.delete()) {
            Log.w("RMPrjCopy", "Unable to delete import staging path: " + file);
        }
    }

    /**
     * Selection length divided by play speed and then by 44.1, truncating at each step. For
     * example, a span of 88200 at speed 2.0 gives 44100, then 1000, the same scale as the * 1000 /
     * 44100 in findAndRenameProject. Returns 0 with no project.
     */
    public static long getSelectionSeconds() {
        if (AudioSessionUtil.getCurrentProject() == null) return 0;

        RMRange sel = AudioSessionUtil.getCurrentProject().getSelRange();
        return (long) ((long) ((sel.selEnd - sel.selBegin) / AudioSessionUtil.getCurrentProject().getPlaySpeed()) / 44.1F);
    }

    /** The export range's length at play speed: the selection, else the whole clip, as the processing reads it. */
    @SuppressWarnings("unused")
    public static long getSelectionSamples() {
        if (AudioSessionUtil.getCurrentProject() == null) return 0;

        RMRange sel = AudioSessionUtil.getCurrentProject().getExportRange();
        return (long) ((sel.selEnd - sel.selBegin) / AudioSessionUtil.getCurrentProject().getPlaySpeed());
    }

    /**
     * Maps a Kotlin class reference to its Java class and swaps each primitive, void included, for
     * its wrapper by name; for example, int becomes Integer.class. Non-primitive classes come back
     * unchanged.
     */
    public static final Class toBoxedClass(ClassBasedDeclarationContainer type) {
        Class clazz = type.getJClass();
        if (!clazz.isPrimitive()) {
            return clazz;
        }
        String name = clazz.getName();
        switch (name) {
            case "boolean":
                return Boolean.class;
            case "byte":
                return Byte.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "long":
                return Long.class;
            case "char":
                return Character.class;
            case "float":
                return Float.class;
            case "double":
                return Double.class;
            case "void":
                return Void.class;
        }
        return clazz;
    }

    public static String getCallerMethodInfo() {
        // Index 0 is this method's own frame, so index 1 is its caller; the result looks like
        // .(Editor.java:42) save().
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return ".(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + caller.getMethodName() + "()";
    }

    /**
     * Same frame lookup as getCallerMethodInfo, without the method name.
     */
    public static String getCallerLocation() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return ".(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }

    /**
     * Returns UNKNOWN for View.NO_ID without a lookup and ?<id> when the lookup throws, which
     * keeps the two cases apart; for example, id 42 not found gives ?42.
     */
    public static String getResourceNameOrUnknown(Context context, int resId) {
        try {
            // Get the resource name using the Resource ID
            return resId != View.NO_ID ? context.getResources().getResourceEntryName(resId) : "UNKNOWN";
        } catch (Exception e) {
            // In case something goes wrong (i.e., the ID is not found)
            return "?" + resId;
        }
    }

    /**
     * Unlike getResourceNameOrUnknown, every lookup failure collapses to UNKNOWN without showing
     * the id.
     */
    public static String getViewResourceName(View key) {
        try {
            // Get the resource name using the Resource ID
            return key.getContext().getResources().getResourceEntryName(key.getId());
        } catch (Exception e) {
            // In case something goes wrong (i.e., the ID is not found)
            return "UNKNOWN";
        }
    }

    /**
     * Reads the app singleton's edit state on every call; null means no project is open, so
     * callers must check.
     */
    @Nullable
    public static RMPrj getCurrentProject() {
        return EZAudioCutMTAPP.instance.editState.getProject();
    }

    /**
     * Null when no project is open, otherwise that project's stream manager.
     */
    @Nullable
    public static RMStreamManager getStreamManager() {
        final RMPrj project = EZAudioCutMTAPP.instance.editState.getProject();
        return (project == null) ? null : project.getStreamManager();
    }

    /**
     * Reads at most the first 4096 bytes. read may return fewer bytes than asked, so the loop
     * continues until the buffer is full or the stream ends, and a shorter trimmed copy is
     * returned if the file shrank meanwhile. A 100-byte file yields 100 bytes, a 10 kB file 4096,
     * and an empty file an empty array.
     */
    public static byte[] readHeader(File file) throws IOException {
        final int maxLength = 4* 1024; // buffer size (4kB)
        // Taking the min on longs first keeps the int cast in range for files above 2 GB.
        final int length = (int) Math.min((long) maxLength, file.length());
        final byte[] result = new byte[length];
        try (FileInputStream fileStream = new FileInputStream(file)) {
            int readBytes = 0;
            int b;
            while (readBytes < length
                    && (b = fileStream.read(result, readBytes, length - readBytes)) >= 0) {
                readBytes += b;
            }
            if (readBytes == length)
                return result;

            final byte[] result2 = new byte[readBytes];
            System.arraycopy(result, 0, result2, 0, readBytes);
            return result2;
        }
    }

    /**
     * Moves the source directory to targetName under the project root. It refuses when the source
     * isn't a directory, the root can't be created or the target already exists. When the direct
     * move throws, a staged copy is built and moved into place, and only then is the source
     * deleted.
     */
    public static boolean importProject(String source, String targetName) {
        File collectionRoot = new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath());
        File sourceFile = new File(source);
        File targetFile = new File(collectionRoot, targetName);

        if (!sourceFile.isDirectory() || !(collectionRoot.isDirectory() || collectionRoot.mkdirs())) {
            return false;
        }
        if (targetFile.exists()) {
            return false;
        }

        try {
            try {
                // Atomic move where the file system supports it, otherwise an ordinary move.
                Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(sourceFile.toPath(), targetFile.toPath());
            }
            // If the move returned but the source remains or the target isn't a directory, this
            // returns false without trying the staged copy.
            return targetFile.isDirectory() && !sourceFile.exists();
        } catch (IOException e) {
            Log.w("RMPrjCopy", "Direct project move failed; falling back to staged copy", e);
        }
        // The target was absent before the move, so anything there now is left from the failed
        // move and is removed.
        deleteRecursively(targetFile);

        // The staging folder sits in the same root as the target; any leftover from an earlier run
        // is cleared before copying.
        File stagingFile = new File(collectionRoot, or0.p(".", targetName, ".importing"));
        deleteRecursively(stagingFile);
        // A failed copy can leave partial files, so the staging folder is removed before returning
        // false.
        if (!copyDirectory(sourceFile, stagingFile)) {
            deleteRecursively(stagingFile);
            return false;
        }

        try {
            try {
                Files.move(stagingFile.toPath(), targetFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(stagingFile.toPath(), targetFile.toPath());
            }
        } catch (IOException e) {
            Log.e("RMPrjCopy", "Unable to commit staged imported project", e);
            deleteRecursively(stagingFile);
            return false;
        }
        // The source is deleted only after the staged copy has been moved into place.
        deleteRecursively(sourceFile);
        return targetFile.isDirectory();
    }

    /**
     * Tries each file in projectPath that ProjectFileFilter accepts until one loads, is renamed to
     * targetPrjBaseName and is saved as <base>.prj. The original is then deleted unless it is that
     * same file. Returns true with the project length from that success, or false and 0 if the
     * directory is missing, nothing matches or no file succeeds.
     */
    public static StampedFlag findAndRenameProject(String projectPath, String targetPrjBaseName) {
        File prjDir = new File(projectPath);
        if (!prjDir.exists()) {
            return new StampedFlag(false, 0);
        }

        String[] prjFiles = prjDir.list(new ProjectFileFilter());
        boolean fileFoundAndRenamed = false;
        long length = 0;
        String newPrjFullName = projectPath + "/" + targetPrjBaseName + ".prj";

        // Rename inside the first file found
        if (prjFiles == null || prjFiles.length == 0) {
            return new StampedFlag(false, 0);
        }

        for (String name : prjFiles) {
            String prjFullName = projectPath + "/" + name;

            // Create and open the project
            RMPrj prj = new RMPrj();
            try {
                // Files that fail to load, rename or save are skipped, and finally still closes
                // each opened project.
                if (!prj.createProjectWithFile(prjFullName)) {
                    continue;
                }
                // Modify the project name and save as the new file with the new name
                if (!prj.renamePrjName(targetPrjBaseName) || !prj.saveAsFile(newPrjFullName)) {
                    continue;
                }
                // Project span scaled by 1000 / 44100, with negative spans clamped to 0; a span of
                // 441000 gives 10000.
                length = Math.max(0L, prj.getPrjEnd() - prj.getPrjStart()) * 1000L / 44100L;
                File sourcePrjFile = new File(prjFullName);
                File targetPrjFile = new File(newPrjFullName);
                // Comparing absolute paths keeps a file already named <base>.prj from being
                // deleted right after it was saved over itself.
                if (!sourcePrjFile.getAbsolutePath().equals(targetPrjFile.getAbsolutePath())
                        && !sourcePrjFile.delete()) {
                    Log.w("RMPrjCopy", "Failed to delete renamed project source: " + prjFullName);
                }
                fileFoundAndRenamed = true;
            } finally {
                prj.closeProject();
            }
            // Only the first success counts; later files are left untouched.
            if (fileFoundAndRenamed) {
                break;
            }
        }
        if (!fileFoundAndRenamed) {
            return new StampedFlag(false, 0);
        }
        return new StampedFlag(true, length);
    }

    /**
     * Refuses a null handle or a stream that is closed (no native stream). If the session has no vol/pan
     * info, track enables and gains are left as they were.
     */
    public static boolean prepareStreamAt(RMStreamManager streamHandle, long position) {
        if (streamHandle == null || streamHandle.isFinished()) {
            return false;
        }
        // Peak generation is switched off and the stream repositioned before any per-track
        // settings are applied.
        streamHandle.setGenTrackPeak(false);
        streamHandle.resetStream(position);
        // isFinished is checked again after each stage, so track settings go only to a stream that
        // is still open.
        if (!streamHandle.isFinished()) {
            RMVolPanInfo vpInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
            if (vpInfo != null) {
                int cnt = vpInfo.getTrackCount();
                int soloTrackID = vpInfo.getRecTrack();
                // Track indexes pass straight through, so the vol/pan info and the stream must
                // number tracks alike.
                for (int i = 0; i < cnt; ++i) {
                    boolean mute = vpInfo.isTrackMute(i);
                    // While recording (session state 3), the record track plays even if it is marked muted.
                    if (EZAudioCutMTAPP.instance.editState.version == 3)
                        mute = mute && (soloTrackID != i);
                    streamHandle.setTrackStreamMute(i, mute);
                }
            }
        }
        if (!streamHandle.isFinished()) {
            RMVolPanInfo vpInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
            if (vpInfo != null) {
                int cnt = vpInfo.getTrackCount();
                vpInfo.getRecTrack();
                for (int i = 0; i < cnt; ++i) {
                    // Each track's left and right moduli become its output gains on the stream.
                    final double leftGain = vpInfo.getLeftModulus(i);
                    final double rightGain = vpInfo.getRightModulus(i);
                    streamHandle.setTrackStreamOutputModulus(i, leftGain, rightGain);
                }
            }
        }
        // Record muting is cleared with -1 and the metronome turned off before the engine starts;
        // the result is true only if the stream is still running after startEngine.
        streamHandle.setRecordMuteTrack(-1);
        streamHandle.setMetronGenEnable(false);
        streamHandle.startEngine();
        return !streamHandle.isFinished();
    }

    /**
     * Stops the current project's stream engine and does nothing when no project is open.
     */
    public static void stopPlayback() {
        RMStreamManager streamHandle = AudioSessionUtil.getStreamManager();
        if (streamHandle != null) {
            streamHandle.stopEngine();
        }
    }

    /**
     * Sets array[fromIndex] through array[toIndex - 1] to null. Nothing happens when fromIndex >=
     * toIndex, and an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static final void nullOutRange(Object[] array, int fromIndex, int toIndex) {
        while (fromIndex < toIndex) {
            array[fromIndex++] = null;
        }
    }

    /**
     * Returns index + 1 for indexes 0 through 5 and 1 for anything else: 3 gives 4, while 6 or -1
     * give 1.
     */
    public static int oneBasedFromIndex(int index) {
        final int[] valuesOneBased = {1,2,3,4,5,6};
        for (int v : valuesOneBased) {
            if ((v - 1) == index) {
                return v;
            }
        }
        return 1;
    }
}
