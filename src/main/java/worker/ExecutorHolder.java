package worker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background executor of the download layer, reached through SeekBarListener.getInstance().
 */
public class ExecutorHolder {
    public final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DownloaderBackground");
        thread.setDaemon(true);
        return thread;
    });
}
