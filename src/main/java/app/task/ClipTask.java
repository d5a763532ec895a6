package app.task;

/**
 * Multi-purpose task record; kind tells what the fields hold. Kind 7: the clip list's share job,
 * fragment is the ClipListFragment, title the progress message, progressDialog the dialog shown
 * while zipping and zipProcess the FolderZipProcess doing the work.
 */
public final class ClipTask {
    public final int kind;
    public final boolean flag;
    public final Object fragment;
    public final Object title;
    public final Object progressDialog;
    public Object zipProcess;
    /** Storage cleanup jobs: first the context, second the result handler, third the executor or the cancel flag, fourth the storage roots. */
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public ClipTask(Object fragment, Object title, Object progressDialog, int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.fragment = fragment;
        this.title = title;
        this.progressDialog = progressDialog;
    }

    public static long lastModified(java.io.File file) {
        return file.lastModified();
    }

    /** Deletes a file or a folder with its contents; true when nothing is left. */
    public static boolean deleteFile(java.io.File file) {
        java.io.File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (java.io.File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
