package internal.callbacks;

import results.ResultEvent;

/**
 * Receives the result of a service connection attempt.
 */
public interface ResultListener {
    void onResult(ResultEvent result);
}
