package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midatia.ezaudiocut_mt_android.R;

import app.common.ActivityRunnable;

import java.util.ArrayList;

/**
 * Save-as screen below API 29: asks the system file picker for a destination of each file in
 * turn (source_paths, suggested_names and mime_types describe file i at index i), copies it there
 * off the main thread, then moves on; it finishes after the last file.
 */
public class AudioSaveAsActivity extends AppCompatActivity {
    public static final int LAUNCH_MODE = 0;
    public static final int REQUEST_CREATE = 4101;

    public ArrayList<String> sourcePaths;
    public ArrayList<String> suggestedNames;
    public ArrayList<String> mimeTypes;
    public int index = 0;
    public boolean failed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.sourcePaths = intent.getStringArrayListExtra("source_paths");
        this.suggestedNames = intent.getStringArrayListExtra("suggested_names");
        this.mimeTypes = intent.getStringArrayListExtra("mime_types");
        if (savedInstanceState == null) {
            askNext();
        } else {
            this.index = savedInstanceState.getInt("index", 0);
            this.failed = savedInstanceState.getBoolean("failed", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", this.index);
        outState.putBoolean("failed", this.failed);
    }

    /** Opens the picker for file index, or finishes when every file was handled. */
    public final void askNext() {
        if (this.sourcePaths == null || this.index >= this.sourcePaths.size()) {
            if (this.failed) {
                Toast.makeText(this, R.string.prepare_share_failed, Toast.LENGTH_SHORT).show();
            }
            finish();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(this.mimeTypes.get(this.index));
        pick.putExtra(Intent.EXTRA_TITLE, this.suggestedNames.get(this.index));
        startActivityForResult(pick, REQUEST_CREATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CREATE) {
            return;
        }
        Uri destination = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || destination == null) {
            // A skipped file moves on to the next one.
            this.index++;
            askNext();
            return;
        }
        new Thread(new ActivityRunnable(6, this, this.sourcePaths.get(this.index), destination)).start();
    }

    /** Result of one copy, on the main thread. */
    public final void onSaveResult(boolean copied) {
        if (!copied) {
            this.failed = true;
        }
        this.index++;
        askNext();
    }
}
