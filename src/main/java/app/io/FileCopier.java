package app.io;

import android.content.Context;
import android.net.Uri;

import app.callback.CallbackAdapter;
import app.common.ClipShareRequest;
import app.common.ProgressUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for sharing projects.
 */
public final class FileCopier {

    /**
     * Zips every file under sourceDir into zipPath, entries named relative to sourceDir. Returns
     * false when the folder is missing, on an I/O error or when cancel reports a cancel; a partial
     * zip is then deleted. After each file the share progress of the request's clip is posted to
     * the main thread: (index + done/total) / number of clips.
     */
    public static boolean zipFolder(String sourceDir, String zipPath, CallbackAdapter cancel, ClipShareRequest request) {
        File root = new File(sourceDir);
        if (!root.isDirectory()) {
            return false;
        }
        ArrayList<File> files = new ArrayList<>();
        collectFiles(root, files);
        File zipFile = new File(zipPath);
        boolean ok = true;
        byte[] buffer = new byte[64 * 1024];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            int done = 0;
            for (File file : files) {
                if (cancel != null && cancel.isCancelled()) {
                    ok = false;
                    break;
                }
                String name = root.toURI().relativize(file.toURI()).getPath();
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
                done++;
                if (request != null && request.paths != null && !request.paths.isEmpty()) {
                    float value = (request.index + (float) done / files.size()) / request.paths.size();
                    request.clip.mainHandler.post(new ProgressUpdater(request.owner, value, 0));
                }
            }
        } catch (IOException e) {
            ok = false;
        }
        if (!ok) {
            zipFile.delete();
        }
        return ok;
    }

    private static void collectFiles(File dir, ArrayList<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /** Copies sourcePath to targetPath; false when the copy fails. */
    public static boolean copyFile(String sourcePath, String targetPath) {
        try (InputStream in = new FileInputStream(sourcePath); FileOutputStream out = new FileOutputStream(targetPath)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            new File(targetPath).delete();
            return false;
        }
    }

    /** Copies what is left in in to targetPath and closes in; false (and no file left) on an I/O error. */
    public static boolean copyToPath(InputStream in, String targetPath) {
        try (InputStream source = in; FileOutputStream out = new FileOutputStream(targetPath)) {
            copyStream(source, out);
            return true;
        } catch (IOException e) {
            new File(targetPath).delete();
            return false;
        }
    }

    /** Copies everything left in in to out. */
    public static void copyStream(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes dir and everything under it; a missing folder is left alone.
     */
    public static void removeDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    removeDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /** The file path behind uri when it is a file: URI; null for content URIs and other schemes. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /** Copies what uri holds into target; false when it cannot be opened or on an I/O error. */
    public static boolean copyToFile(Context context, Uri uri, File target) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(target)) {
                copyStream(in, out);
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }

    /** Deletes dir and everything under it; true when nothing is left. */
    public static boolean deleteRecursively(File dir) {
        removeDirectory(dir);
        return !dir.exists();
    }

    /** Total size of the files under dir (or of dir itself when it is a file), in MB. */
    public static double sizeInMegabytes(File dir) {
        return sizeInBytes(dir) / (1024.0 * 1024.0);
    }

    private static long sizeInBytes(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += sizeInBytes(child);
        }
        return total;
    }
}
