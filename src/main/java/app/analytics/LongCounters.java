/*
 * Seven public mutable long fields, no methods, each defaulting to zero.
 */
package app.analytics;

public final class LongCounters {
    public long bytesSent;
    public long bytesReceived;
    public long eventsLogged;
    public long eventsDropped;
    public long sessionsStarted;
    public long sessionsEnded;
    public long lastUpdateTime;
}
