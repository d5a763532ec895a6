package app.base;

/**
 * Base of the ad unit loaders: keeps the context (the application) that their loads run in.
 */
public class ContextHolder {
    public final Object host;

    public ContextHolder(Object host) {
        this.host = host;
    }
}
