/*
 * Serves several roles that share one class and a set of untyped fields, each filled by a
 * different constructor. Built from a ProcessingState, two one-slot float arrays and an
 * ActionController, it listens to a separation run: onProgress throttles scaled progress into the
 * controller, and onComplete either starts a follow-up pass on a new thread or reports failure.
 * Built from a Context, it holds the handler, listeners, counters and executor that TaskRunnable
 * reads to tell ActiveCountListener owners the active count. Built from six providers, its c()
 * pulls a value from each and passes them, with two values from g0_2, into a new g00. The static
 * helpers delete a file tree and copy a directory tree, checking each copied file's length.
 */
package app.audio.clip;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.g00;
import com.google.android.gms.internal.ads.or0;
import com.google.android.gms.internal.consent_sdk.c7_2;
import com.google.android.gms.internal.consent_sdk.d7_2;
import com.google.android.gms.internal.consent_sdk.e7_2;
import com.google.android.gms.internal.consent_sdk.f0_2;
import com.google.android.gms.internal.consent_sdk.g0_2;
import com.google.android.gms.internal.consent_sdk.i0_2;
import com.google.android.gms.internal.consent_sdk.m_2;
import com.google.android.gms.internal.consent_sdk.s0_2;
import com.google.android.gms.internal.consent_sdk.u_2;
import com.google.android.gms.internal.consent_sdk.z5_2;

