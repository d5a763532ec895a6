package dispatch;

/**
 * One event posted to an EventDispatcher's handler (MessageRouter kind 4).
 */
public class Event {
}
