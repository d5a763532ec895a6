/*
 * The view fields are looked up in addContentView, so content must be added through that method
 * before focus handling or extractUrl touches them. onStart sizes the window to the screen width
 * minus margins, with an optional cap. The first focus gain while pendingAutoPaste is set fills
 * the field once. extractUrl then turns the field's text into the URL to use.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.internal.ads.or0;
import com.google.android.gms.internal.measurement.u3_2;
import com.midatia.ezaudiocut_mt_android.R;
import com.optimus.edittextfield.EditTextField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prompts for an audio URL. While an auto-paste is pending, the first window focus pastes the
 * clipboard, then the user can correct or replace the text before confirming.
 *
 * DownloadDialog 寻找可用网络音频嗅探
 */
public final class DownloadDialog extends Dialog {
    public ImageButton pasteButton, testPasteButton, closeButton;
    public Button okButton;
    public EditTextField urlField;
    /**
     * Cleared as soon as a focus gain acts on it, so the one-time fill cannot repeat until the
     * flag is set again.
     */
    public boolean pendingAutoPaste;

    /**
     * Returns the empty string when the trimmed field text holds no http or https URL.
     */
    public final String extractUrl() {
        String oriPath = urlField.getText().toString().trim();
        // The URL needs at least two characters after the scheme, and its last character cannot be
        // . , ; : ! or ?, so punctuation that ends a sentence right after a URL is left out of the
        // match.
        Pattern pattern1 = Pattern.compile(
                "https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]" + "+[-A-Za-z0-9+&@#/%=~_|]");
        Matcher matcher1 = pattern1.matcher(oriPath);
        String url = "";
        if (matcher1.find()) {
            url = matcher1.group();
        }

        // Only URLs starting with one of these two prefixes are rewritten; note the first is
        // matched only with the http scheme.
        if (url.startsWith("http://music.163.com")
                || url.startsWith("https://y.music.163.com/")) {

            // 数字字符串 id
            String id = null;
            Pattern pattern = Pattern.compile("\\d+");

            // The id is the first run of digits at or after "song/", for example "song/42?uid=7"
            // yields "42".
            int songStart = url.indexOf("song/");
            // 保证 song 两个字符在中间
            if (songStart > 0 && songStart < url.length() - 1) {

                String subUrl = url.substring(songStart);

                Matcher matchSong = pattern.matcher(subUrl);
                if (matchSong.find()) {
                    id = matchSong.group();
                }
            }
            // Fallback for the query form: with "song?id=5" the digits after that marker give "5".
            if (id == null) {
                int idStart = url.indexOf("song?id=");
                if (idStart > 0 && idStart < url.length() - 1) {

                    String subUrl = url.substring(idStart);

                    Matcher matchId = pattern.matcher(subUrl);
                    if (matchId.find()) {
                        id = matchId.group();
                    }
                }
            }

            // The id is passed to or0.p between a fixed media URL prefix and an .mp3 suffix, and
            // that result replaces the extracted URL.
            if (id != null && id.length() > 0) {
                // 默认是 mp3 格式
                String result = or0.p("http://music.163.com/song/media/outer/url?id=", id, ".mp3");

                return result;
            }
        }
        // Other hosts, or recognised hosts with no digit id, return the extracted URL unchanged.
        return (url);
    }

    public DownloadDialog(Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * The fields stay null unless content is added through this override, and the three buttons
     * get DialogClickListener kinds 0 (paste), 1 (sample) and 2 (close).
     */
    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        pasteButton = findViewById(R.id.pasteID);
        testPasteButton = findViewById(R.id.testPasteID);
        closeButton = findViewById(R.id.closeID);
        okButton = findViewById(R.id.idOK);
        urlField = findViewById(R.id.editTextID);
        pasteButton.setOnClickListener(new DialogClickListener(this, 0));
        testPasteButton.setOnClickListener(new DialogClickListener(this, 1));
        closeButton.setOnClickListener(new DialogClickListener(this, 2));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidthDp = getContext().getResources().getConfiguration().screenWidthDp;
        // screenWidthDp times density gives pixels, for example 360 dp at density 3 gives 1080 px;
        // a value of 0 from the configuration falls back to the raw display width.
        int availableWidth = screenWidthDp > 0
                ? Math.round(screenWidthDp * metrics.density)
                : metrics.widthPixels;
        int horizontalMargin = getContext().getResources()
                .getDimensionPixelSize(R.dimen.network_audio_dialog_edge_margin) * 2;
        // Math.max keeps the width at least 1 px even when the two margins exceed the available
        // width.
        int width = Math.max(1, availableWidth - horizontalMargin);
        int maxWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.network_audio_dialog_max_width);
        // A max width of 0 or less means no cap; for example 1080 minus 2×48 gives 984, which a
        // 600 px cap cuts to 600.
        if (maxWidth > 0) {
            width = Math.min(width, maxWidth);
        }
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus loss, and any focus gain after the pending fill was used, change nothing.
        if (!hasFocus || !pendingAutoPaste) {
            return;
        }
        urlField.selectAll();
        urlField.setFocusable(true);
        urlField.setFocusableInTouchMode(true);
        urlField.requestFocus();
        // The flag is cleared before the string is read, so the fill is attempted once even if the
        // text is rejected.
        pendingAutoPaste = false;
        String clipboardText = u3_2.k(getContext());
        // The text must be longer than 5 characters, and its first four characters must equal
        // their lower-case form, so text starting "Http" is not pasted while "http" is.
        if (clipboardText.length() > 5) {
            String prefix = clipboardText.substring(0, 4);
            if (prefix.toLowerCase().compareTo(prefix) == 0) {
                urlField.setText(clipboardText);
            }
        }
        // u3_2.k is called again here: the paste button shows only when that string is non-empty,
        // and the sample button is hidden in every case.
        int visibility = u3_2.k(getContext()).length() > 0 ? View.VISIBLE : View.INVISIBLE;
        pasteButton.setVisibility(visibility);
        testPasteButton.setVisibility(View.INVISIBLE);
    }
}
