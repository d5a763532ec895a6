/*
 * Immutable list entry for one project: its type, name, path, modification time, uuid and label,
 * all fixed at construction, with no behaviour of its own.
 */
package app.project;

import listing.EntryType;

/**
 * 轻量工程列表项
 */
public final class ProjectEntry {
    public final EntryType type;
    public final String name;
    public final String path;
    public final long modifiedTime;
    public final String uuid;
    public final String label;

    public ProjectEntry(EntryType type, String name, String path, long modifiedTime, String uuid, String label) {
        this.type = type;
        this.name = name;
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.uuid = uuid;
        this.label = label;
    }
}
