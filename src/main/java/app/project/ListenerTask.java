/*
 * Runs one of two listener operations on a MenuItemClickListener, chosen by mode, and holds the
 * owner's lock only while it touches shared fields. Mode 0 detaches the given listener. Any other
 * mode attaches it, then replays the opening state and any cached result, calling the listener
 * after the lock is released.
 */
package app.project;

import handlers.ProjectOpenListener;

import recovery.RecordRecovery;

/**
 * 挂载或移除监听器，并在必要时补发缓存结果
 */
public final class ListenerTask implements Runnable {
    public final int mode;
    public final MenuItemClickListener owner;
    public final ProjectOpenListener listener;
    public ListenerTask(MenuItemClickListener owner, ProjectOpenListener listener, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.listener = listener;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MenuItemClickListener owner = this.owner;
                ProjectOpenListener listener = this.listener;
                synchronized (owner.lock) {
                    // Detach only if this exact listener is still attached, so a newer listener
                    // set meanwhile is kept.
                    if (owner.listener == listener) {
                        owner.listener = null;
                    }
                }
                break;
            }
            default: {
                MenuItemClickListener owner = this.owner;
                ProjectOpenListener listener = this.listener;
                boolean waiting;
                RecordRecovery cached;
                synchronized (owner.lock) {
                    owner.listener = listener;
                    waiting = owner.opening;
                    cached = owner.pendingResult;
                    // Taking the cached result clears it under the lock, so a later attach does
                    // not receive it again.
                    if (cached != null) {
                        owner.pendingResult = null;
                        owner.pendingRequest = null;
                    }
                }
                listener.setOpening(waiting);
                if (cached != null) {
                    listener.onOpenResult(cached);
                }
            }
        }
    }
}
