/*
 * Delivers the result of an open or create request on the owner's handler, but only if that
 * request is still the current one. Under the owner's lock it checks the token and clears the
 * opening flag, and the listener is called after the lock is released.
 */
package app.project;

import handlers.ProjectOpenListener;

import recovery.RecordRecovery;

/**
 * 校验请求令牌后投递工程打开或创建结果
 */
public final class OpenResultNotifier implements Runnable {
    public final MenuItemClickListener owner;
    public final long token;
    public final RecordRecovery result;

    public OpenResultNotifier(MenuItemClickListener owner, long token, RecordRecovery result) {
        this.owner = owner;
        this.token = token;
        this.result = result;
    }

    @Override
    public final void run() {
        MenuItemClickListener owner = this.owner;
        long token = this.token;
        RecordRecovery result = this.result;
        ProjectOpenListener listener;

        synchronized (owner.lock) {
            // A stale token or a cleared opening flag drops the result without notifying anyone.
            if (!owner.opening || owner.token != token) {
                return;
            }
            owner.opening = false;
            listener = owner.listener;
            if (listener == null) {
                // 监听器尚未注册时先缓存结果，待注册后补发
                owner.pendingResult = result;
            } else {
                owner.pendingRequest = null;
            }
        }

        if (listener != null) {
            listener.setOpening(false);
            listener.onOpenResult(result);
        }
    }
}
