/*
 * Runs one stage of an auto-save chain for a project, chosen by kind. Kind 0 saves an auto-save
 * version and, if that works, posts a kind 2 stage through owner.e. Kind 2 syncs the auto-save
 * after recording and hands a kind 3 stage to owner.g. Any other kind saves again and reports the
 * result. Kind 1 is a single save that is skipped while owner.a.get() is true. A stage that stops
 * the chain reports false through owner.c itself, and a stage that passes the work on leaves the
 * report to the next stage.
 */
package com.midatia.core.RMRecordInfo;


import com.midatia.core.RMAutoSaver;
import com.midatia.core.RMPrj;


public final class CheckTask implements Runnable {
    public final int kind;
    public final RMAutoSaver owner;
    public final RMPrj project;
    public final RMRecordCacheInfo cacheInfo;
    public final ResultCallback resultCallback;

    public CheckTask(RMAutoSaver owner, RMPrj project, RMRecordCacheInfo cacheInfo, ResultCallback resultCallback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.project = project;
        this.cacheInfo = cacheInfo;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        boolean saved;
        switch (this.kind) {
            case 0: {
                RMAutoSaver owner = this.owner;
                RMPrj project = this.project;
                RMRecordCacheInfo cacheInfo = this.cacheInfo;
                ResultCallback resultCallback = this.resultCallback;
                if (!owner.d.get() && project.saveAutoSaveVersion()) {
                    // When the post is refused the kind 2 stage will never run, so the false
                    // report has to be made here.
                    if (!owner.e.post(new CheckTask(owner, project, cacheInfo, resultCallback, 2))) {
                        owner.c(project, cacheInfo, resultCallback, false);
                        break;
                    } else {
                        return;
                    }
                } else {
                    owner.c(project, cacheInfo, resultCallback, false);
                    break;
                }
            }
            case 1: {
                ResultCallback resultCallback = this.resultCallback;
                RMRecordCacheInfo cacheInfo = this.cacheInfo;
                RMPrj project = this.project;
                RMAutoSaver owner = this.owner;
                try {
                    // A set owner.a flag counts as not saved, and no save is attempted.
                    saved = !owner.a.get() ? project.saveAutoSaveVersion() : false;
                } catch (Throwable th) {
                    owner.c(project, cacheInfo, resultCallback, false);
                    throw th;
                }
                owner.c(project, cacheInfo, resultCallback, saved);
                break;
            }
            case 2: {
                RMAutoSaver owner = this.owner;
                RMPrj project = this.project;
                RMRecordCacheInfo cacheInfo = this.cacheInfo;
                ResultCallback resultCallback = this.resultCallback;
                // A zero prjHandle stops the chain before syncAutoSaveAfterRecord is called.
                if (!owner.d.get() && project.prjHandle != 0 && project.syncAutoSaveAfterRecord()) {
                    if (!owner.g(new CheckTask(owner, project, cacheInfo, resultCallback, 3))) {
                        owner.c(project, cacheInfo, resultCallback, false);
                        break;
                    }
                } else {
                    owner.c(project, cacheInfo, resultCallback, false);
                    break;
                }
                break;
            }
            // Reached for kind 3 and any other kind; it ends the chain and reports the save
            // result, or false if the save throws.
            default: {
                ResultCallback resultCallback = this.resultCallback;
                RMRecordCacheInfo cacheInfo = this.cacheInfo;
                RMAutoSaver owner = this.owner;
                RMPrj project = this.project;
                try {
                    saved = project.saveAutoSaveVersion();
                } catch (Throwable th) {
                    owner.c(project, cacheInfo, resultCallback, false);
                    throw th;
                }
                owner.c(project, cacheInfo, resultCallback, saved);
                return;
            }
        }
    }
}
