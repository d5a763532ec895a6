/*
 * Feeds Android list views on several screens from one BaseAdapter. The adapterType value, fixed
 * at construction, picks a branch in each of getCount, getItem, getItemId and getView. Each branch
 * casts host back to its screen class and reads that screen's public lists, arrays and selected
 * indices directly. Nothing is copied, so the list shows changes to that data only after the host
 * calls notifyDataSetChanged. getView uses the view-holder pattern: a new row is inflated and its
 * child views are stored in a tag object, and a recycled row reuses that tag. Because of this,
 * every bind must reset each piece of state that differs between rows.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.core.util.Pair;

import com.midatia.core.AudioPlayer;
import com.midatia.core.RMAudioSrc;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import format.TimeFormat;
import app.bravinix.handlers.ChoiceClickListener;
import app.ralletia.CenterCutMode;
import app.ralletia.RowHolder;
import app.ralletia.CenterCutDialog;
import app.ui.clicks.ListClickListener;
import app.audio.source.EncoderConfig;
import importaudio.listeners.AudioLibRowClickListener;
import importaudio.listeners.ImportRowViews;
import importaudio.listeners.LocalAudioRowViews;
import common.FormatIndexMapper;
import app.torlaren.ClipList;
import app.torlaren.ClipViewHolder;
import app.torlaren.SplitClip;
import torlaren.SeekDelegate;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One adapter serving nine list types chosen by adapterType: 0 quality dialog, 1 center-cut
 * dialog, 2 tab container, 3 import list, 4 local library, 5 metronome sounds, 6 languages, 7
 * record formats, and any other value torlaren results. host must be the matching class, or the
 * casts below throw ClassCastException.
 */
public final class PageAdapter extends BaseAdapter {

    /**
     * Selects the branch that every adapter method takes; it is final, so one instance serves one
     * list type for its whole life.
     */
    public final int adapterType;
    /**
     * Declared as KeyEvent.Callback because activities, dialogs and views all implement that
     * interface, so one field can hold any host; each branch casts it back to the class whose
     * fields it reads.
     */
    public final KeyEvent.Callback host;

    /**
     * Stores both arguments without checking them, so a host that does not match adapterType fails
     * only at the first cast, when the list first asks for a count or a row.
     */
    public PageAdapter(KeyEvent.Callback callback, int adapterType) {
        this.adapterType = adapterType;
        this.host = callback;
    }

