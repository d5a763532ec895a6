package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

import java.util.concurrent.atomic.AtomicBoolean;

import app.common.MessageRouter;

/**
 * Modal progress dialog around R.layout.dialog_progress_rm: a message, a 0..100 percent bar (the
 * bar itself runs 0..1000), percent and "n/100" texts and a cancel button. The cancel button
 * dismisses the dialog and then calls cancelListener with 0 as the button value. Progress and message may be set from any
 * thread; the views are updated on the main thread through MessageRouter kind 3 (what 1 progress,
 * what 2 message), with at most one progress message pending at a time.
 */
public class ProgressDialog2 extends Dialog {
    public TextView messageView;
    public ProgressBar progressBar;
    public TextView percentView;
    public TextView fractionView;
    public View cancelButton;
    public String message;
    public volatile float progress;
    public final AtomicBoolean running = new AtomicBoolean(false);
    public DialogInterface.OnClickListener cancelListener;
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageRouter(3, this));

    public ProgressDialog2(Context context) {
        super(context);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        messageView = view.findViewById(R.id.tv_progress_message);
        progressBar = view.findViewById(R.id.pb_progress);
        percentView = view.findViewById(R.id.tv_progress_percent);
        fractionView = view.findViewById(R.id.tv_progress_fraction);
        cancelButton = view.findViewById(R.id.btn_progress_cancel);
        if (message != null && messageView != null) {
            messageView.setText(message);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(this, 0);
                }
            });
        }
    }

    /** Percent 0..100; only one view update is queued at a time. */
    public void setProgress(float percent) {
        progress = percent;
        if (running.compareAndSet(false, true)) {
            handler.sendEmptyMessage(1);
        }
    }

    public void setMessage(String text) {
        message = text;
        handler.sendEmptyMessage(2);
    }

    /** Called once set up, before show: the cancel button is shown only when a cancel listener is set. */
    public void prepare() {
        if (cancelButton != null) {
            cancelButton.setVisibility(cancelListener != null ? View.VISIBLE : View.GONE);
        }
    }

    /** Back to 0 percent with no message. */
    public void reset() {
        message = null;
        setProgress(0);
        handler.sendEmptyMessage(2);
    }

    /** The bar runs without a percentage (main thread). */
    public void showIndeterminate() {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
        }
    }

    /** Collects the message and cancel listener, then builds the dialog. */
    public static final class Builder {
        public final Context context;
        public String message;
        public DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public ProgressDialog2 build() {
            ProgressDialog2 dialog = new ProgressDialog2(context);
            dialog.addContentView(LayoutInflater.from(context).inflate(R.layout.dialog_progress_rm, null),
                    new LinearLayout.LayoutParams(-1, -1));
            if (message != null) {
                dialog.setMessage(message);
            }
            dialog.cancelListener = cancelListener;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
