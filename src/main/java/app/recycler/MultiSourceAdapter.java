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

import com.google.android.gms.internal.consent_sdk.x_2;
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

import g2.d1_2;
import g2.e0_2;
import g2.f0_2;
import g2.m_2;
import g2.t0_2;
import g2.w_2;

import app.audio.ui.AudioItemViewHolder;

import app.clip.NoiseSampleStore;

import importlist.ClipClickListener;
import importlist.ClipItemViewHolder;
import importlist.ImportClickListener;

import trackfx.TrackClickListener;
import trackfx.TrackController;
import trackfx.TrackState;
import trackfx.TrackViewHolder;

import pdf.PdfPageViewHolder;

import java.util.ArrayList;

/**
 * List adapter shared by several screens; {@code kind} selects which host
 * and which item layout are used.
 */
public final class MultiSourceAdapter extends w_2 {

    /**
     * Selects the branch taken in every override. 1 is the PDF page list, 0 and 2 to 3 are the
     * list screens, and any other value falls through to the track filter settings.
     */
    public final int kind;
    /**
     * The object behind the items. Its runtime type must match kind, because every method casts it
     * without checking.
     */
    public final Object host;

    // --- Constructors ---

    public MultiSourceAdapter(PdfRenderer renderer) {
        // The PDF constructor always sets kind 1, so host is known to be a PdfRenderer.
        this.kind = 1;
        this.host = renderer;
    }

    /**
     * The caller must pass a kind that matches the type of the callback. A mismatch only shows up
     * later as a ClassCastException in the first override that runs.
     */
    public MultiSourceAdapter(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.host = callback;
    }

    // --- Override methods ---

    @Override
    public final int a() {
        // Item count for the active kind. A null list or a missing track controller counts as zero
        // items, so nothing is bound.
        switch (kind) {
            case 0: // audio share list
                ArrayList<?> list0 = ((AudioShareProviderActivity) host).audioList;
                return list0 == null ? 0 : list0.size();
            case 1: // PDF pages
                return ((PdfRenderer) host).getPageCount();
            case 2: // audio import list
                ArrayList<?> list2 = ((AudioImportActivity) host).audioList;
                return list2 == null ? 0 : list2.size();
            case 3: // clip import list
                ArrayList<?> list3 = ((ImportClipActivity) host).clipList;
                return list3 != null ? list3.size() : 0;
            default: // track filter settings
                TrackController controller = ((MTTrackFilterSettingView) host).trackController;
                if (controller == null) return 0;
                // The count comes from the track control behind the controller, not from the
                // engine's vol/pan info. The default branch of the bind method relies on the two
                // agreeing for each position.
                return ((MTTrackControl) ((d1_2) controller).y).getTrackCnt();
        }
    }

