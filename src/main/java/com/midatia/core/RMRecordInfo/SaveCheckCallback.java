/*
 * Turns the result of a save-path check into one of three finish codes sent to the
 * RecordController, each carrying the stored session and resultCode. If the path was not safe, it
 * finishes with 9. If the project reports the active record as unmerged, it finishes with 10, and
 * otherwise with 1.
 */
package com.midatia.core.RMRecordInfo;

import app.callback.CheckResult;

import com.midatia.core.RMPrj;

import java.io.File;

public final class SaveCheckCallback implements ResultCallback {
    public final RecordController host;
    public final RMRecordCacheInfo recordInfo;
    public final RMPrj project;
    public final int resultCode;

    public SaveCheckCallback(
            RecordController host,
            CheckResult session,
            SheetAnimator animator,
            File file,
            RMRecordCacheInfo recordInfo,
            RMPrj project,
            boolean unused,
            int resultCode) {
        this.host = host;
        this.session = session;
        this.recordInfo = recordInfo;
        this.project = project;
        this.resultCode = resultCode;
    }

    public final CheckResult session;

    @Override
    public final void onResult(boolean pathSafe) {
        RecordController recordController = this.host;
        CheckResult session = this.session;
        int resultCode = this.resultCode;
        if (!pathSafe) {
            recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(9, session, resultCode));
            return;
        }
        // Reached only when the path check passed; the unmerged-record case is checked before the
        // normal finish.
        boolean match = this.project.isActiveRecordUnmerged(recordInfo);
        if (match) {
            recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(10, session, resultCode));
            return;
        }
        recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(1, session, resultCode));
    }
}
