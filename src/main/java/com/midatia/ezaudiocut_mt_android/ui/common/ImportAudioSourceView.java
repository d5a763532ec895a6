/*
 * Builds the picker for choosing where to import audio from. It inflates one layout and gives each
 * of five RMTitleImageBtn children an icon and a title. The buttons are public fields, so the host
 * view wires up their taps; this view attaches no listeners of its own. All three constructors go
 * through init, so the children are ready as soon as construction returns.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.R;

public class ImportAudioSourceView extends LinearLayout {
    public RMTitleImageBtn folderBtn;
    public RMTitleImageBtn audioLibBtn;
    public RMTitleImageBtn videoBtn;
    public RMTitleImageBtn cloudBtn;
    public RMTitleImageBtn fileProviderBtn;

    public ImportAudioSourceView(Context context) {
        super(context);
        init(context);
    }

    public ImportAudioSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImportAudioSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every field read below depends on this inflate. If the layout lacks one of these ids,
     * findViewById returns null and the setup lines after it throw.
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_import_audio_source_type, this, true);

        folderBtn = findViewById(R.id.localAudioID);
        audioLibBtn = findViewById(R.id.audioLibID);
        videoBtn = findViewById(R.id.videoID);
        cloudBtn = findViewById(R.id.cloudID);
        fileProviderBtn = findViewById(R.id.fileProviderID);

        // 初始化设置按钮
        folderBtn.imageBtn.setImageResource(R.drawable.import_source_folder);
        folderBtn.titleView.setText(R.string.ezaudiocut_lib);
        // Each button gets the same three steps: image, title, then setImageTintMode(null). A new
        // button added here should follow the same pattern.
        folderBtn.imageBtn.setImageTintMode(null);

        audioLibBtn.imageBtn.setImageResource(R.drawable.import_source_audiolib);
        audioLibBtn.titleView.setText(R.string.phone_audio_lib);
        audioLibBtn.imageBtn.setImageTintMode(null);

        videoBtn.imageBtn.setImageResource(R.drawable.import_source_video);
        videoBtn.titleView.setText(R.string.video_extract);
        videoBtn.imageBtn.setImageTintMode(null);

        cloudBtn.imageBtn.setImageResource(R.drawable.import_source_network);
        cloudBtn.titleView.setText(R.string.net_audio);
        cloudBtn.imageBtn.setImageTintMode(null);

        fileProviderBtn.imageBtn.setImageResource(R.drawable.import_source_file_provider);
        fileProviderBtn.titleView.setText(R.string.file_provider);
        fileProviderBtn.imageBtn.setImageTintMode(null);
    }
}
