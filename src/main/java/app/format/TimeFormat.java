package app.format;

import java.io.File;

/**
 * File helpers of recording recovery (app.common.TaskRunnable 3).
 */
public final class TimeFormat {
    private TimeFormat() {
    }

    /**
     * Makes target ready to receive a repaired copy of source: it must be another file than the
     * source, a stale file left by an earlier repair is removed, and its folder must exist (it is
     * made when missing). False when any of this fails.
     */
    public static boolean prepareTarget(File source, File target) {
        if (source == null || target == null) {
            return false;
        }
        if (source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            return false;
        }
        if (target.exists() && (!target.isFile() || !target.delete())) {
            return false;
        }
        File parent = target.getAbsoluteFile().getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs()) && parent.canWrite();
    }
}
