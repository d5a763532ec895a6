package internal.tasks;

import results.ResultEvent;

/**
 * One API client; handleResult receives the outcome of its service connection, which is kept as
 * lastResult.
 */
public class SignInClient {
    public ResultEvent lastResult;

    public void handleResult(ResultEvent result) {
        this.lastResult = result;
    }
}
