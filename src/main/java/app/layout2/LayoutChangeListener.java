/*
 * Reacts to a view's layout change in one of five ways chosen by kind: it posts a deferred
 * carousel task, resizes a WidthAdjuster by the new height, relays out the audio list grid (3) or
 * the clip list grid (4), or
 * asks a noise-reduction activity to adjust its widths. The target must be of the type that its
 * kind casts to.
 */
package app.layout2;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

import ads.dynamite.DensityUtils;

import app.display.WidthAdjuster;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

	public final int kind;
	public final Object target;

	public LayoutChangeListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onLayoutChange(
			View v,
			int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {

		switch (kind) {

			case 0 -> {
				CarouselLayoutManager downstream = (CarouselLayoutManager) this.target;
				// Posting runs DeferredRunnable case 0 after the current layout pass, and only
				// when some edge moved.
				if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
					v.post(new DeferredRunnable(0, downstream));
				}
			}

			case 1 -> {
				WidthAdjuster downstream = (WidthAdjuster) this.target;

				// Only a height change reaches resize; width changes are ignored here.
				if (downstream.enabled) {
					int height = bottom - top;
					if (height != oldBottom - oldTop) {
						downstream.resize(height);
					}
				}
			}

			case 3 -> {
				AudioListFragment owner = (AudioListFragment) this.target;
				// A new grid width recomputes the column count as onCreateView does and posts the
				// fragment's relayout runnable; other layout passes are ignored.
				int width = right - left;
				if (width > 0 && width != owner.lastWidth && owner.layoutManager != null) {
					owner.lastWidth = width;
					owner.columnCount = Math.max(2, width / Math.max(1, DensityUtils.dpToPx(320.0f, v.getContext())));
					owner.layoutManager.setSpanCount(owner.columnCount);
					v.removeCallbacks(owner.relayoutRunnable);
					v.post(owner.relayoutRunnable);
				}
			}

			case 4 -> {
				ClipListFragment owner = (ClipListFragment) this.target;
				// A new grid width recomputes the column count and posts the fragment's relayout
				// runnable; other layout passes are ignored.
				int width = right - left;
				if (width > 0 && width != owner.lastWidth && owner.layoutManager != null) {
					owner.lastWidth = width;
					owner.spanCount = owner.calculateSpanCount(width);
					owner.layoutManager.setSpanCount(owner.spanCount);
					v.removeCallbacks(owner.layoutRunnable);
					v.post(owner.layoutRunnable);
				}
			}

			default -> {
				NoiseReductionWorkflowActivity owner = (NoiseReductionWorkflowActivity) this.target;

				if (right - left != oldRight - oldLeft) {
					owner.adjustLayoutWidths();
				}
			}
		}
	}
}
