package T3;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

import app.common.StampedFlag;
import app.io.FileCopier;
import app.project2.AudioSessionUtil;
import app.query.UriInfoQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Imports one shared project archive into the clip list (kind 10), on a worker thread: the zip
 * behind the URI is copied and unpacked into a temporary folder, the project file inside is
 * renamed to a new uuid (which also checks that it opens and gives its length), the folder moves
 * into the projects root under that uuid and a clip entry is added. The temporary files are
 * always removed. An added project is announced (Notice_New_Clip) so the clip list reloads. On
 * the main thread the progress bar hides, and the list reloads and a toast tells the outcome.
 */
public final class ImportRunnable implements Runnable {
    public final ImportClipActivity activity;
    public final int kind;
    public final Uri uri;

    public ImportRunnable(ImportClipActivity activity, int kind, Uri uri) {
        this.activity = activity;
        this.kind = kind;
        this.uri = uri;
    }

    @Override
    public void run() {
        boolean ok = false;
        String uuid = UUID.randomUUID().toString();
        File tempDir = new File(EZAudioCutMTAPP.instance.storage.createTempDirectory());
        File zipFile = new File(tempDir, uuid + ".zip");
        File extractDir = new File(tempDir, uuid);
        try {
            if (FileCopier.copyToFile(activity, uri, zipFile) && unzip(zipFile, extractDir)) {
                File projectDir = findProjectDir(extractDir);
                StampedFlag checked = projectDir == null ? null
                        : AudioSessionUtil.findAndRenameProject(projectDir.getAbsolutePath(), uuid);
                if (checked != null && checked.enabled && AudioSessionUtil.importProject(projectDir.getAbsolutePath(), uuid)) {
                    File imported = new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath(), uuid);
                    RMClipListModel model = new RMClipListModel();
                    model.setUuid(uuid);
                    model.setFileName(displayName());
                    model.setNewItem(false);
                    model.setDuration(checked.timestamp);
                    model.setSize((long) (FileCopier.sizeInMegabytes(imported) * 1024.0d * 1024.0d));
                    Date now = new Date();
                    model.setCreateDate(now);
                    model.setModifyDate(now);
                    ok = EZAudioCutMTAPP.instance.getClipsDao().addModel(model);
                    if (!ok) {
                        FileCopier.removeDirectory(imported);
                    } else {
                        activity.sendBroadcast(new Intent("Notice_New_Clip"));
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e("RMProjectImport", "Project import failed: " + uri, e);
            ok = false;
        } finally {
            zipFile.delete();
            FileCopier.removeDirectory(extractDir);
        }
        final boolean succeeded = ok;
        activity.runOnUiThread(() -> finish(succeeded));
    }

    private void finish(boolean succeeded) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
        if (succeeded) {
            ArrayList list = EZAudioCutMTAPP.instance.getClipsDao().allModelWithOutInRecycle();
            activity.clipList = list != null ? list : new ArrayList();
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            Toast.makeText(activity, activity.getString(R.string.save_clip_to_list_succeed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.save_clip_to_list_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /** The shown name: the display name (or last path segment) without its extension, else the uuid. */
    private String displayName() {
        UriInfoQuery query = new UriInfoQuery(28);
        query.activity = activity;
        query.uri = uri;
        String name = query.queryDisplayName();
        if (name == null || name.trim().isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.trim().isEmpty()) {
            return UUID.randomUUID().toString();
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The folder holding a .prj file: the unpacked folder itself or its only subfolder. */
    private static File findProjectDir(File dir) {
        if (hasProjectFile(dir)) {
            return dir;
        }
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null && children.length == 1 && hasProjectFile(children[0])) {
            return children[0];
        }
        return null;
    }

    private static boolean hasProjectFile(File dir) {
        String[] names = dir.list((d, n) -> n.toLowerCase().endsWith(".prj"));
        return names != null && names.length > 0;
    }

    /** Unpacks zip into target; entries that would land outside target are refused. */
    private static boolean unzip(File zip, File target) {
        if (!target.isDirectory() && !target.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    FileCopier.copyStream(zin, fos);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("RMProjectImport", "Unable to unpack " + zip, e);
            return false;
        }
    }
}
