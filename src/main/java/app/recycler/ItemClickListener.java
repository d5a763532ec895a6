package app.recycler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;

import java.io.File;

/**
 * Taps in the audio picker list that other apps open (MultiSourceAdapter kind 0): mode 0 is the
 * row's check overlay, mode 1 the row itself; both pick the audio at position. Its stored file is
 * handed back through the app's FileProvider with read permission in the activity's return
 * intent, and the picker closes.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final MultiSourceAdapter adapter;
    public final int position;
    public final int mode;

    public ItemClickListener(MultiSourceAdapter adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        AudioShareProviderActivity activity = (AudioShareProviderActivity) adapter.host;
        if (activity.audioList == null || position < 0 || position >= activity.audioList.size()) {
            return;
        }
        RMAudioListModel model = (RMAudioListModel) activity.audioList.get(position);
        File file = new File(EZAudioCutMTAPP.instance.storage.getAudioDir() + "/" + model.getUuid() + "." + model.getFileType());
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            Log.e("AudioShareProvider", "Unable to create uri for " + file, e);
            return;
        }
        Intent result = activity.returnIntent != null ? activity.returnIntent : new Intent();
        result.setDataAndType(uri, "audio/*");
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
