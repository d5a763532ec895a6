// Case 5 of ActionRunnable: the drain loop of Glide's active-resource reference queue (AudioMuteSession's track/untrack
// role, moved to AudioMuteSessionLeftOut.java: it re-implements Glide's package-private internals and nothing in the
// app builds kind 5). A plain holder of the moved lines: not compiled (README).
package internal.tasks;

import java.lang.ref.ReferenceQueue;

import audio.session.AudioMuteSession;

import resources.TrackedReference;

final class ActionRunnableLeftOut {
    void run(int kind, Object target) {
        switch (kind) {
            // Drains the reference queue for good.
            case 5: {
                final var managedTrack = (AudioMuteSession)this.target;
                while (true) {
                    try {
                        while (true) {
                            managedTrack.untrack((TrackedReference) ((ReferenceQueue)managedTrack.processor).remove());
                        }
                    } catch (InterruptedException ex2) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }
}