    /**
     * Fills one holder for the active kind. Cases 0, 1 and 3 index their source by the adapter
     * position, while case 2 uses the holder's own position.
     */
    @Override
    public final void f(t0_2 holder, int position) {
        switch (kind) {
            case 0: // audio share list
                AudioItemViewHolder audioViewHolder = (AudioItemViewHolder) holder;
                AudioShareProviderActivity audioListActivity = (AudioShareProviderActivity) host;
                RMAudioListModel audioListModel = audioListActivity.audioList.get(position);
                View checkOverlay = audioViewHolder.checkOverlay;
                View audioInfoPanel = audioViewHolder.infoPanel;
                audioInfoPanel.setVisibility(View.GONE);
                audioViewHolder.titleText.setText(audioListModel.getFileName());
                String dateStr = AudioDateFormat.formatDate(audioListModel.getCreateDate(), 1);
                audioViewHolder.dateText.setText(dateStr);
                String durText = TimeFormat.formatDuration(audioListModel.getDuration());
                audioViewHolder.durationText.setText(durText);
                String type = audioListModel.getFileType().toUpperCase();
                audioViewHolder.typeText.setText(type);
                audioViewHolder.sourceText.setText(audioListModel.getSouceType());
                // The info panel is hidden a second time here. Any visibility set between this
                // line and the first call does not survive.
                audioInfoPanel.setVisibility(View.GONE);
                int isNew = audioListModel.isNewItem() ? View.VISIBLE : View.GONE;
                audioViewHolder.newBadge.setVisibility(isNew);
                int mock = audioListActivity.listStyle;
                CardView mockCard = audioViewHolder.card;
                // A listStyle of 1 gives square cards. Every other value gives a 5-unit corner
                // radius.
                if (mock == 1) {
                    mockCard.setRadius(0.0f);
                } else {
                    mockCard.setRadius(5.0f);
                }
                checkOverlay.setVisibility(View.VISIBLE);
                // Listener mode 0 is for the check overlay and mode 1 is for the whole row. Both
                // capture this bind's position, so the row must be rebound if items move.
                checkOverlay.setOnClickListener(new ItemClickListener(this, position, 0));
                audioViewHolder.a.setOnClickListener(new ItemClickListener(this, position, 1));
                break;

            case 1: // PDF pages
                PdfPageViewHolder pdfViewHolder = (PdfPageViewHolder) holder;
                PdfRenderer mRenderer = (PdfRenderer) host;
                // A PdfRenderer allows only one open page at a time. The page is closed right
                // after rendering, so the next bind can open its own page.
                PdfRenderer.Page page = mRenderer.openPage(position);
                // The bitmap is twice the page size in each dimension, so a 600x800 page gives a
                // 1200x1600 bitmap. That is about 7.3 MB at 4 bytes per pixel, allocated again on
                // every bind.
                Bitmap bitmap = Bitmap.createBitmap(
                        page.getWidth() * 2, page.getHeight() * 2,
                        Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pdfViewHolder.imageView.setImageBitmap(bitmap);
                break;

            case 2: // audio import list
                AudioItemViewHolder addViewHolder = (AudioItemViewHolder) holder;
                // The index comes from the holder instead of the position argument. If the holder
                // reports no valid position, the get call below fails.
                int pos = addViewHolder.b();
                AudioImportActivity importActivity = (AudioImportActivity) host;
                RMAudioListModel importModel = importActivity.audioList.get(pos);
                View importCheckOverlay = addViewHolder.infoPanel;
                importCheckOverlay.setVisibility(View.GONE);
                addViewHolder.titleText.setText(importModel.getFileName());
                String locStr = importModel.getLocationString();
                addViewHolder.locationText.setText(locStr);
                // Bytes are shown as binary megabytes with two decimals, so 3,145,728 bytes
                // displays as "3.00M". The format uses the default locale, which may change the
                // decimal separator.
                float fsize = (float) importModel.getFileSize() / 1024.0f / 1024.0f;
                String fsizeStr = String.format("%.02fM", fsize);
                addViewHolder.sizeText.setText(fsizeStr);
                String dateStr2 = AudioDateFormat.formatDate(importModel.getCreateDate(), 1);
                addViewHolder.dateText.setText(dateStr2);
                String durText2 = TimeFormat.formatDuration(importModel.getDuration());
                addViewHolder.durationText.setText(durText2);
                String type2 = importModel.getFileType().toUpperCase();
                addViewHolder.typeText.setText(type2);
                addViewHolder.sourceText.setText(importModel.getSouceType());
                importCheckOverlay.setVisibility(View.GONE);
                int isNew2 = importModel.isNewItem() ? View.VISIBLE : View.GONE;
                addViewHolder.newBadge.setVisibility(isNew2);
                int mock2 = importActivity.listStyle;
                CardView addCard = addViewHolder.card;
                if (mock2 == 1) {
                    addCard.setRadius(0.0f);
                } else {
                    addCard.setRadius(5.0f);
                }
                addViewHolder.a.setOnClickListener(new ImportClickListener(this, pos, 0));
                break;

            case 3: // clip import list
                ClipItemViewHolder clipViewHolder = (ClipItemViewHolder) holder;
                // The position is stored on the row view as a tag. ClipClickListener(0) holds no
                // position of its own, so this tag is the only way it knows which clip was tapped.
                clipViewHolder.a.setTag(Integer.valueOf(position));
                clipViewHolder.a.setOnClickListener(new ClipClickListener(0));
                RMClipListModel clipModel = ((ImportClipActivity) host).clipList.get(position);
                clipViewHolder.titleText.setText(clipModel.getFileName());
                String folderPic = EZAudioCutMTAPP.instance.fileManager.getClipRootPath() +
                        "/" + clipModel.getUuid() + "/folder.jpg";
                // refreshImgNoCache is a one-shot flag that is cleared as soon as it is read. Only
                // the first bind after it is set passes false as the third load argument, and
                // every later bind passes true.
                boolean refreshFlag = clipModel.refreshImgNoCache;
                if (refreshFlag) {
                    clipModel.refreshImgNoCache = false;
                }
                boolean noCacheFlag = !refreshFlag;
                clipViewHolder.thumbImage.load(folderPic, ImportClipActivity.thumbPlaceholder, noCacheFlag);
                String modDate = AudioDateFormat.formatDate(clipModel.getModifyDate(), 1);
                clipViewHolder.dateText.setText(modDate);
                // The select icon and edit layout are set to INVISIBLE rather than GONE, so they
                // keep their space and recycled rows keep the same layout.
                clipViewHolder.selectIcon.setVisibility(View.INVISIBLE);
                clipViewHolder.editLayout.setVisibility(View.INVISIBLE);
                break;

            default: // track filter settings
                TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
                TrackClickListener clickListener = new TrackClickListener(this, position, 0);
                // Track titles are numbered from 1, so position 0 shows "Track 1".
                String trackStr = "Track ".concat(String.format("%d", position + 1));
                trackViewHolder.cell.headerRow.titleText.setText(trackStr);
                trackViewHolder.cell.headerRow.muteButton.setOnClickListener(clickListener);
                trackViewHolder.cell.headerRow.soloButton.setOnClickListener(clickListener);
                trackViewHolder.cell.headerRow.selectButton.setOnClickListener(clickListener);
                d1_2 trackController = (d1_2) ((MTTrackFilterSettingView) host).trackController;
                RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.audioEngine.getVolPanInfo();
                // state stays null when the engine returns no vol/pan info. The button updates
                // below dereference it without a check.
                TrackState state = null;
                if (volPanInfo != null) {
                    int activeTrack = volPanInfo.getActiveTrack();
                    state = new TrackState();
                    // The muted state comes from the track control being disabled. Solo, active
                    // and gain come from the engine's vol/pan info.
                    state.muted = !((MTTrackControl) trackController.y).isTrackEnabled(position);
                    state.solo = volPanInfo.isSolo(position);
                    state.active = activeTrack == position;
                    state.gain = volPanInfo.getGain(position);
                }
                trackViewHolder.cell.headerRow.selectButton.setSelected(state.active);
                trackViewHolder.cell.headerRow.soloButton.setSelected(state.solo);
                trackViewHolder.cell.headerRow.muteButton.setSelected(state.muted);
                float gainLvl = state.gain;
                // The raw gain is turned into a slider position, and the label value is derived
                // from that position. The text and the slider therefore show the same quantized
                // value.
                float dbVal = NoiseSampleStore.toSliderPosition(gainLvl);
                float showValue = NoiseSampleStore.toDecibels(dbVal);
                String volStr = ((MTTrackFilterSettingView) host).getContext()
                        .getString(R.string.volume_gain);
                String gainStr = ": ";
                trackViewHolder.cell.volumeRow.valueText.setText(volStr.concat(gainStr).concat(
                        MTTrackFilterSettingView.formatGain(showValue)));
                trackViewHolder.cell.volumeRow.slider.setProgress(dbVal);
                // The slider listener captures this adapter, the holder and the bound position, so
                // changes can be routed back to the right track.
                x_2 sliderListener = new x_2();
                sliderListener.y = this;
                sliderListener.x = trackViewHolder;
                sliderListener.w_3 = position;
                trackViewHolder.cell.volumeRow.slider.setListener(sliderListener);
                RMVolPanInfo eqInfo = EZAudioCutMTAPP.instance.audioEngine.getVolPanInfo();
                // Each of the EQ, reverb and power flags refetches the vol/pan info and treats
                // null as off. A missing engine state shows these rows as disabled instead of
                // failing.
                boolean eqEnabled = eqInfo != null && eqInfo.isEQEnabled(position);
                RMVolPanInfo reverbInfo = EZAudioCutMTAPP.instance.audioEngine.getVolPanInfo();
                boolean reverbEnabled = reverbInfo != null && reverbInfo.isReverbEnabled(position);
                RMVolPanInfo powerInfo = EZAudioCutMTAPP.instance.audioEngine.getVolPanInfo();
                boolean powerOn = powerInfo != null && powerInfo.isPowerOn(position);
                String powerOn2 = ((MTTrackFilterSettingView) host).getContext()
                        .getString(R.string.power_on);
                String powerOff = ((MTTrackFilterSettingView) host).getContext()
                        .getString(R.string.power_off);
                // When EQ is off, the row shows the power-off string. When EQ is on, it shows the
                // preset name, or an empty string if the info disappears between fetches.
                String eqStatus = powerOff;
                if (eqEnabled) {
                    d1_2 eqController = (d1_2) ((MTTrackFilterSettingView) host).trackController;
                    RMVolPanInfo eqSettingInfo = EZAudioCutMTAPP.instance.audioEngine.getVolPanInfo();
                    if (eqSettingInfo == null) {
                        eqStatus = "";
                    } else {
                        int eqNameRes = RMEQSettingView.presetNameRes(eqSettingInfo.getEQPreset(position));
                        eqStatus = ((MTTrackControl) eqController.y).getContext().getString(eqNameRes);
                    }
                }
                trackViewHolder.cell.eqRow.valueText.setText(eqStatus);
                // The TrackClickListener modes are fixed per row: 0 for the header buttons, 1 for
                // EQ, 2 for reverb and 3 for power.
                trackViewHolder.cell.eqRow.setOnClickListener(new TrackClickListener(this, position, 1));
                String reverbStatus = powerOff;
                if (reverbEnabled) {
                    reverbStatus = "";
                    d1_2 reverbController = (d1_2) ((MTTrackFilterSettingView) host).trackController;
                    RMVolPanInfo reverbSettingInfo = EZAudioCutMTAPP.instance.audioEngine.getVolPanInfo();
                    if (reverbSettingInfo != null) {
                        int reverbNameRes = RMReverbSettingView.presetNameRes(
                                reverbSettingInfo.getReverbPreset(position));
                        reverbStatus = ((MTTrackControl) reverbController.y).getContext()
                                .getString(reverbNameRes);
                    }
                }
                trackViewHolder.cell.reverbRow.valueText.setText(reverbStatus);
                trackViewHolder.cell.reverbRow.setOnClickListener(new TrackClickListener(this, position, 2));
                // Unlike EQ and reverb, the power row shows a fixed on/off string with no preset
                // name.
                String powerText = powerOff;
                if (powerOn) {
                    powerText = powerOn2;
                }
                trackViewHolder.cell.powerRow.valueText.setText(powerText);
                trackViewHolder.cell.powerRow.setOnClickListener(new TrackClickListener(this, position, 3));
                break;
        }
    }

    /**
     * Creates a holder for the active kind. viewType is ignored, so each kind has exactly one item
     * layout.
     */
    @Override
    public final t0_2 h(ViewGroup parent, int viewType) {
        switch (kind) {
            case 0: // audio share list
                View audioView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_audio_list_item, parent, false);
                return new AudioItemViewHolder(audioView);

            case 1: // PDF pages
                ZoomableImageView zoomView = new ZoomableImageView(parent.getContext());
                // The page view spans the full width and wraps its height. With adjustViewBounds
                // on, each page keeps the aspect ratio of its bitmap.
                zoomView.setLayoutParams(new f0_2(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                zoomView.setAdjustViewBounds(true);
                PdfPageViewHolder pdfVH = new PdfPageViewHolder(zoomView);
                // The holder's image view is set after construction, so the holder must not read
                // it in its constructor.
                pdfVH.imageView = zoomView;
                return pdfVH;

            case 2: // audio import list
                View addView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_audio_list_item, parent, false);
                return new AudioItemViewHolder(addView);

            case 3: // clip import list
                View clipView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_clip_list_item, parent, false);
                return new ClipItemViewHolder(clipView);

            default: // track filter settings
                MTTrackFxCell fxCell = new MTTrackFxCell(((MTTrackFilterSettingView) host).getContext());
                TrackViewHolder tvh = new TrackViewHolder(fxCell);
                tvh.cell = fxCell;
                return tvh;
        }
    }

