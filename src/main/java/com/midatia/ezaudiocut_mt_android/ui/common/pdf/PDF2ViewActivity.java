/*
 * Shows a bundled PDF asset as a scrolling list of pages. start passes the asset path and title in
 * the intent. onCreate copies the asset into the cache directory, opens it as a file descriptor,
 * builds a PdfRenderer on it and gives the renderer to the list adapter. The renderer and the
 * descriptor are both kept in fields so onDestroy can close them when the screen goes away.
 */
package com.midatia.ezaudiocut_mt_android.ui.common.pdf;

import app.recycler.MultiSourceAdapter;

import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDF2ViewActivity extends BaseActivity {
    public PdfRenderer pdfRenderer;
    public ParcelFileDescriptor parcelFileDescriptor;

    /**
     * Only a HelpAcivity can launch this screen, and the extra keys must match those read in
     * onCreate.
     */
    public static void start(HelpAcivity helpAcivity, String assetPath, String title) {
        Intent intent = new Intent(helpAcivity, PDF2ViewActivity.class);
        intent.putExtra("asset_path", assetPath);
        intent.putExtra("title", title);
        helpAcivity.startActivity(intent);
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pdf_view);
        String assetPath = getIntent().getStringExtra("asset_path");
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        this.titleTextView.setText(title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        try {
            // PdfRenderer needs a seekable file, so the asset is copied to the cache first.
            File file = new File(getCacheDir(), "temp.pdf");
            InputStream inputStream = getAssets().open(assetPath);
            // FileOutputStream truncates temp.pdf, so each open replaces the previous copy instead
            // of appending to it.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1, and only then opens the copy; the
            // loop exits through the return.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    inputStream.close();
                    fileOutputStream.close();
                    this.parcelFileDescriptor = ParcelFileDescriptor.open(file, 268435456);
                    PdfRenderer renderer = new PdfRenderer(this.parcelFileDescriptor);
                    this.pdfRenderer = renderer;
                    recyclerView.setAdapter(new MultiSourceAdapter(renderer));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开PDF", 1).show();
            finish();
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        try {
            // The renderer is closed before the descriptor it reads from; either field is null
            // when onCreate failed before setting it.
            PdfRenderer renderer = this.pdfRenderer;
            if (renderer != null) {
                renderer.close();
            }
            ParcelFileDescriptor descriptor = this.parcelFileDescriptor;
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
