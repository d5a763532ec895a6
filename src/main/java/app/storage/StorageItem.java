package app.storage;

import java.util.List;

/**
 * One entry of the storage cleanup lists: its category (1 temporary files, 2 other temporary data;
 * 3 to 6 projects and audio, never deleted from storage cleanup), its size, whether it may be
 * deleted and whether the user selected it, and the files or folders it stands for.
 */
public final class StorageItem {
    public int category;
    public long bytes;
    public boolean deletable;
    public boolean selected;
    public List files;
}
