package injection;

import providers.ValueProvider;

/**
 * A provider which asks its delegate only on the first call to get and then returns the cached
 * value. Can be accessed by multiple threads.
 */
public final class LazyProvider implements ValueProvider {
  /**
   * A sentinel rather than null marks the empty state, so a null result from the delegate is
   * cached too.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile Object instance = UNINITIALIZED;
  public volatile ValueProvider provider;

  public LazyProvider(ValueProvider provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    // Once a value is stored, the delegate is cleared and never asked again. If the delegate
    // throws, nothing changes and a later call retries.
    if (instance == UNINITIALIZED) {
      synchronized (this) {
        if (instance == UNINITIALIZED) {
          instance = provider.get();
          provider = null;
        }
      }
    }
    return instance;
  }
}
