/*
 * Feeds five RecyclerView lists from one adapter: the audio share list, the audio import list, the
 * clip import list, rendered PDF pages and per-track mixer cells. The final kind field picks a
 * branch in each override, and host is cast to the matching owner to read its list, renderer or
 * track controller. Counts and bound data are read from the host at the moment RecyclerView asks,
 * with nothing cached here. Track cells read the shared edit state's vol/pan info, and a gain
 * slider edit writes it back and announces the change with a broadcast.
 */
package app.recycler;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.AudioDateFormat;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.ZoomableImageView;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFxCell;

import format.TimeFormat;

import android.content.Intent;

import app.actions.ActionHandler;

import app.audio.ui.AudioItemViewHolder;

import app.clip.NoiseSampleStore;

import app.audio.clip.ClipViewHolder;
import app.ui.clicks.ListClickListener;
import importlist.ClipClickListener;

import trackfx.TrackClickListener;
import trackfx.TrackState;
import trackfx.TrackViewHolder;

import pdf.PdfPageViewHolder;

import java.util.ArrayList;

/**
 * List adapter shared by several screens; {@code kind} selects which host
 * and which item layout are used.
 */
public final class MultiSourceAdapter extends RecyclerView.Adapter {

    /**
     * Picks the branch: 0 audio share, 1 PDF pages, 2 audio import, 3 clip import. Any other value
     * falls to the track filter settings branch in getItemCount, onBindViewHolder and
     * onCreateViewHolder, while onAttachedToRecyclerView names only 4.
     */
    public final int kind;
    /**
     * Owner of the data, cast per kind to AudioShareProviderActivity, PdfRenderer,
     * AudioImportActivity, ImportClipActivity or MTTrackFilterSettingView. A host of another type
     * makes the first cast throw ClassCastException.
     */
    public final Object host;

    // --- Constructors ---

    public MultiSourceAdapter(PdfRenderer renderer) {
        // The renderer constructor always gives kind 1, so the page count and page bitmaps come
        // straight from the renderer.
        this.kind = 1;
        this.host = renderer;
    }

    /**
     * Used for Activity and View hosts; the caller must pair kind with the host type that the
     * switches cast to.
     */
    public MultiSourceAdapter(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.host = callback;
    }

    // --- Override methods ---

