package convert;

import android.content.DialogInterface;

import com.midatia.core.AudioConverter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Cancel button of the conversion progress dialog (kind 9): marks the shared flag cancelled, so
 * the conversion's listener ignores what follows, and stops the converter.
 */
public final class ConvertTaskCallback implements DialogInterface.OnClickListener {
    public final AtomicBoolean cancelled;
    public final int kind;
    public final AudioConverter converter;

    public ConvertTaskCallback(AtomicBoolean cancelled, int kind, AudioConverter converter) {
        this.cancelled = cancelled;
        this.kind = kind;
        this.converter = converter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelled.set(true);
        converter.cancel();
    }
}
