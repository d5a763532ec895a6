// Stand-in for the Google Play services task completion source (not served here): only the members
// the app calls.
package tasks;

public class ResultCompleter {
    public final Result task = new Result();

    /** The task that the completer completes. */
    public static final class Result {
        public Object value;
        public boolean complete;

        public void setResult(Object value) {
            this.value = value;
            this.complete = true;
        }
    }
}
