/*
 * Defers one of two jobs until call. Type 0 saves a download to the audio library from a context
 * and two strings and returns the saver's result. Any other type submits the second field, wrapped
 * with the third, to the first field's executor and returns what submit returns.
 */
package app.audio.ui;

import android.content.Context;

import com.midatia.ezaudiocut_mt_android.db.AudioLibrarySaver;

import java.util.concurrent.Callable;

import app.ralletia.TaggedHolder;
import app.common.SubmittedTask;

import scheduling.ExecutorHolder;

public final class WrappedCallable implements Callable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Each field's expected class depends on type. A mismatch fails with ClassCastException in
     * call.
     */
    public WrappedCallable(int type, Object first, Object second, Object third) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.type) {
            case 0:
                return AudioLibrarySaver.saveDownload((Context) this.first, (String) this.second, (String) this.third);
            default:
                // Hand the wrapped callable over to the holder's executor.
                return ((ExecutorHolder) this.first).executor.submit(new SubmittedTask((Callable) this.second, 28, (TaggedHolder) this.third));
        }
    }
}
