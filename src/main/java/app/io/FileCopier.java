package app.io;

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
}
