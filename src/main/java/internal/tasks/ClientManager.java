package internal.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the registered API clients by ClientKey; connection results are handled on handler's
 * (main) thread.
 */
public class ClientManager {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<ClientKey, SignInClient> clients = new ConcurrentHashMap<>();
}
