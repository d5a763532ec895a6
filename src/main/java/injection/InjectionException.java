/*
 * An unchecked exception for injection failures, with or without a wrapped cause.
 */
package injection;

public final class InjectionException extends RuntimeException {
  public InjectionException(String message) {
    super(message);
  }

  public InjectionException(String message, Throwable e) {
    super(message, e);
  }
}
