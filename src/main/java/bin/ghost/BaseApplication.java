package bin.ghost;

import android.app.Application;

/**
 * Base of the application class; the int passed by the subclass picks no behaviour of its own.
 */
public class BaseApplication extends Application {
    public final int kind;

    public BaseApplication(int kind) {
        this.kind = kind;
    }
}
