package internal.tasks;

/**
 * Identifies one API client registered with a ClientManager.
 */
public final class ClientKey {
}
