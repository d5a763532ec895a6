/*
 * Implements EventTarget with an empty body and adds no members of its own.
 */
package injection;

import events.EventTarget;

public final class NoOpHandler implements EventTarget {
}