    /**
     * Counts are read from the host on every call rather than cached, so after the host changes
     * its data and notifies the list, the next layout uses the new size.
     */
    @Override
    public final int getCount() {
        switch (adapterType) {
            case 0: {
                ArrayList list = ((ExportDialog) host).currentProfiles;
                // A null profile list counts as zero rows, so the list shows empty instead of
                // failing, and getView is never asked for a row while it is null.
                return list != null ? list.size() : 0;
            }
            case 1:
                // One row per enum constant in declaration order; getView indexes values() by the
                // same position, so reordering the enum reorders the rows.
                return CenterCutMode.values().length;
            case 3: {
                RMAudioSrc[] audioSrcs = ((ImportAudioActivity) host).audioSrcs;
                // A null array also counts as zero rows, which is what lets getView index
                // audioSrcs without its own null check.
                return audioSrcs != null ? audioSrcs.length : 0;
            }
            case 4: {
                ArrayList list = ((LocalAudioLibActivity) host).audioList;
                // The same null-as-empty rule lets getView read audioList.get(position) without a
                // null check.
                return list != null ? list.size() : 0;
            }
            case 5: {
                Integer[] voiceValues = RMMetronomeSoundChooseView.voiceValues;
                // fixed number of metronome voices
                return 14;
            }
            case 6:
                // No null check here: languageValues must be set before the list first asks for
                // its count.
                return ((LanguageSettingActivity) host).languageValues.length;
            case 7:
                // Like the language list, formatValues must be non-null by the time the list asks
                // for its count.
                return ((RecFormatSettingActivity) host).formatValues.length;
            default: {
                ClipList clipList = ((TorlarenResultActivity) host).clipList;
                // Only clipList is checked for null here, so clipList.items must be non-null
                // whenever clipList is set.
                return clipList != null ? clipList.items.size() : 0;
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        // Only torlaren results return a real item. Every other type returns null, so callers
        // cannot use getItem for those types.
        switch (this.adapterType) {
            case 0: return null;
            case 1: return null;
            case 3: return null;
            case 4: return null;
            case 5: return null;
            case 6: return null;
            case 7: return null;
            default: {
                ClipList clipList = ((TorlarenResultActivity) this.host).clipList;
                if (clipList != null) {
                    ArrayList clips = clipList.items;
                    if (clips != null) {
                        // position must be below the count from getCount; ArrayList.get throws
                        // IndexOutOfBoundsException for any index at or past the list size.
                        return clips.get(position);
                    }
                }
                return null;
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // Every type except 2 returns 0, so ids do not tell rows apart; hasStableIds is not
        // overridden, so BaseAdapter reports false and the list does not rely on these ids.
        switch (this.adapterType) {
            case 0: return 0L;
            case 1: return 0L;
            case 2: return position;
            case 3: return 0L;
            case 4: return 0L;
            case 5: return 0L;
            case 6: return 0L;
            case 7: return 0L;
            default:
                return 0L;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each case builds or refills the row for one list type. Types 0, 3, 4, 6 and 7 inflate
        // through the host's getLayoutInflater, while 1 and 5 get an inflater from a context.
        switch (this.adapterType) {
            case 0: {
                ExportDialog qualityDialog = (ExportDialog) this.host;
                ListItemHolder itemViewHolder;
                // A null convertView means there is no row to recycle. The branch inflates one,
                // stores its children in a ListItemHolder tag, and hides the vipID image once,
                // since this branch never changes that image again and a recycled row keeps it
                // hidden.
                if (convertView == null) {
                    convertView = qualityDialog.getLayoutInflater().inflate(R.layout.item_quality_check, null);
                    itemViewHolder = new ListItemHolder();
                    itemViewHolder.titleView = (TextView) convertView.findViewById(R.id.textID);
                    itemViewHolder.checkView = (ImageView) convertView.findViewById(R.id.checkID);
                    ((ImageView) convertView.findViewById(R.id.vipID)).setVisibility(View.INVISIBLE);
                    convertView.setTag(itemViewHolder);
                } else {
                    // Recycled rows come from this same branch, because the adapter's type never
                    // changes, so the tag is the ListItemHolder set above.
                    itemViewHolder = (ListItemHolder) convertView.getTag();
                }

                // currentProfiles is read without a null check; getCount returns 0 when it is
                // null, so no row is requested then.
                EncoderConfig encoderConfig = (EncoderConfig) qualityDialog.currentProfiles.get(position);
                // The row at qualityPosition shows its check mark on a dark background. Every
                // other row hides the mark and clears the background, which also removes a
                // highlight that a recycled row may still carry.
                int visibility = qualityDialog.qualityPosition == position ? View.VISIBLE : View.INVISIBLE;
                itemViewHolder.checkView.setVisibility(visibility);

                int colorRes;
                if (qualityDialog.qualityPosition == position) {
                    colorRes = R.color.colorTextDark;
                } else {
                    colorRes = R.color.clearColor;
                }
                convertView.setBackgroundColor(qualityDialog.getContext().getColor(colorRes));
                // The label comes from describeProfile using the dialog's current formatIndex and
                // this row's EncoderConfig, so a new formatIndex relabels every row on the next
                // bind.
                String formatInfo = qualityDialog.describeProfile(qualityDialog.formatIndex, encoderConfig);
                itemViewHolder.titleView.setText(formatInfo);
                return convertView;
            }
            case 1: {
                CenterCutDialog centerCutDialog = (CenterCutDialog) this.host;
                RowHolder cellHolder;
                // The same inflate-or-reuse steps, this time storing the status button and both
                // text views in a RowHolder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(centerCutDialog.getContext()).inflate(R.layout.view_center_cut_cell, null);
                    cellHolder = new RowHolder();
                    cellHolder.button = (ImageButton) convertView.findViewById(R.id.statusBtnID);
                    cellHolder.titleView = (TextView) convertView.findViewById(R.id.titleID);
                    cellHolder.detailView = (TextView) convertView.findViewById(R.id.detailID);
                    convertView.setTag(cellHolder);
                } else {
                    cellHolder = (RowHolder) convertView.getTag();
                }

                // position maps straight to the enum constant, matching the count taken from
                // CenterCutMode.values().length; the title and detail text come from that
                // constant's string resources.
                CenterCutMode mode = CenterCutMode.values()[position];
                cellHolder.titleView.setText(mode.titleRes);
                cellHolder.detailView.setText(mode.detailRes);
                // The selected flag, not visibility, marks the chosen mode. It is set on every row
                // and is true only at the dialog's selected index, so a recycled row loses its old
                // selection.
                cellHolder.button.setSelected(position == centerCutDialog.selected);
                return convertView;
            }
            case 3: {
                ImportAudioActivity importAudioActivity = (ImportAudioActivity) this.host;
                ImportRowViews rowViews;
                if (convertView == null) {
                    convertView = importAudioActivity.getLayoutInflater().inflate(R.layout.item_imported_audio, null);
                    rowViews = new ImportRowViews();
                    rowViews.playButton = (ImageButton) convertView.findViewById(R.id.playBtnID);
                    rowViews.titleView = (TextView) convertView.findViewById(R.id.textViewID);
                    rowViews.playMarkView = (ImageView) convertView.findViewById(R.id.playMarkID);
                    convertView.setTag(rowViews);
                } else {
                    rowViews = (ImportRowViews) convertView.getTag();
                }
                RMAudioSrc rmAudioSrc = importAudioActivity.audioSrcs[position];
                // A new listener is made on every bind so it carries this row's current position;
                // keeping the old one would report the row that the recycled view showed before.
                rowViews.playButton.setOnClickListener(new ListClickListener(this, position, 2));
                rowViews.titleView.setText(rmAudioSrc.markName);
                // Only the row at lastIndex shows the play mark. INVISIBLE keeps the row's layout
                // the same whether the mark is shown or not.
                int visibility = importAudioActivity.lastIndex == position ? View.VISIBLE : View.INVISIBLE;
                rowViews.playMarkView.setVisibility(visibility);
                return convertView;
            }
            case 4: {
                LocalAudioLibActivity localAudioLibActivity = (LocalAudioLibActivity) this.host;
                LocalAudioRowViews rowViews;
                if (convertView == null) {
                    convertView = localAudioLibActivity.getLayoutInflater().inflate(R.layout.item_audio_local_lib, null);
                    rowViews = new LocalAudioRowViews(convertView);
                    convertView.setTag(rowViews);
                } else {
                    rowViews = (LocalAudioRowViews) convertView.getTag();
                }

                // audioList is read without a null check; getCount returns 0 when it is null, so
                // this line is reached only with a list present.
                RMAudioListModel item = localAudioLibActivity.audioList.get(position);
                rowViews.playButton.setOnClickListener(new AudioLibRowClickListener(this, position, 0));
                rowViews.titleView.setText(item.getFileName());
                String date = AudioDateFormat.format(item.getCreateDate(), 1);
                rowViews.detailView.setText(date);
                String time = TimeFormat.formatDuration(item.getDuration());
                rowViews.durationView.setText(time);
                String fileType = item.getFileType().toUpperCase();
                rowViews.typeView.setText(fileType);
                rowViews.sourceView.setText(item.getSouceType());
                String fileLabel = item.getLocationString();
                rowViews.detailInfoView.setText(fileLabel);
                // Converts bytes to mebibytes with two decimals, so a 5,242,880 byte file shows
                // 5.00M. String.format uses the default locale, so the decimal separator may be a
                // comma.
                String fileSize = String.format("%.02fM", item.getFileSize() / 1024.0F / 1024.0F);
                rowViews.fileSizeView.setText(fileSize);

                // GONE, so the new mark takes no space when hidden. The play mark below
                // uses INVISIBLE, so hiding it leaves the layout in place.
                int visibility = item.isNewItem() ? View.VISIBLE : View.GONE;
                rowViews.logoCard.setVisibility(visibility);
                rowViews.playButton.setOnClickListener(new AudioLibRowClickListener(this, position, 1));

                // Only the row at selectedPosition shows the play mark, and both outcomes are set,
                // so recycled rows are reset.
                int playVisibility = localAudioLibActivity.selectedPosition == position ? View.VISIBLE : View.INVISIBLE;
                rowViews.playMarkView.setVisibility(playVisibility);
                return convertView;
            }
            case 5: {
                RMMetronomeSoundChooseView metronomeSoundTypeChooseView = (RMMetronomeSoundChooseView) this.host;
                ListItemHolder rowHolder;
                if (convertView == null) {
                    // The inflater is built from the host's context field, not from a
                    // getLayoutInflater call as in the activity branches.
                    convertView = LayoutInflater.from(metronomeSoundTypeChooseView.context).inflate(R.layout.item_setting_check, null);
                    rowHolder = new ListItemHolder();
                    rowHolder.titleView = (TextView) convertView.findViewById(R.id.titleID);
                    TextView detailView = (TextView) convertView.findViewById(R.id.detailID);
                    rowHolder.checkView = (ImageView) convertView.findViewById(R.id.checkImageID);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (ListItemHolder) convertView.getTag();
                }

                // The title is the getVoiceTiltle text followed by the voice value as a plain
                // integer; a value of 3 adds "3". position indexes voiceValues, so it must hold at
                // least the 14 entries that getCount reports.
                String voiceName = metronomeSoundTypeChooseView.getVoiceTiltle() +
                        String.format("%d", RMMetronomeSoundChooseView.voiceValues[position]);
                rowHolder.titleView.setText(voiceName);

                // Only the row at selectedIndex shows the check. Both branches set the visibility,
                // so a recycled row never keeps a stale check.
                if (metronomeSoundTypeChooseView.selectedIndex == position) {
                    rowHolder.checkView.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.checkView.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
            case 6: {
                LanguageSettingActivity languageSettingActivity = (LanguageSettingActivity) this.host;
                ListItemHolder rowHolder;
                if (convertView == null) {
                    // Uses the same item_setting_check layout and ListItemHolder as the metronome
                    // list, with the inflater taken from the activity.
                    convertView = languageSettingActivity.getLayoutInflater().inflate(R.layout.item_setting_check, null);
                    rowHolder = new ListItemHolder();
                    rowHolder.titleView = (TextView) convertView.findViewById(R.id.titleID);
                    TextView detailView = (TextView) convertView.findViewById(R.id.detailID);
                    rowHolder.checkView = (ImageView) convertView.findViewById(R.id.checkImageID);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (ListItemHolder) convertView.getTag();
                }

                // The stored language value goes through FormatIndexMapper.ordinal. Results 1 to
                // 11 pick a named language string, and any other result falls back to
                // Follow_System.
                int language = languageSettingActivity.languageValues[position];
                Locale defaultLocale = Locale.getDefault();
                int resId;
                switch (FormatIndexMapper.ordinal(language)) {
                    case 1: resId = R.string.language_english; break;
                    case 2: resId = R.string.language_chinese_simple; break;
                    case 3: resId = R.string.language_chinese_traditonal; break;
                    case 4: resId = R.string.language_japanese; break;
                    case 5: resId = R.string.language_korea; break;
                    case 6: resId = R.string.language_Italy; break;
                    case 7: resId = R.string.language_russia; break;
                    case 8: resId = R.string.language_portuguese; break;
                    case 9: resId = R.string.language_german; break;
                    case 10: resId = R.string.language_spanish; break;
                    case 11: resId = R.string.language_france; break;
                    default: resId = R.string.Follow_System; break;
                }

                // getString resolves through the activity's resources, so the language names
                // appear in the app's current display language.
                String text = languageSettingActivity.getString(resId);
                rowHolder.titleView.setText(text);

                // The check mark follows selectedIndex, which is a row position, not a language
                // value.
                if (languageSettingActivity.selectedIndex == position) {
                    rowHolder.checkView.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.checkView.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
            case 7: {
                RecFormatSettingActivity recFormatSettingActivity = (RecFormatSettingActivity) this.host;
                ListItemHolder rowHolder;
                if (convertView == null) {
                    convertView = recFormatSettingActivity.getLayoutInflater().inflate(R.layout.item_setting_check, null);
                    rowHolder = new ListItemHolder();
                    rowHolder.titleView = (TextView) convertView.findViewById(R.id.titleID);
                    TextView detailView = (TextView) convertView.findViewById(R.id.detailID);
                    rowHolder.checkView = (ImageView) convertView.findViewById(R.id.checkImageID);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (ListItemHolder) convertView.getTag();
                }

                // The title is the file extension for this row's format value, shown in upper
                // case.
                String formatExt = EncoderConfig.fileExtension(recFormatSettingActivity.formatValues[position]).toUpperCase();
                rowHolder.titleView.setText(formatExt);

                // Only the row at selectedIndex shows the check; the else branch clears it on
                // recycled rows.
                if (recFormatSettingActivity.selectedIndex == position) {
                    rowHolder.checkView.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.checkView.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
            default: {
                // Unlike the other branches, this one looks up the tag first and inflates second,
                // which has the same effect.
                TorlarenResultActivity torlarenResultActivity = (TorlarenResultActivity) this.host;
                // resultView stays null unless both clipList and its items list are non-null.
                View resultView = null;
                ClipList clipList = torlarenResultActivity.clipList;
                if (clipList != null) {
                    ArrayList clips = clipList.items;
                    if (clips != null) {
                        SplitClip splitClip = (SplitClip) clips.get(position);
                        ClipViewHolder clipViewHolder;
                        if (convertView != null) {
                            clipViewHolder = (ClipViewHolder) convertView.getTag();
                        } else {
                            convertView = torlarenResultActivity.getLayoutInflater().inflate(R.layout.item_torlaren_result, null);
                            clipViewHolder = new ClipViewHolder();
                            clipViewHolder.title = (TextView) convertView.findViewById(R.id.itemTitleID);
                            clipViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBtnID);
                            clipViewHolder.waveView = (RMAudioWavView) convertView.findViewById(R.id.wavID);
                            clipViewHolder.playButton = (ImageButton) convertView.findViewById(R.id.playBtnID);
                            convertView.setTag(clipViewHolder);
                        }
                        // The wave path, the check state, the title and both listeners are all
                        // rebound here, so nothing from the clip this view showed before is left
                        // on it.
                        clipViewHolder.waveView.setmAudioPath(splitClip.path);
                        clipViewHolder.checkBox.setChecked(splitClip.selected);
                        clipViewHolder.title.setText(splitClip.name);
                        clipViewHolder.playButton.setOnClickListener(new ListClickListener(this, position, 3));
                        // The checkbox listener is given the SplitClip and the holder themselves,
                        // not a position, so it acts on the clip this row shows now.
                        clipViewHolder.checkBox.setOnClickListener(new ChoiceClickListener(6, this, splitClip, clipViewHolder));
                        // players is indexed by the same position as clips, so it must be at least
                        // as long. Both the player's binding and the wave view's delegate are
                        // replaced on each bind, which ties the player at this position to the
                        // holder now showing it.
                        AudioPlayer task = torlarenResultActivity.players[position];
                        SeekDelegate waveCallback = new SeekDelegate(task, clipViewHolder);
                        task.binding = new Pair<>(waveCallback, clipViewHolder);
                        clipViewHolder.waveView.delegate = waveCallback;
                        resultView = convertView;
                    }
                }
                return resultView;
            }
        }
    }
}
