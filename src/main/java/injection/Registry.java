/*
 * Stores listener factories in inner maps keyed by event class, each factory mapped to a
 * TouchPoint. register files every entry under AppEvent. The outer HashMap is touched only inside
 * synchronized(this), and each inner map is a ConcurrentHashMap.
 */
package injection;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.ListenerFactory;
import defaults.RegistryDefault;
import events.EventSource;
import events.EventTarget;
import messages.AppEvent;
import touch.TouchPoint;

/**
 * Keeps registered listeners grouped by event class.
 */
public final class Registry implements EventSource, EventTarget {
  public final HashMap handlersByEvent;

  public ArrayDeque pending;

  public Registry() {
    RegistryDefault origin = RegistryDefault.INSTANCE;
    this.handlersByEvent = new HashMap();
    this.pending = new ArrayDeque();
  }

  public void register(TouchPoint touchPoint, ListenerFactory factory) {
    synchronized (this) {
      // The inner map is created on the first registration. Registering the same factory again
      // overwrites its earlier TouchPoint.
      if (!handlersByEvent.containsKey(AppEvent.class)) {
        handlersByEvent.put(
            AppEvent.class, new ConcurrentHashMap());
      }

      //noinspection unchecked
      ((ConcurrentHashMap) handlersByEvent.get(
          AppEvent.class))
          .put(factory, touchPoint);
    }
  }


}
