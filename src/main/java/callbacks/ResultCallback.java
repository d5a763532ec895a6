package callbacks;

/**
 * Marks a handler that reports results back to its owner (ActionHandler).
 */
public interface ResultCallback {
}
