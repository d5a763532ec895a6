package requests;

/**
 * One image load request that ScreenReceiver kind 14 restarts when connectivity returns.
 */
public interface LoadRequest {
    boolean isComplete();

    boolean isCleared();

    void clear();

    void begin();
}
