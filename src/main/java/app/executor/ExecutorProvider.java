/*
 * An injection factory that, on create, looks up the Executor bound under one qualifier and wraps
 * it in an ExecutorDispatcher. The qualifier is Background, Lightweight, Blocking or UiThread, and
 * type picks which one.
 */
package app.executor;

import components.ComponentLookup;

import java.util.concurrent.Executor;

import qualifier.Background;
import qualifier.Blocking;
import qualifier.Lightweight;
import qualifier.UiThread;

import injection.InstanceFactory;
import injection.Key;

import dispatch.ExecutorDispatcher;

public final class ExecutorProvider implements InstanceFactory {
    /**
     * Types 0 to 3 map to Background, Lightweight, Blocking and UiThread. Any value outside 0 to 2
     * takes the UiThread branch.
     */
    public static final ExecutorProvider BACKGROUND = new ExecutorProvider(0);
    public static final ExecutorProvider LIGHTWEIGHT = new ExecutorProvider(1);
    public static final ExecutorProvider BLOCKING = new ExecutorProvider(2);
    public static final ExecutorProvider UI_THREAD = new ExecutorProvider(3);

    // Selects which qualified executor gets wrapped in a dispatcher.
    public final int type;

    public ExecutorProvider(int type) {
        this.type = type;
    }

    @Override // injection.InstanceFactory
    public final Object create(ComponentLookup injector) {
        Executor executor;
        switch (this.type) {
            case 0:
                Object background = injector.get(new Key(Background.class, Executor.class));
                // Throws NullPointerException here if the lookup yields null, instead of passing
                // null into the dispatcher.
                background.getClass();
                executor = (Executor) background;
                // Every create call builds a new dispatcher around the executor it looked up.
                return new ExecutorDispatcher(executor);
            case 1:
                Object lightweight = injector.get(new Key(Lightweight.class, Executor.class));
                lightweight.getClass();
                executor = (Executor) lightweight;
                return new ExecutorDispatcher(executor);
            case 2:
                Object blocking = injector.get(new Key(Blocking.class, Executor.class));
                blocking.getClass();
                executor = (Executor) blocking;
                return new ExecutorDispatcher(executor);
            default:
                Object uiThread = injector.get(new Key(UiThread.class, Executor.class));
                uiThread.getClass();
                executor = (Executor) uiThread;
                return new ExecutorDispatcher(executor);
        }
    }
}
