package app.analytics;

/**
 * One import handed to a worker: the project import (TaskRunnable kind 22) reads descriptor,
 * displayName and uri; the imported-file copy (MessageRouter kind 8) reads activity, builder,
 * token and session.
 */
public final class ImportRequest {
    public Object descriptor;
    public Object displayName;
    public Object uri;
    public Object activity;
    public Object builder;
    public long token;
    public Object session;
}