    @Override
    public final int getItemCount() {
        // Each call reads the host's current list; a null list counts as zero rows instead of
        // failing.
        switch (kind) {
            case 0: // audio share list
                ArrayList<?> list0 = ((AudioShareProviderActivity) host).audioList;
                return list0 == null ? 0 : list0.size();
            case 1: // PDF pages
                return ((PdfRenderer) host).getPageCount();
            case 2: // audio import list
                ArrayList<?> list2 = ((AudioImportActivity) host).audioModels;
                return list2 == null ? 0 : list2.size();
            case 3: // clip import list
                ArrayList<?> list3 = ((ImportClipActivity) host).clipList;
                return list3 != null ? list3.size() : 0;
            default: // track filter settings
                // With no delegate the track list is empty. Otherwise the delegate's secondary
                // object is cast to MTTrackControl and its track count becomes the row count.
                ActionHandler controller = ((MTTrackFilterSettingView) host).delegate;
                if (controller == null) return 0;
                return ((MTTrackControl) controller.secondary).getTrackCnt();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (kind) {
            case 0: // audio share list
                AudioItemViewHolder audioViewHolder = (AudioItemViewHolder) holder;
                AudioShareProviderActivity audioListActivity = (AudioShareProviderActivity) host;
                // Looks the model up by the position argument, so the host's list must still hold
                // that index when the row binds.
                RMAudioListModel audioListModel = (RMAudioListModel) audioListActivity.audioList.get(position);
                View checkOverlay = audioViewHolder.checkBox;
                View audioInfoPanel = audioViewHolder.audioDetailInfoView;
                audioInfoPanel.setVisibility(View.GONE);
                audioViewHolder.titleView.setText(audioListModel.getFileName());
                String dateStr = AudioDateFormat.format(audioListModel.getCreateDate(), 1);
                audioViewHolder.detailView.setText(dateStr);
                String durText = TimeFormat.formatDuration(audioListModel.getDuration());
                audioViewHolder.durationView.setText(durText);
                String type = audioListModel.getFileType().toUpperCase();
                audioViewHolder.audioTypeView.setText(type);
                audioViewHolder.audioSourceView.setText(audioListModel.getSouceType());
                audioInfoPanel.setVisibility(View.GONE);
                // The "new" badge is shown only for items the model flags as new and is removed
                // otherwise, so a reused row drops a stale badge.
                int isNew = audioListModel.isNewItem() ? View.VISIBLE : View.GONE;
                audioViewHolder.newLogoCard.setVisibility(isNew);
                // listStyle 1 gives square cards, and every other value gives a 5-pixel corner
                // radius. Both branches set the radius because holders are reused across rows.
                int mock = audioListActivity.listStyle;
                CardView mockCard = audioViewHolder.cardView;
                if (mock == 1) {
                    mockCard.setRadius(0.0f);
                } else {
                    mockCard.setRadius(5.0f);
                }
                // The check overlay and the whole row get separate listeners, told apart by the
                // last argument: 0 for the overlay and 1 for the row. Both carry the bound
                // position.
                checkOverlay.setVisibility(View.VISIBLE);
                checkOverlay.setOnClickListener(new ItemClickListener(this, position, 0));
                audioViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, 1));
                break;

            case 1: // PDF pages
                PdfPageViewHolder pdfViewHolder = (PdfPageViewHolder) holder;
                PdfRenderer mRenderer = (PdfRenderer) host;
                // Each bind opens the page, renders it and closes it again. PdfRenderer allows
                // only one open page at a time, so the close must come before another row opens
                // its page.
                PdfRenderer.Page page = mRenderer.openPage(position);
                // The bitmap is twice the page size in each direction. For example, a 612 by 792
                // page gives a 1224 by 1584 ARGB_8888 bitmap of about 7.8 MB, allocated anew on
                // every bind.
                Bitmap bitmap = Bitmap.createBitmap(
                        page.getWidth() * 2, page.getHeight() * 2,
                        Bitmap.Config.ARGB_8888);
                // With a null clip and a null transform, the whole page is scaled to fill the
                // bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pdfViewHolder.imageView.setImageBitmap(bitmap);
                break;

            case 2: // audio import list
                AudioItemViewHolder addViewHolder = (AudioItemViewHolder) holder;
                // This branch uses the holder's binding position rather than the position
                // argument, both for the model lookup and for the click listener.
                int pos = addViewHolder.getBindingAdapterPosition();
                AudioImportActivity importActivity = (AudioImportActivity) host;
                RMAudioListModel importModel = (RMAudioListModel) importActivity.audioModels.get(pos);
                View importCheckOverlay = addViewHolder.checkBox;
                // The import list shows no check overlay, so it stays hidden and gets no listener.
                importCheckOverlay.setVisibility(View.GONE);
                addViewHolder.titleView.setText(importModel.getFileName());
                String locStr = importModel.getLocationString();
                addViewHolder.audioDetailInfoView.setText(locStr);
                // Converts bytes to mebibytes. For example, 3145728 bytes gives 3.0, shown as
                // "3.00M". String.format uses the default locale, so the decimal separator may be
                // a comma.
                float fsize = (float) importModel.getFileSize() / 1024.0f / 1024.0f;
                String fsizeStr = String.format("%.02fM", fsize);
                addViewHolder.fileSizeView.setText(fsizeStr);
                String dateStr2 = AudioDateFormat.format(importModel.getCreateDate(), 1);
                addViewHolder.detailView.setText(dateStr2);
                String durText2 = TimeFormat.formatDuration(importModel.getDuration());
                addViewHolder.durationView.setText(durText2);
                String type2 = importModel.getFileType().toUpperCase();
                addViewHolder.audioTypeView.setText(type2);
                addViewHolder.audioSourceView.setText(importModel.getSouceType());
                importCheckOverlay.setVisibility(View.GONE);
                int isNew2 = importModel.isNewItem() ? View.VISIBLE : View.GONE;
                addViewHolder.newLogoCard.setVisibility(isNew2);
                int mock2 = importActivity.listStyle;
                CardView addCard = addViewHolder.cardView;
                if (mock2 == 1) {
                    addCard.setRadius(0.0f);
                } else {
                    addCard.setRadius(5.0f);
                }
                // Only the row itself is clickable here, with code 0 and the binding position.
                addViewHolder.itemView.setOnClickListener(new ListClickListener(this, pos, 0));
                break;

            case 3: // clip import list
                ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
                // The row position travels in the view tag, because the ClipClickListener receives
                // only the code 0 and no position.
                clipViewHolder.itemView.setTag(Integer.valueOf(position));
                clipViewHolder.itemView.setOnClickListener(new ClipClickListener(0));
                RMClipListModel clipModel = (RMClipListModel) ((ImportClipActivity) host).clipList.get(position);
                clipViewHolder.titleView.setText(clipModel.getFileName());
                // The thumbnail path is the project root, then the clip's uuid, then folder.jpg;
                // ImportClipActivity.folderBitmap is passed along with it.
                String folderPic = EZAudioCutMTAPP.instance.storage.getProjectRootPath() +
                        "/" + clipModel.getUuid() + "/folder.jpg";
                // refreshImgNoCache is a one-shot flag: it is cleared on the first bind that sees
                // it, so later binds of the same clip go back to the normal case.
                boolean refreshFlag = clipModel.refreshImgNoCache;
                if (refreshFlag) {
                    clipModel.refreshImgNoCache = false;
                }
                // setImage gets the inverse of the flag, which is false only on the one bind that
                // follows a refresh request.
                boolean noCacheFlag = !refreshFlag;
                clipViewHolder.thumbnailView.setImage(folderPic, ImportClipActivity.folderBitmap, noCacheFlag);
                String modDate = AudioDateFormat.format(clipModel.getModifyDate(), 1);
                clipViewHolder.dateView.setText(modDate);
                // INVISIBLE rather than GONE keeps the checkbox and more button taking up their
                // space, so rows keep the same layout as in other clip lists.
                clipViewHolder.checkBox.setVisibility(View.INVISIBLE);
                clipViewHolder.moreButton.setVisibility(View.INVISIBLE);
                break;

            default: // track filter settings
                TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
                // One listener with code 0 and the row position is shared by the mute, solo and
                // rec buttons.
                TrackClickListener clickListener = new TrackClickListener(this, position, 0);
                // Rows are numbered from one, so position 0 shows "Track 1".
                String trackStr = "Track ".concat(String.format("%d", position + 1));
                trackViewHolder.cell.panCell.titleText.setText(trackStr);
                trackViewHolder.cell.panCell.muteButton.setOnClickListener(clickListener);
                trackViewHolder.cell.panCell.soloButton.setOnClickListener(clickListener);
                trackViewHolder.cell.panCell.recButton.setOnClickListener(clickListener);
                ActionHandler trackController = ((MTTrackFilterSettingView) host).delegate;
                RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                // state keeps its default values when the engine returns no vol/pan info, so the
                // button updates below show an idle track.
                TrackState state = new TrackState();
                if (volPanInfo != null) {
                    // Only the record track is active; every other track's rec button is shown
                    // unselected.
                    int activeTrack = volPanInfo.getRecTrack();
                    state = new TrackState();
                    // Mute comes from the track control's isTrackSilent, while solo, the active
                    // track and the gain come from the vol/pan info.
                    state.muted = ((MTTrackControl) trackController.secondary).isTrackSilent(position);
                    state.solo = volPanInfo.isTrackSolo(position);
                    state.active = activeTrack == position;
                    state.gain = volPanInfo.getOutputVolume(position);
                }
                trackViewHolder.cell.panCell.recButton.setSelected(state.active);
                trackViewHolder.cell.panCell.soloButton.setSelected(state.solo);
                trackViewHolder.cell.panCell.muteButton.setSelected(state.muted);
                // The stored output volume goes through dbToGain to set the slider position, then
                // back through gainToDb for the label text.
                float gainLvl = state.gain;
                float dbVal = NoiseSampleStore.dbToGain(gainLvl);
                float showValue = NoiseSampleStore.gainToDb(dbVal);
                String volStr = ((MTTrackFilterSettingView) host).getContext()
                        .getString(R.string.volume_gain);
                String gainStr = ": ";
                trackViewHolder.cell.gainSlider.titleView.setText(volStr.concat(gainStr).concat(
                        MTTrackFilterSettingView.formatGainDb(showValue)));
                trackViewHolder.cell.gainSlider.slider.setProgress(dbVal);
                // The listener is replaced on every bind. A reused cell therefore reports gain
                // changes for its new position and updates its own label.
                trackViewHolder.cell.gainSlider.slider.listener =
                        (eventType, progress) -> onTrackGainChanged(trackViewHolder, position, progress);
                // Vol/pan info is fetched again for each effect. A missing info object reads as
                // disabled, so each effect then shows the power-off text.
                RMVolPanInfo eqInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                boolean eqEnabled = eqInfo != null && eqInfo.isEQEnabled(position);
                RMVolPanInfo reverbInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                boolean reverbEnabled = reverbInfo != null && reverbInfo.isReverbEnabled(position);
                RMVolPanInfo powerInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                boolean powerOn = powerInfo != null && powerInfo.isDelayEnabled(position);
                String powerOn2 = ((MTTrackFilterSettingView) host).getContext()
                        .getString(R.string.power_on);
                String powerOff = ((MTTrackFilterSettingView) host).getContext()
                        .getString(R.string.power_off);
                // A disabled EQ shows the power-off text. An enabled EQ shows the title of its
                // preset, looked up from the EQ parameter through RMEQSettingView.titleIdFor.
                String eqStatus = powerOff;
                if (eqEnabled) {
                    ActionHandler eqController = ((MTTrackFilterSettingView) host).delegate;
                    RMVolPanInfo eqSettingInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                    // If the info is null at this read, the text is empty rather than the
                    // power-off text.
                    if (eqSettingInfo == null) {
                        eqStatus = "";
                    } else {
                        int eqNameRes = RMEQSettingView.titleIdFor(eqSettingInfo.getEQParm(position));
                        eqStatus = ((MTTrackControl) eqController.secondary).getContext().getString(eqNameRes);
                    }
                }
                trackViewHolder.cell.eqIndicator.detailView.setText(eqStatus);
                // Codes 1, 2 and 3 on the EQ, reverb and delay indicators tell the shared
                // TrackClickListener type which effect was tapped.
                trackViewHolder.cell.eqIndicator.setOnClickListener(new TrackClickListener(this, position, 1));
                String reverbStatus = powerOff;
                if (reverbEnabled) {
                    // An enabled reverb shows an empty text unless the info is present. In that
                    // case it shows the preset title found from the reverb parameter.
                    reverbStatus = "";
                    ActionHandler reverbController = ((MTTrackFilterSettingView) host).delegate;
                    RMVolPanInfo reverbSettingInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                    if (reverbSettingInfo != null) {
                        int reverbNameRes = RMReverbSettingView.getPresetTitleRes(
                                reverbSettingInfo.getReverbParm(position));
                        reverbStatus = ((MTTrackControl) reverbController.secondary).getContext()
                                .getString(reverbNameRes);
                    }
                }
                trackViewHolder.cell.reverbIndicator.detailView.setText(reverbStatus);
                trackViewHolder.cell.reverbIndicator.setOnClickListener(new TrackClickListener(this, position, 2));
                // Delay shows only the power-on or power-off text, with no preset name.
                String powerText = powerOff;
                if (powerOn) {
                    powerText = powerOn2;
                }
                trackViewHolder.cell.delayIndicator.detailView.setText(powerText);
                trackViewHolder.cell.delayIndicator.setOnClickListener(new TrackClickListener(this, position, 3));
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because each adapter instance shows one kind of item, so every
        // holder it creates has the same shape.
        switch (kind) {
            case 0: // audio share list
                View audioView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_audio_list_item, parent, false);
                return new AudioItemViewHolder(audioView);

            case 1: // PDF pages
                // PDF rows are built in code rather than inflated: full width, with a wrapping
                // height.
                ZoomableImageView zoomView = new ZoomableImageView(parent.getContext());
                zoomView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Adjusting the view bounds lets the wrapped height follow the bitmap's aspect
                // ratio, so each page keeps its proportions.
                zoomView.setAdjustViewBounds(true);
                PdfPageViewHolder pdfVH = new PdfPageViewHolder(zoomView);
                // The holder's imageView is set explicitly, and the PDF branch of onBindViewHolder
                // draws into it.
                pdfVH.imageView = zoomView;
                return pdfVH;

            case 2: // audio import list
                View addView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_audio_list_item, parent, false);
                return new AudioItemViewHolder(addView);

