package app.list;

/** Receives a list position posted through DeferredAction kind 1. */
public interface ListItemCallback {
    void handleIndex(int index);
}