    /**
     * Only clip rows release anything when recycled. Their listeners and thumbnail are cleared so
     * a recycled row does not keep a tap target or image from its previous clip.
     */
    @Override
    public void k(t0_2 holder) {
        switch (kind) {
            case 3: // clip import list
                ClipItemViewHolder clipVH = (ClipItemViewHolder) holder;
                clipVH.a.setOnClickListener(null);
                clipVH.editLayout.setOnClickListener(null);
                clipVH.thumbImage.clear();
                break;
        }
    }

    /**
     * When attached to a grid, each list kind installs its own span lookup object, built with 4, 2
     * or 5. Other layout managers are left unchanged.
     */
    @Override
    public void e(RecyclerView recyclerView) {
        switch (kind) {
            case 2: // audio import list
                e0_2 lm2 = recyclerView.getLayoutManager();
                if (lm2 instanceof GridLayoutManager) {
                    GridLayoutManager gm = (GridLayoutManager) lm2;
                    gm.K = new m_2(4);
                }
                break;
            case 0: // audio share list
                e0_2 lm0 = recyclerView.getLayoutManager();
                if (lm0 instanceof GridLayoutManager) {
                    GridLayoutManager gm2 = (GridLayoutManager) lm0;
                    gm2.K = new m_2(2);
                }
                break;
            case 3: // clip import list
                e0_2 lm3 = recyclerView.getLayoutManager();
                if (lm3 instanceof GridLayoutManager) {
                    GridLayoutManager gm3 = (GridLayoutManager) lm3;
                    gm3.K = new m_2(5);
                }
                break;
            case 4: // track filter settings
                // For track settings the layout manager is only read, and nothing is configured.
                recyclerView.getLayoutManager();
                break;
        }
    }
}
