package dispatch;

import java.util.function.Consumer;

/**
 * Receives events on its handler's thread (MessageRouter kind 4): what 1 goes through handle,
 * what 2 straight to sink.
 */
public class EventDispatcher {
    public Consumer<Event> sink;

    /** Hands the event to the sink, when one is set. */
    public void handle(Event event) {
        if (sink != null) {
            sink.accept(event);
        }
    }
}
