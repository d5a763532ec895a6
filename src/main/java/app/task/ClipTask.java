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

    /**
     * A storage scan job of the storage cleanup screen (TaskRunnable 7): first the context, second
     * a main-thread handler for the results, third the cancel flag, fourth the single-use executor
     * the scan runs on.
     */
    public ClipTask(android.content.Context context) {
        this(context, null, null, 0, false);
        this.first = context;
        this.second = new android.os.Handler(android.os.Looper.getMainLooper());
        this.third = new java.util.concurrent.atomic.AtomicBoolean(false);
        this.fourth = java.util.concurrent.Executors.newSingleThreadExecutor();
    }

    public static long lastModified(java.io.File file) {
        return file.lastModified();
    }

    /**
     * Permanent delete of a recycled audio item (recycle bin): its file in the audio folder,
     * named uuid.type. True when the file is gone; false when storage is unavailable.
     */
    public static boolean deleteAudioFiles(com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP app,
            com.midatia.ezaudiocut_mt_android.db.RMAudioListModel model) {
        String dir = app.storage.getAudioDir();
        if (dir == null || dir.isEmpty() || model.getUuid() == null) {
            return false;
        }
        return deleteFile(new java.io.File(dir + "/" + model.getUuid() + "." + model.getFileType()));
    }

    /**
     * Permanent delete of a recycled project (recycle bin): its folder, named by the uuid, under
     * the project root. True when the folder is gone; false when storage is unavailable.
     */
    public static boolean deleteClipFiles(com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP app,
            com.midatia.ezaudiocut_mt_android.db.RMClipListModel model) {
        String root = app.storage.getProjectRootPath();
        if (root == null || root.isEmpty() || model.getUuid() == null || model.getUuid().isEmpty()) {
            return false;
        }
        return deleteFile(new java.io.File(root + "/" + model.getUuid()));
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

    /**
     * The storage scan of a cleanup job (TaskRunnable 7; first is the context): every entry of the
     * app's cache folder (external cache, else internal) is a category 1 item (temporary files,
     * deletable), every entry of the share folder a category 2 item (other temporary data, only
     * counted). Stops early, returning what it has, once the job's cancel flag (third) is set.
     */
    public java.util.ArrayList scanStorage() {
        java.util.ArrayList<app.storage.StorageItem> found = new java.util.ArrayList<>();
        android.content.Context context = (android.content.Context) first;
        java.io.File cacheRoot = context.getExternalCacheDir();
        if (cacheRoot == null) {
            cacheRoot = context.getCacheDir();
        }
        scanFolder(cacheRoot, 1, true, found);
        scanFolder(context.getExternalFilesDir("share"), 2, false, found);
        return found;
    }

    private void scanFolder(java.io.File folder, int category, boolean deletable,
                            java.util.ArrayList<app.storage.StorageItem> found) {
        java.io.File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (java.io.File child : children) {
            if (third instanceof java.util.concurrent.atomic.AtomicBoolean
                    && ((java.util.concurrent.atomic.AtomicBoolean) third).get()) {
                return;
            }
            app.storage.StorageItem item = new app.storage.StorageItem();
            item.category = category;
            item.bytes = sizeOf(child);
            item.deletable = deletable;
            item.files = java.util.Collections.singletonList(child);
            found.add(item);
        }
    }

    private static long sizeOf(java.io.File file) {
        java.io.File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children == null) {
            return file.length();
        }
        long total = 0L;
        for (java.io.File child : children) {
            total += sizeOf(child);
        }
        return total;
    }
}
