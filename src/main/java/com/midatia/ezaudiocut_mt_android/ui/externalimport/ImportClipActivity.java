/*
 * Receives audio shared with or opened in the app, shows the existing clips in a grid and starts
 * one import task per incoming URI. onCreate waits for the application to finish launching, sets
 * up the custom action bar, works out the grid column count from the screen width, builds the
 * RecyclerView and then handles the launching intent, but only on a fresh start. handleIntent
 * routes by intent action to importUri or importMultiple, and the static lastIntent stops the same
 * Intent object from being handled twice. Intents that reach an already running instance are
 * passed to a ToastRunnable after a 500 ms delay on the main looper.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;


import app.recycler.MultiSourceAdapter;

import T3.ImportRunnable;

import app.audio.clip.GridSpacingDecoration;


import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import dimen.DimenUtil;

import java.util.ArrayList;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;

public class ImportClipActivity extends BaseActivity
{
    /**
     * Static, so it outlives a recreated activity; handleIntent compares it by reference, so only
     * the very same Intent object is skipped.
     */
    public static Intent lastIntent = null;
    public static Bitmap folderBitmap = null;
    /**
     * Filled when the activity object is constructed, so EZAudioCutMTAPP.instance and its clip
     * manager must already exist at that point.
     */
    public ArrayList clipList = EZAudioCutMTAPP.instance.getClipsDao().allModelWithOutInRecycle();
    public RecyclerView recyclerView;
    public MultiSourceAdapter adapter;
    public ProgressBar progressBar;
    /**
     * Starts at 1 and is recalculated in onCreate before the grid layout manager is created.
     */
    public int spanCount = 1; //default count

    /**
     * Handles ACTION_SEND and ACTION_VIEW with one URI, and ACTION_SEND_MULTIPLE and
     * ACTION_VIEW_LOCUS with a URI list; any other action imports nothing but still clears the
     * intent.
     */
    public final void handleIntent(Intent intent)
    {
        if (lastIntent != null && lastIntent == intent)
            return;
        else
            lastIntent = intent;

        Uri uri;
        String action = intent.getAction();
        String type = intent.getType();

        // A send without a MIME type is ignored and falls through to the later branches, none of
        // which match ACTION_SEND.
        if (Intent.ACTION_SEND.equals(action) && type != null)
        {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null)
            {
                Log.d("Audio Path", uri.getPath());
                importUri(uri);
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
        {
            importMultiple(intent);
        }
        else if (Intent.ACTION_VIEW.equals(action))
        {
            uri = intent.getData();
            if (uri != null)
            {
                Log.d("Audio Path", uri.getPath());
                importUri(uri);
            }
        }
        else if (Intent.ACTION_VIEW_LOCUS.equals(action))
        {
            importMultiple(intent);
        }
        // After this, getIntent() returns null, so a later read of the activity's intent cannot
        // start the same import again.
        setIntent(null);
    }

    /**
     * Shows the progress bar before handing the URI to TaskExecutor as an ImportRunnable with code
     * 10; each call submits its own task.
     */
    public final void importUri(Uri uri) {
        getString(R.string.importing_clip);
        progressBar.setVisibility(View.VISIBLE);

        new Thread(new ImportRunnable(this, 10, uri), "ClipImport").start();
    }

    /**
     * A null EXTRA_STREAM list does nothing; otherwise each URI goes through importUri, so a list
     * of three URIs submits three separate tasks.
     */
    public final void importMultiple(Intent intent){
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uris != null) {
            Log.d("Audio Paths", uris.toString());
            for (Uri uri: uris){
                importUri(uri);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // wait until the application has finished launching
        while (!EZAudioCutMTAPP.instance.launchReady)
        {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) { }
        }

        ImageButton backBtn = null;
        TextView titleTextView = null;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_import);
            View barView = actionBar.getCustomView();

            if (barView != null)
            {
                titleTextView = barView.findViewById(R.id.titleID);
                backBtn = barView.findViewById(R.id.backBtnID);

                progressBar = findViewById(R.id.progressBarID);
                progressBar.setScaleX(0.6f);
                progressBar.setScaleY(0.6f);

                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        folderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.folder_iphone);
        titleTextView.setText(getText(R.string.clip));
        // Replaces the listener set inside the action-bar block, so the back button also reports
        // RESULT_CANCELED before finishing.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        int spaceSize;
        int screenW;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenW = size.x;
        // Example on a 1080-px-wide portrait screen where 250 dp is 750 px and 15 dp is 45 px:
        // wCount is 1, hCount is 1, so spanCount is 1 and cellW is (1080 - 2*45)/1 = 990.
        int wCount = screenW/(DimenUtil.dpToPx(250, this));
        int hCount = size.x >size.y ? 2 : 1;
        spanCount = Math.max(wCount, hCount);
        int cellW = (screenW - (spanCount+1)*(DimenUtil.dpToPx(15.0f, this)))/spanCount;
        // Cells narrower than 280 px force two columns with three 15 dp gaps; the width is
        // recomputed for that fixed layout.
        if (cellW < 280){
            spanCount = 2;
            cellW = (screenW - 3*(DimenUtil.dpToPx(15.0f, this)))/spanCount;
        }
        // The width left over after the cells is split per column; in the 1080-px example it is
        // (1080 - 990)/1 = 90 px.
        spaceSize = (screenW - cellW*spanCount)/spanCount;
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this, spaceSize);

        adapter = new MultiSourceAdapter(this, 3);

        setContentView(R.layout.activity_import_clip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewID);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(spacingDecoration);
        GridLayoutManager layout = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A restored instance skips this step, so a recreated activity does not import the same
        // content again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle){
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public final void onNewIntent (final Intent intent)
    {
        // The new intent is not passed to handleIntent here; it goes to the delayed runnable.
        super.onNewIntent (intent);
        Runnable resetRunnable = () -> handleIntent(intent);
        new Handler(Looper.getMainLooper()).postDelayed(resetRunnable, 500);
    }

}