            case 3: // clip import list
                View clipView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_clip_list_item, parent, false);
                return new ClipViewHolder(clipView);

            default: // track filter settings
                // Track cells are built in code with the settings view's context. The cell is
                // stored on the holder, and the track branch of onBindViewHolder reaches every
                // control through it.
                MTTrackFxCell fxCell = new MTTrackFxCell(((MTTrackFilterSettingView) host).getContext());
                TrackViewHolder tvh = new TrackViewHolder(fxCell);
                tvh.cell = fxCell;
                return tvh;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only clip rows need cleanup on recycle; the other kinds rebind all their listeners on
        // the next bind.
        switch (kind) {
            case 3: // clip import list
                ClipViewHolder clipVH = (ClipViewHolder) holder;
                // Clears the row and more-button listeners and resets the thumbnail, so a recycled
                // holder keeps no handler or image from its previous clip.
                clipVH.itemView.setOnClickListener(null);
                clipVH.moreButton.setOnClickListener(null);
                clipVH.thumbnailView.reset();
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // For the three list kinds on a grid, a DefaultSpanSizeLookup gives every item a span of
        // one. On any other layout manager nothing changes.
        switch (kind) {
            case 2: // audio import list
                RecyclerView.LayoutManager lm2 = recyclerView.getLayoutManager();
                if (lm2 instanceof GridLayoutManager) {
                    GridLayoutManager gm = (GridLayoutManager) lm2;
                    gm.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
                }
                break;
            case 0: // audio share list
                RecyclerView.LayoutManager lm0 = recyclerView.getLayoutManager();
                if (lm0 instanceof GridLayoutManager) {
                    GridLayoutManager gm2 = (GridLayoutManager) lm0;
                    gm2.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
                }
                break;
            case 3: // clip import list
                RecyclerView.LayoutManager lm3 = recyclerView.getLayoutManager();
                if (lm3 instanceof GridLayoutManager) {
                    GridLayoutManager gm3 = (GridLayoutManager) lm3;
                    gm3.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
                }
                break;
            case 4: // track filter settings
                // The track settings kind makes no layout changes.
                recyclerView.getLayoutManager();
                break;
        }
    }

    /**
     * Gain slider of a track cell: the slider position becomes the track's output volume in dB
     * (the mapping the track pan control uses), the label follows, and the editor is told through
     * the TRACK_PAN_VOLUME_CHANGE broadcast.
     */
    private void onTrackGainChanged(TrackViewHolder holder, int position, float progress) {
        // Without vol/pan info the change is dropped: nothing is stored, the label stays as it is
        // and no broadcast is sent.
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (info == null) {
            return;
        }
        // The raw slider position is converted with gainToDb, and the result is written as the
        // track's output volume in the shared edit state.
        float db = NoiseSampleStore.gainToDb(progress);
        info.setOutputVolume(position, db);
        String volStr = ((MTTrackFilterSettingView) host).getContext().getString(R.string.volume_gain);
        // The label shows the new value in the same "volume_gain: value" form that
        // onBindViewHolder uses, and only then is TRACK_PAN_VOLUME_CHANGE broadcast through the
        // settings view's context.
        holder.cell.gainSlider.titleView.setText(volStr.concat(": ").concat(MTTrackFilterSettingView.formatGainDb(db)));
        ((MTTrackFilterSettingView) host).getContext().sendBroadcast(new Intent("TRACK_PAN_VOLUME_CHANGE"));
    }
}
