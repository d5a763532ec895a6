package app.ads2;

/**
 * Told once a shown ad is over (closed or failed to show), so the caller's flow goes on.
 */
public interface AdLoadListener {
    void onConfirmed();
}
