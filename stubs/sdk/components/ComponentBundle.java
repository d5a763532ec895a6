// Stand-in for a Google consent SDK internal component (not served here): only the constructor the
// app calls.
package components;

import config.ConfigSource;
import inputs.InputProvider;

public final class ComponentBundle {
    public final Object[] parts;

    public ComponentBundle(InputProvider a, InputProvider b, InputProvider c, InputProvider d,
                           ComponentSource e, ComponentSource f, ConfigSource g) {
        this.parts = new Object[] {a, b, c, d, e, f, g};
    }
}
