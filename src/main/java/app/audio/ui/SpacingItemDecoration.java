/*
 * Adds spacing around RecyclerView items for four kinds of host, chosen by spacingKind. The host's
 * current column count is read on every layout pass. In grid mode each item gets spacing on the
 * left and bottom. It gets right spacing only in the last column of its row, and top spacing only
 * in the first row. The two activity hosts use 1-pixel bottom separators when they show a single
 * column. The track filter view spaces every item on the left, top and bottom, and gives right
 * spacing only to the last track.
 */
package app.audio.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;


public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    // 0: AudioListFragment, 1: AudioShareProviderActivity, 2: AudioImportActivity, other: MTTrackFilterSettingView
    public final int spacingKind;
    /**
     * Must be the type listed for spacingKind. It is cast without a check on every layout pass.
     */
    public final Object host;
    /**
     * The offset, in pixels, applied to each spaced edge.
     */
    public final int spacing;

    public SpacingItemDecoration(Object host, int spacing, int spacingKind) {
        super();
        this.spacingKind = spacingKind;
        this.host = host;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        switch (this.spacingKind) {
            case 0:
                int position = this.spacing;
                outRect.left = position;
                outRect.bottom = position;
                int itemPosition = parent.getChildAdapterPosition(view);
                // Example with 3 columns: adapter positions 2, 5 and 8 get right spacing, and
                // layout positions 0-2 get top spacing. A view being removed can report
                // NO_POSITION (-1); since -1 % 3 is -1 in Java, such a view never gets right
                // spacing. columnCount must be positive, or the modulo throws ArithmeticException.
                if (itemPosition % ((AudioListFragment) this.host).columnCount == ((AudioListFragment) this.host).columnCount - 1) {
                    outRect.right = position;
                }
                if (parent.getChildLayoutPosition(view) < ((AudioListFragment) this.host).columnCount) {
                    outRect.top = position;
                }

                break;
            case 1:
                // a single column is shown as a list with thin separators
                if (((AudioShareProviderActivity) this.host).columnCount == 1) {
                    outRect.bottom = 1;
                } else {
                    int spacingPixels = this.spacing;
                    outRect.left = spacingPixels;
                    outRect.bottom = spacingPixels;
                    itemPosition = parent.getChildAdapterPosition(view);
                    if (itemPosition % ((AudioShareProviderActivity) this.host).columnCount == ((AudioShareProviderActivity) this.host).columnCount - 1) {
                        outRect.right = spacingPixels;
                    }

                    if (parent.getChildLayoutPosition(view) < ((AudioShareProviderActivity) this.host).columnCount) {
                        outRect.top = spacingPixels;
                    }
                }

                break;
            case 2:
                // Same rule as the share provider case, using spanCount as the column count.
                if (((AudioImportActivity) this.host).spanCount == 1) {
                    outRect.bottom = 1;
                } else {
                    int spacingPixels = this.spacing;
                    outRect.left = spacingPixels;
                    outRect.bottom = spacingPixels;
                    itemPosition = parent.getChildAdapterPosition(view);
                    if (itemPosition % ((AudioImportActivity) this.host).spanCount == ((AudioImportActivity) this.host).spanCount - 1) {
                        outRect.right = spacingPixels;
                    }

                    if (parent.getChildLayoutPosition(view) < ((AudioImportActivity) this.host).spanCount) {
                        outRect.top = spacingPixels;
                    }
                }

                break;
            default:
                int spacingPixels = this.spacing;
                outRect.left = spacingPixels;
                outRect.bottom = spacingPixels;
                outRect.top = spacingPixels;
                // Without a delegate, no item gets right spacing.
                if (((MTTrackFilterSettingView) this.host).delegate != null) {
                    // The last track is at adapter position totalTracks - 1, so with 4 tracks only
                    // position 3 gets right spacing.
                    int totalTracks = ((MTTrackControl) ((MTTrackFilterSettingView) this.host).delegate.secondary).getTrackCnt();
                    int childPosition = parent.getChildAdapterPosition(view);
                    if (childPosition == totalTracks - 1) {
                        outRect.right = spacingPixels;
                        return;
                    }
                }
        }

    }
}
