// Roles of AdSession that re-implement served libraries' private internals and that nothing in the app uses: emoji2's
// emoji span callback (EmojiProcessor's package-private callback), a kotlinx flow map operator's collect, WorkManager's
// preference DAO on its Room database (type 3, with its constructor) and Material's window-insets padding callback.
// Kept out of the build (README). Moved: handleEmoji, getResult, collect, getLongValue, insertPreference,
// onApplyInsets and the WorkDatabase_Impl constructor, with the import lines only they used. A plain holder of the
// moved lines: not compiled.
package app.audio.ui;

import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import androidx.work.impl.WorkDatabase_Impl;

import emoji.EmojiSpanCallback;
import emoji.EmojiSpannable;
import emoji.GlyphSpan;
import emoji.ProgressRunnable;

import insets.InsetsApplier;

import workprefs.DatabaseInitializer;
import workprefs.PreferenceEntry;

import roomsupport.RoomQuery;

import spans.SpanFactory;
import flow.TransformingCollector;
import flow.ValueCollector;
import flow.ValueStream;
import coroutines.SuspendContinuation;
import intrinsics.CoroutineSignal;
import result.UnitValue;
import transform.Transformer;

import app.listeners.Insets;
import app.ui.delegate.ChipGroupOwner;
import viewsupport.InsetsListener;
import viewsupport.WindowInsetsState;

final class AdSessionLeftOut {
    public final int type;
    public final Object owner;
    public Object state;

    @Override // emoji.EmojiSpanCallback
    public boolean handleEmoji(CharSequence text, int start, int end, ProgressRunnable metadata) {
        // Metadata with flag bit 4 set gets no span, but true is still returned as on the normal
        // path.
        if ((metadata.flags & 4) > 0) {
            return true;
        }
        Object current = this.state;
        // Build the spannable lazily on the first emoji found.
        if (((EmojiSpannable) current) == null) {
            // Text that is already Spannable is wrapped directly; other text is first copied into
            // a SpannableString.
            if (text instanceof Spannable) {
                this.state = new EmojiSpannable((Spannable) text);
            } else {
                this.state = new EmojiSpannable(SpannableString.valueOf(text));
            }
        }
        ((SpanFactory) this.owner).getClass();
        ((EmojiSpannable) this.state).setSpan(new GlyphSpan(metadata), start, end, 33);
        return true;
    }

    @Override // emoji.EmojiSpanCallback
    public Object getResult() {
        return (EmojiSpannable) this.state;
    }

    @Override // flow.ValueStream
    public Object collect(ValueCollector collector, SuspendContinuation continuation) {
        Object outcome = ((ChipGroupOwner) this.state).collect(new TransformingCollector(collector, (Transformer) this.owner), continuation);
        // Passes the suspension marker through unchanged; every other outcome is reported as Unit.
        return outcome == CoroutineSignal.COROUTINE_SUSPENDED ? outcome : UnitValue.INSTANCE;
    }

    public Long getLongValue(String key) {
        // One bind argument; the key goes in slot 1.
        RoomQuery statement = RoomQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        statement.bindString(key, 1);
        WorkDatabase_Impl database = (WorkDatabase_Impl) this.state;
        database.b();
        Cursor cursor = database.i(statement);
        try {
            // A missing row and a NULL column both give null, not 0.
            return cursor.moveToFirst() ? !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null : null;
        } finally {
            // Cursor and statement are released even if reading throws.
            cursor.close();
            statement.release();
        }
    }

    public void insertPreference(PreferenceEntry entry) {
        WorkDatabase_Impl database = (WorkDatabase_Impl) this.state;
        database.b();
        database.c();
        try {
            ((DatabaseInitializer) this.owner).insert(entry);
            // Reached only when the insert returns normally; the call in finally runs in every
            // case.
            database.j();
        } finally {
            database.g();
        }
    }

    @Override // viewsupport.InsetsListener
    public WindowInsetsState onApplyInsets(View view, WindowInsetsState insetsState) {
        InsetsApplier applier = (InsetsApplier) this.state;
        Insets insets = (Insets) this.owner;
        // Passes a fresh copy, so the applier can change it without altering the owner's insets.
        Insets copy = new Insets();
        copy.left = insets.left;
        copy.top = insets.top;
        copy.right = insets.right;
        copy.bottom = insets.bottom;
        return applier.apply(view, insetsState, copy);
    }

    /**
     * Type 3 form for preference access: state is the database and owner a DatabaseInitializer
     * built on it.
     */
    public AdSession(WorkDatabase_Impl workDatabase) {
        this.type = 3;
        this.state = workDatabase;
        this.owner = new DatabaseInitializer(workDatabase, 1);
    }
}
