package tasks;

import java.io.File;

import download.OnCancelListener;

/**
 * Multi-purpose task; kind tells which role it plays. Kind 17: cancel listener of the audio
 * list's download, which removes the partly written file.
 */
public final class ClipTask implements OnCancelListener {
    public final int kind;
    public final Object owner;
    public final Object progressDialog;
    public final String saveDir;
    public final String fileName;

    public ClipTask(Object owner, Object progressDialog, String saveDir, String fileName, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 17:
                new File(this.saveDir + this.fileName).delete();
                return;
            default:
                return;
        }
    }
}
