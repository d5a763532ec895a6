/*
 * Holds a view with two start coordinates and an attached pu value; all fields are fixed at
 * construction.
 */
package app.layout2;

import android.view.View;

import com.google.android.gms.internal.ads.pu;

public final class ViewHolderInfo {
	public final float startX;
	public final float startY;
	public final View view;
	public final pu data;

	public ViewHolderInfo(View view, float scrollReducer1, float scrollReducer2, pu data) {
		this.view = view;
		this.startX = scrollReducer1;
		this.startY = scrollReducer2;
		this.data = data;
	}
}
