package app.project;

import android.os.Handler;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

/**
 * Serialises create and open requests of the clip list: one event runs at a time on the main
 * thread, and while one runs the latest further event waits in pendingEvent. The work itself is
 * the registered ClipListFragment's createClip and openClip.
 */
public final class ClipListStore {
    public static final ClipListStore instance = new ClipListStore();

    public final Object lock = new Object();
    public boolean running;
    public boolean reloading;
    public ClipListEvent pendingEvent;
    public ClipListFragment fragment;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void submit(ClipListEvent event) {
        enqueue(event);
    }

    public void enqueue(ClipListEvent event) {
        synchronized (lock) {
            if (running) {
                pendingEvent = event;
                return;
            }
            running = true;
        }
        mainHandler.post(() -> handle(event));
    }

    public void handle(ClipListEvent event) {
        ClipListEvent next;
        boolean opened = false;
        try {
            ClipListFragment owner = fragment;
            if (owner != null) {
                if (event.isNew) {
                    owner.createClip(event.filePath, event.markName);
                } else if (owner.clipList != null) {
                    int index = owner.clipList.indexOf(event.model);
                    if (index >= 0) {
                        owner.openClip(index);
                        opened = true;
                    }
                }
            }
        } finally {
            synchronized (lock) {
                running = false;
                next = pendingEvent;
                pendingEvent = null;
            }
        }
        // An open tapped while another open was queued is a second tap on the list: dropped, so the
        // editor is not started twice once the first open has launched it.
        if (next != null && !(opened && !next.isNew)) {
            enqueue(next);
        }
    }
}
