/*
 * Handles clicks on a clip-list row, with the behavior picked by an action code. Code 0 either
 * runs a DeferredAction for the row through DialogHelper when the adapter isn't in selection mode,
 * or toggles the row's entry in the adapter's selected array, the checkbox, the count in the
 * multi-select callback and the action mode. Any other code replaces the fragment's current
 * ClipInfoDialog with a new one for the row's clip, 90% of the screen wide. That dialog is kept in
 * fragment.clipInfoDialog so the next click can dismiss it. Both paths reach the fragment through
 * selectionManager.host.
 */
package app.audio.clip;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.actions.ActionHandler;
import app.audio.ui.MultiSelectCallback;
import app.audio.ui.SelectableListAdapter;
import app.ralletia.DeferredAction;
import app.dialogs.DialogHelper;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

public final class ClipItemClickListener implements
		android.view.View.OnClickListener 
{

	/**
	 * 0 selects the open/toggle path; every other value shows the info dialog.
	 */
	public final int action;
	public final SelectableListAdapter selectionManager;
	public final ClipViewHolder holder;

	public ClipItemClickListener(SelectableListAdapter selectionManager,
			ClipViewHolder viewHolder, int action) {
		this.action = action;
		this.selectionManager = selectionManager;
		this.holder = viewHolder;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
		case 0: {
			// Requires host to be a ClipListFragment; any other host throws ClassCastException.
			ClipListFragment fragment = (ClipListFragment) selectionManager.host;
			int idx = holder.getPosition();
			// A position of -1 or at or past the list's end no longer maps to a clip, so the click
			// is ignored.
			if (idx == -1 || idx >= fragment.clipList.size())
				return;
			SelectableListAdapter adapter = fragment.adapter;
			if (!adapter.selectionMode) 
			{
				FragmentActivity activity = fragment.getActivity();
				if (activity != null) {
					DeferredAction runnable = new DeferredAction(fragment, idx, 2);
					DialogHelper.runWith(activity, runnable);
				}
				return;
			}
			
			boolean[] checkedItems = adapter.selected;
			// A missing array or out-of-range index counts as unchecked. For example, idx 5 with
			// an array of length 3 reads false, flips to true and checks the box, but stores
			// nothing.
			boolean status = checkedItems == null
					|| idx < 0
					|| idx >= checkedItems.length 
					? false: checkedItems[idx ];
			status = !status;
			
			if (checkedItems != null && idx >= 0
					&& idx < checkedItems.length)
				checkedItems[idx] = status;
			holder.checkBox.setChecked(status);

			MultiSelectCallback multiSelectActionModeCallback = fragment.multiSelectCallback;
			// Without a callback or action mode there is nothing more to refresh; the toggle
			// itself is already stored.
			if (multiSelectActionModeCallback == null)
				return;

			SelectableListAdapter selectionManager = fragment.adapter;
			int selectedCount = selectionManager.getSelectedCount();
			multiSelectActionModeCallback.updateSelectedCount(selectedCount,fragment.clipList.size());

			ActionMode actionMode = fragment.actionMode;
			if (actionMode == null)
				return;
			actionMode.invalidate();
			return;
		}

		default: {
			ClipListFragment fragment = (ClipListFragment) selectionManager.host;
			int idx = holder.getPosition();
			if (idx == -1 || idx >= fragment.clipList.size())
				return;
			
			Context context = fragment.getActivity();
			if (context == null
					|| fragment.clipList == null
					|| idx < 0
					|| idx >= fragment.clipList.size()) 
				return;

			// close the dialog that is still open before showing a new one
			ClipInfoDialog dialog = fragment.clipInfoDialog;
			// The field is cleared before dismissing so that a failing dismiss still leaves no
			// stale reference. Nulling callback stops the old dialog's buttons from forwarding
			// actions.
			fragment.clipInfoDialog=null;
			if (dialog != null) {
				dialog.callback = null;
				try {
					dialog.dismiss();
				} catch (RuntimeException exv) {
					Log.w("ClipListFragment","Unable to dismiss clip info", exv);
				}
			}
			RMClipListModel clip = (RMClipListModel) fragment.clipList.get(idx);
			ActionHandler dialogCallback = new ActionHandler(7, fragment, clip, false);

			LayoutInflater service = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new ClipInfoDialog(context, R.style.FilterGainDialog);

			Configuration config = context.getResources().getConfiguration();
			int orientation = config.orientation;
			View dialogView = service.inflate(R.layout.dialog_clip_info, null);
			// -1 is MATCH_PARENT for both width and height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
			// This wires the views; clip is still null at this point, so the bindClip inside
			// returns early and runs for real after clip is set below.
			dialog.addContentView(dialogView,params);

			
			
			
			int width = context.getResources().getDisplayMetrics().widthPixels;

			WindowManager.LayoutParams _params = dialog.getWindow().getAttributes();
			// The window width becomes 90% of the screen width, e.g. 1000 px becomes 900.
			_params.width = (int) (width * 0.9F);
			dialog.getWindow().setAttributes(_params);
			if(clip!=null){
				dialog.clip=clip;
				dialog.bindClip();
			}
			dialog.callback = dialogCallback;
			dialog.setCanceledOnTouchOutside(true);
			
			// Stored before show so that the catch below can compare it against the dialog and
			// clear it.
			fragment.clipInfoDialog = dialog;
			try {
				// A RuntimeException from show is logged, then the callback and the fragment's
				// reference are dropped, so no half-shown dialog stays reachable.
				dialog.show();
			} catch (RuntimeException exx) {
				Log.w("ClipListFragment", "Skip clip info after Activity teardown", exx);
				dialog.callback = null;
				if (fragment.clipInfoDialog == dialog)
					fragment.clipInfoDialog = null;
			}
			return;
		}
		}
	}
}
