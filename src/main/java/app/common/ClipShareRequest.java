/*
 * Groups a zip process, an index, a list of paths and the owning ClipTask into one object with
 * final fields, and only stores them.
 */
package app.common;

import java.util.ArrayList;

import app.task.ClipTask;

public final class ClipShareRequest {
    public final FolderZipProcess clip;
    public final int index;
    public final ArrayList<String> paths;
    public final ClipTask owner;

    public ClipShareRequest(FolderZipProcess clip, int index, ArrayList<String> paths, ClipTask owner) {
        this.clip = clip;
        this.index = index;
        this.paths = paths;
        this.owner = owner;
    }
}
