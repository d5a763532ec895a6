/*
 * Adds even spacing around the items of a grid RecyclerView whose column count comes from its
 * host, either a ClipListFragment or an ImportClipActivity. The constructors precompute the edge
 * and side gaps from spanCount. Each time the list lays out a child, getItemOffsets uses those
 * gaps with the item's column to fill the offset rectangle.
 */
package app.audio.clip;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final Object host;
    public final int spacing;
    public final int edgeSpacing;
    public final int sideGap;
    // 0: host is a ClipListFragment, 1: host is an ImportClipActivity
    public final int kind;

    public GridSpacingDecoration(ClipListFragment host, int spacing) {
        this.kind = 0;
        this.host = host;
        this.spacing = spacing;
        int columns = host.spanCount;
        // With spacing 16 and 3 columns, contentGap is 64 / 3 = 21 by integer division, so sideGap
        // is 5; spanCount must be nonzero or this division throws.
        int contentGap = ((columns + 1) * spacing) / columns;
        this.edgeSpacing = spacing;
        this.sideGap = contentGap - spacing;
    }

    public GridSpacingDecoration(ImportClipActivity host, int spacing) {
        this.kind = 1;
        this.host = host;
        this.spacing = spacing;
        int columns = host.spanCount;
        int contentGap = ((columns + 1) * spacing) / columns;
        this.edgeSpacing = spacing;
        this.sideGap = contentGap - spacing;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        switch (kind) {
            case 0: {
                outRect.bottom = spacing;

                int position = parent.getChildAdapterPosition(view);
                ClipListFragment host = (ClipListFragment) this.host;
                // Column is taken from the adapter position, so with 3 columns position 7 is
                // column 1; the first and last columns get the full edge spacing outside and
                // sideGap inside.
                int column = position % host.spanCount;

                if (column == 0) {
                    outRect.left = edgeSpacing;
                    outRect.right = sideGap;
                } else if (parent.getChildAdapterPosition(view) % host.spanCount == host.spanCount - 1) {
                    outRect.right = edgeSpacing;
                    outRect.left = sideGap;
                } else {
                    // Middle columns split spacing by column: with spacing 16 and 3 columns,
                    // column 1 gets left 16 - 16/3 = 11 and right 32/3 = 10.
                    outRect.left = spacing - column * spacing / host.spanCount;
                    outRect.right = (column + 1) * spacing / host.spanCount;
                }

                // Only items in the first row get top spacing, while every item gets bottom
                // spacing, so each gap between rows is one spacing wide.
                if (parent.getChildLayoutPosition(view) < host.spanCount) {
                    outRect.top = spacing;
                }
                return;
            }
            // Same layout as case 0, reading spanCount from the ImportClipActivity host.
            default: {
                outRect.bottom = spacing;

                int position = parent.getChildAdapterPosition(view);
                ImportClipActivity host = (ImportClipActivity) this.host;
                int column = position % host.spanCount;

                if (column == 0) {
                    outRect.left = edgeSpacing;
                    outRect.right = sideGap;
                } else if (parent.getChildAdapterPosition(view) % host.spanCount == host.spanCount - 1) {
                    outRect.right = edgeSpacing;
                    outRect.left = sideGap;
                } else {
                    outRect.left = spacing - column * spacing / host.spanCount;
                    outRect.right = (column + 1) * spacing / host.spanCount;
                }

                if (parent.getChildLayoutPosition(view) < host.spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
