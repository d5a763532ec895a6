package injection;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import providers.ValueProvider;

/**
 * Provides an unmodifiable set built once from the values of its contributing providers.
 */
public final class SetProvider implements ValueProvider {
  public volatile Set contributors;
  public volatile Set values;

  @Override
  public Object get() {
    if (values == null) {
      synchronized (this) {
        // values is published after the contributors are drained. Equal contributions collapse
        // into one element, and a null contribution makes add throw because ConcurrentHashMap
        // refuses null keys.
        if (values == null) {
          Set<Object> result =
              Collections.newSetFromMap(
                      new ConcurrentHashMap<>());
          synchronized (this) {
            for (ValueProvider contributor : (Set<ValueProvider>) contributors) {
              result.add(contributor.get());
            }
            values = result;
            contributors = null;
          }
        }
      }
    }

    // Each call returns a new read-only view of the same shared set.
    return Collections.unmodifiableSet(values);
  }
}
