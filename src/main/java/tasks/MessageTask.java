package tasks;

/**
 * Work carried as Message.obj of a type-1 message; BraviNixMessageCallback (kind 3) runs it.
 */
public interface MessageTask {
    void execute();
}
