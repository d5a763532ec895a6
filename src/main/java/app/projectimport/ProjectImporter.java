package app.projectimport;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Imports shared projects in the background: counts the imports still pending and tells the
 * registered screens, which show their progress view while any import is pending.
 */
public final class ProjectImporter {
    public final Object listeners = new CopyOnWriteArraySet<ImportListener>();
    public final Object pendingCount = new AtomicInteger();
    public Object mainHandler;
    public Object context;
}
