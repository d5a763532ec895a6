package app.compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts the audio service into the foreground with the service type that matches what it does
 * (API 30 and later, where startForeground takes a type). Uses the same notification id as the
 * plain startForeground path below API 30.
 */
public final class ForegroundCompat {
    private static final int NOTIFICATION_ID = 1001;

    private ForegroundCompat() {
    }

    public static void startPlaybackForeground(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    public static void startRecordingForeground(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }
}
