/*
 * A ValueProvider that forwards every get to whatever provider is held in delegate. The delegate
 * must be set before the first get, or get throws a NullPointerException.
 */
package injection;

import providers.ValueProvider;
import tokens.AdCallbackToken;

public final class DelegateProvider implements ValueProvider {
  public static final AdCallbackToken INITIAL_CAPACITY = new AdCallbackToken(4);
  public static final DefaultFactory DEFAULT_FACTORY = new DefaultFactory(1);

  /**
   * Volatile, so a delegate assigned on one thread is seen by get on another.
   */
  public volatile ValueProvider delegate;
  public AdCallbackToken source;


  @Override
  public Object get() {
    return delegate.get();
  }


}
