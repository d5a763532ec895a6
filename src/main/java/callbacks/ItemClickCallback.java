package callbacks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

/**
 * List row clicks; the kind picks the role. Kind 6: a row of the metronome sound list picks that
 * sound: the row is checked, "MetronomeType" stores it one-based (row 0 is type 1) and the view's
 * listener, when set, is told the new type.
 */
public final class ItemClickCallback implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 6) {
            RMMetronomeSoundChooseView chooser = (RMMetronomeSoundChooseView) target;
            chooser.selectedIndex = position;
            int type = RMMetronomeSoundChooseView.voiceValues[position];
            SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
            editor.putInt("MetronomeType", type);
            editor.commit();
            chooser.adapter.notifyDataSetChanged();
            if (chooser.soundChangeListener != null) {
                chooser.soundChangeListener.onSoundChanged(type);
            }
        }
    }
}
