package results;

/**
 * The result of a service connection attempt, handed to a ResultListener.
 */
public class ResultEvent {
}