import app.actions.ActionController;
import app.clip.ProcessingState;
import app.project.NamedThreadFactory;
import torlaren.SeparationListener;
import torlaren.TorlarenProcessor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ProjectDuplicator
        implements d7_2, SeparationListener {

    /**
     * What each untyped field holds depends on the constructor that built the object, and each
     * method casts the fields back to the types its matching constructor stored, so a method must
     * be used on an object built by that constructor.
     */
    public Object mainHandler;
    public Object listeners;
    public final Object counter;
    public Object executor;
    public final Object idSource;
    public static volatile ProjectDuplicator instance;
    public final Object context;


    public ProjectDuplicator(android.app.Service mediaBrowserService) {
        this.executor = mediaBrowserService;
        this.counter = mediaBrowserService;
        this.idSource = mediaBrowserService;
        this.context = new ArrayList();
    }

    public ProjectDuplicator(z5_2 applicationProvider, c7_2 infoProvider, c7_2 storageProvider, com.google.android.gms.internal.consent_sdk.g_2 loaderProvider, z5_2 managerProvider, c7_2 formProvider) {
        this.context = applicationProvider;
        this.mainHandler = infoProvider;
        this.listeners = storageProvider;
        this.idSource = loaderProvider;
        this.counter = managerProvider;
        this.executor = formProvider;
    }

    /**
     * State for one separation run: mainHandler and listeners are one-slot arrays for the current
     * and last reported progress, idSource receives the reports, and executor holds the
     * ProcessingState that onProgress and onComplete consult.
     */
    public ProjectDuplicator(ProcessingState state, float[] current, float[] lastReported, ActionController controller, Context context, String name) {
        this.executor = state;
        this.mainHandler = current;
        this.listeners = lastReported;
        this.idSource = controller;
        this.context = context;
        this.counter = name;
    }

    /**
     * Scales progress to a tenth before storing it, and reports only a move of more than 0.001
     * since the last report: raw 0.50 gives 0.050, which is forwarded if the last reported value
     * was 0.040 but not if it was 0.0495.
     */
    @Override
    public void onProgress(float progress) {
        ((float[]) this.mainHandler)[0] = progress * (float) 0.1;

        // Only forward changes larger than the reporting threshold
        if (Math.abs(((float[]) this.mainHandler)[0] - ((float[]) this.listeners)[0]) > (float) 0.001) {
            ((float[]) this.listeners)[0] = ((float[]) this.mainHandler)[0];
            ((ActionController) this.idSource).onProgress(((float[]) this.mainHandler)[0]);
        }

    }

    @Override
    public void onComplete(Boolean success, String[] ext, String[] value) {

        // A cancelled state takes the failure branch even after a successful pass; a null success
        // unboxes and throws NullPointerException.
        if (success && !((ProcessingState) this.executor).cancelled) {
            TorlarenProcessor processor = new TorlarenProcessor();
            // The fresh processor is registered in the shared state before the follow-up pass
            // starts on its own thread, carrying the ext results.
            processor.cancelled = false;
            ((ProcessingState) this.executor).processor = processor;
            (new Thread(new SeparationPassRunnable(this, ext))).start();
        } else {
            ((ActionController) this.idSource)
                    .onComplete(false, null, null);
            ((ProcessingState) this.executor).processor = null;
        }
    }

    /**
     * Deletes children before their directory, since a directory must be empty to delete; a null
     * or missing target does nothing, and a failed delete is logged without stopping the rest of
     * the walk.
     */
    public static void deleteRecursively(@Nullable File target) {
        if (target != null) {
            if (target.exists()) {
                if (target.isDirectory()) {
                    File[] children = target.listFiles();
                    // listFiles returns null on an I/O error; the children are then skipped and
                    // the directory's own delete is still tried.
                    if (children != null) {
                        for (File child : children) {
                            deleteRecursively(child);
                        }
                    }
                }

                if (!target.delete()) {
                    android.util.Log.w("RMProjectDuplicate", "Unable to delete duplicate staging path: " + target);
                }

            }
        }
    }

    /**
     * Copies the tree depth first and stops at the first failing child, returning false and
     * leaving whatever was already copied in place; an empty source directory yields true with an
     * empty target.
     */
    public static boolean copyDirectory(File source, File target) {
        if (source.isDirectory() && (target.isDirectory() || target.mkdirs())) {
            File[] children = source.listFiles();
            if (children == null) {
                return false;
            } else {
                for (File child : children) {
                    File destinationChild = new File(target, child.getName());
                    boolean success;
                    if (child.isDirectory()) {
                        success = copyDirectory(child, destinationChild);
                    } else {
                        success = copyFilePreservingDuplicate(child, destinationChild);
                    }

                    if (!success) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Overwrites any existing destination and reports success only when the copy is a regular file
     * whose length equals the source's; an IOException is logged and returns false.
     */
    private static boolean copyFilePreservingDuplicate(File source, File destination) {
        try (BufferedInputStream input = new BufferedInputStream(
                new FileInputStream(source));
             BufferedOutputStream output = new BufferedOutputStream(
                     new FileOutputStream(destination))) {
            byte[] buffer = new byte[64 * 1024];

            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            // Flushing before the length check pushes buffered bytes to the file, so the
            // comparison sees the full size before the streams close.
            output.flush();
            return destination.isFile()
                    && destination.length() == source.length();
        } catch (IOException error) {
            android.util.Log.e("RMProjectDuplicate",
                    "Unable to copy project file: " + source, error);
            return false;
        }
    }

    @Override
    public g00 c() {
        Application application = (Application) ((e7_2) this.context).c();
        u_2 info = (u_2)((c7_2) this.mainHandler).c();
        Handler handler = g0_2.a;
        i0_2.c(handler);
        f0_2 backgroundExecutor = g0_2.b;
        i0_2.c(backgroundExecutor);
        s0_2 storage = (s0_2)((e7_2) this.listeners).c();
        Object loader = ((com.google.android.gms.internal.consent_sdk.g_2) this.idSource).c();
        m_2 manager = (m_2)((z5_2)this.counter).c();
        com.google.android.gms.internal.consent_sdk.h_2 form = (com.google.android.gms.internal.consent_sdk.h_2)((e7_2) this.executor).c();
        return new g00(application, info, handler, backgroundExecutor, storage, loader, manager, form);
    }

    /**
     * The context field is a read-only view of the caller's set, so later changes to that set show
     * through it, while mainHandler gets a read-only copy made here; a null set becomes the empty
     * set.
     */
    public ProjectDuplicator(Set set, String label, String priority) {
        this.context = set == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(set);
        Map listenerMap = Collections.EMPTY_MAP;
        this.listeners = label;
        this.idSource = priority;
        this.counter = n7.a_2.b;
        HashSet handlerChain = new HashSet<>((Collection) this.context);

        // The map is always empty; any entry is rejected
        Iterator it = listenerMap.values().iterator();
        if (it.hasNext()) {
            throw or0.o(it);
        }

        this.mainHandler = Collections.unmodifiableSet(handlerChain);
    }

    /**
     * Holds shared state for count notification: a main-thread Handler, a copy-on-write listener
     * set that TaskRunnable case 0 iterates, an id source starting at 1, an active counter
     * starting at 0, and a single-thread executor so queued work runs one task at a time in order.
     */
    public ProjectDuplicator(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new CopyOnWriteArraySet<>();
        this.idSource = new AtomicLong(1);
        this.counter = new AtomicInteger(0);
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(5));
    }
}
