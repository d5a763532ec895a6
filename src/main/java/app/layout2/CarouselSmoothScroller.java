/*
 * A smooth scroller whose behaviour depends on mode. Mode 0 aims at a carousel item through a
 * CarouselLayoutManager, and mode 1 snaps using a SnapDistanceCalculator with a capped,
 * density-based speed. Any other mode, and any method a mode does not override, falls through to
 * the base class.
 */
package app.layout2;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.actions.SmoothScrollerBase;
import app.actions.TimelineState;
import app.actions.ViewPositions;

import app.snap.SnapDistanceCalculator;

public final class CarouselSmoothScroller extends SmoothScrollerBase {

	public final int mode;
	public final Object target;

	public CarouselSmoothScroller(int mode, Context context, Object target) {
		// The mode is set before the base constructor runs, which may already call the overridden methods.
		this.mode = mode;
		this.target = target;
		super(context);
	}

	@Override
	public final int calculateDxToMakeVisible(android.view.View view, int snapPreference) {
		return switch (this.mode) {

			case 0 -> {
				CarouselLayoutManager owner = (CarouselLayoutManager) this.target;
				// Mode 0 yields a horizontal distance only when O0() is true, and the Dy version
				// below uses the opposite test, so exactly one axis gets a nonzero distance. The
				// distance is p minus the L0 offset of the view's position.
				if (owner.u == null || !owner.O0()) {
					yield 0;
				}
				int position = ViewPositions.positionOf(view);
				float offset = owner.L0(position, owner.K0(position));

				yield (int) (owner.p - offset);
			}

			default -> {
				yield super.calculateDxToMakeVisible(view, snapPreference);
			}
		};
	}

	@Override
	public final int calculateDyToMakeVisible(android.view.View view, int snapPreference) {
		return switch (this.mode) {

			case 0 -> {
				CarouselLayoutManager owner = (CarouselLayoutManager) this.target;
				if (owner.u == null || owner.O0()) {
					yield 0;
				}
				int position = ViewPositions.positionOf(view);
				float offset = owner.L0(position, owner.K0(position));
				yield (int) (owner.p - offset);
			}

			default -> {
				yield super.calculateDyToMakeVisible(view, snapPreference);
			}
		};
	}

	@Override
	public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
		return switch (this.mode) {

			case 1 -> {
				// Example: at 440 dpi this gives about 100 / 440 = 0.227 ms per pixel.
				yield 100f / (displayMetrics.densityDpi);
			}

			default -> {
				yield super.calculateSpeedPerPixel(displayMetrics);
			}
		};
	}

	@Override
	public final int calculateTimeForScrolling(int dx) {
		return switch (this.mode) {

			case 1 -> {
				// Mode 1 caps any scroll at 100 ms.
				yield Math.min(100, super.calculateTimeForScrolling(dx));
			}

			default -> {
				yield super.calculateTimeForScrolling(dx);
			}
		};
	}

	@Override
	public final PointF computeScrollVectorForPosition(int targetPosition) {
		return switch (this.mode) {

			case 0 -> {
				CarouselLayoutManager owner = (CarouselLayoutManager) this.target;
				yield owner.a(targetPosition);
			}

			default -> {
				yield super.computeScrollVectorForPosition(targetPosition);
			}
		};
	}

	@Override
	public final void onTargetFound(View targetView, TimelineState action) {
		switch (this.mode) {

			case 1 -> {
				SnapDistanceCalculator owner = (SnapDistanceCalculator) this.target;

				int[] snapDistances = owner.calculateDistance(owner.recyclerView.getLayoutManager(), targetView);
				int dx = snapDistances[0];
				int dy = snapDistances[1];

				int distance = Math.max(Math.abs(dx), Math.abs(dy));
				// The larger of the two snap distances sets the time. Example: a 100 ms scroll
				// time gives ceil(100 / 0.3356) = 298 ms.
				final int duration = (int) Math.ceil(calculateTimeForScrolling(distance) /
						0.3356);

				// A zero duration leaves the action unchanged.
				if (duration > 0) {
					action.dx = dx;
					action.dy = dy;

					action.duration = duration;
					action.interpolator = finalInterpolator;

					action.changed = true;
				}
			}

			default -> {
				super.onTargetFound(targetView, action);
			}
		}
	}
}
