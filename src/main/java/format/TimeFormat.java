package format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for audio rows, the preview dialog and the mini player; every value is in
 * milliseconds.
 */
public final class TimeFormat {

    /** "mm:ss", or "h:mm:ss" from one hour up; negative values count as 0. */
    public static String formatDuration(long ms) {
        long totalSeconds = Math.max(0L, ms) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds / 60L) % 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Playback position or length: the same form as formatDuration. */
    public static String format(long ms) {
        return formatDuration(ms);
    }

    /** "mm:ss.S" with tenths of a second, for the mini player's labels. */
    public static String formatMillis(long ms) {
        long value = Math.max(0L, ms);
        return String.format(Locale.US, "%02d:%02d.%d", value / 60000L, (value / 1000L) % 60L, (value / 100L) % 10L);
    }

    /** The current local time as "yy-MM-dd-HH-mm-ss", the stamp that generated file names end with. */
    public static String currentTimeString() {
        return new SimpleDateFormat("yy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
    }
}
