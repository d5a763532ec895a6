/*
 * Handles the clip-list menu controls, chosen by an action code. Code 0 opens SettingActivity
 * through ActivityHelper.startActivityWithAd, and 1 runs an ActivityRunnable with code 10 through
 * DialogHelper. Code 2 flips the adapter's selection mode and starts an action mode with a new
 * MultiSelectCallback, and 3 shares the selected clips. Any other code flags the selected clips
 * with setRecycle(true) and a delete date, updates them through the clips DAO, removes them from
 * clipList and leaves selection mode. Codes 3 and default map adapter.getSelectedPositions()
 * straight onto fragment.clipList, so both must describe the same rows.
 */
package app.audio.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.audio.ui.MultiSelectCallback;
import app.audio.ui.SelectableListAdapter;
import app.common.ActivityRunnable;
import app.dialogs.DialogHelper;
import app.recordui.ActivityHelper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingActivity;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Date;

public final class ClipListMenuListener implements View.OnClickListener {

    public final int action;
    public final ClipListFragment fragment;

    public ClipListMenuListener(ClipListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:{
            	 ClipListFragment fragment=this.fragment;
            	 Intent intent =new Intent();
                 Context parent=fragment.getContext();
                 // A detached fragment has no context; the activity tracked by the app is used
                 // instead, and parent stays null if that reference is absent or cleared.
                 if(parent==null)
                 {
                	 Reference activityRef = EZAudioCutMTAPP.instance.activityTracker.activityRef;
                	 parent = activityRef != null ? (Activity) activityRef.get() : null;
                 }
                 intent.setClass(parent, SettingActivity.class);
                 // The intent is built against parent, but the launch goes through
                 // fragment.getActivity().
                 new ActivityHelper(fragment.getActivity()).startActivityWithAd(intent);
                break;
            }
            case 1:{
            	ClipListFragment fragment=this.fragment;
            	FragmentActivity activity = fragment.getActivity();
        		if(activity!=null)
        			DialogHelper.runWith(activity, new ActivityRunnable(10, fragment, null, null));
                break;
            }            
            case 2:{
            	ClipListFragment fragment=this.fragment;
    			// Skipped when there is no adapter or no rows, so an empty list never enters
    			// selection mode.
    			if(fragment.adapter!=null&&fragment.adapter.getItemCount()!=0)
    			{
    				// The mode is toggled rather than set, yet a new callback and action mode are
    				// created whichever way it flips.
    				fragment.adapter.setSelectionMode(!fragment.adapter.selectionMode);
    				MultiSelectCallback actionModeCallback = new MultiSelectCallback(1, fragment);
    				fragment.multiSelectCallback=actionModeCallback;
    				// getActivity() must be non-null here, or this call throws
    				// NullPointerException.
    				ActionMode actionMode = fragment.getActivity().startActionMode(actionModeCallback);
    				fragment.actionMode=actionMode;
    			}
            	break;
            }
            case 3:{
            	ClipListFragment fragment=this.fragment;
                final SelectableListAdapter selectionManager = fragment.adapter;
                ArrayList selected=selectionManager.getSelectedPositions();
                if(selected!=null&&selected.size()!=0)
    			{
                	ArrayList models=new ArrayList();
                	int size=selected.size();
                	for(int i=0;i<size;i++){
                		// Positions arrive boxed as Integer; with no bounds check here, every
                		// selected position must be a valid index into clipList.
                		int pos=(Integer) selected.get(i);
                		RMClipListModel model=(RMClipListModel)fragment.clipList.get(pos);
                		models.add(model);
                	}  	
    				fragment.shareClips(models);
    			}
                                	
                break;
            }
            default:{
            	ClipListFragment fragment=this.fragment;
    			SelectableListAdapter selectionManager = fragment.adapter;
    			ArrayList selected=selectionManager.getSelectedPositions();
    			if(selected!=null&&selected.size()!=0)
    			{
    				int size=selected.size();
    				ArrayList models=new ArrayList();
    				for(int i=0;i<size;i++){
                		int pos=(Integer) selected.get(i);
                		// The first position at or past the list's end stops the loop, and any
                		// positions after it are not processed.
                		if(pos>=fragment.clipList.size())
                			break;
                		RMClipListModel model=(RMClipListModel)fragment.clipList.get(pos);
                		model.setRecycle(true);
                		model.setDeleteDate(new Date());
                		// Each clip is persisted one at a time, before the in-memory list changes.
                		EZAudioCutMTAPP.instance.getClipsDao().update(model);
                		
                		models.add(model);                		
    				}
    				ArrayList list=fragment.clipList;
	    			// removeAll matches by equals and runs once, after every DAO update has been
	    			// made.
	    			list.removeAll(models);
	    								
	    			// With at least one clip removed, selection mode ends in the adapter, the
	    			// activity, the panel and the action mode. The cast requires getActivity() to yield a
	    			// MainActivity.
	    			fragment.refreshList();
	    			fragment.adapter.setSelectionMode(false);
	    			
					((MainActivity)fragment.getActivity()).updateNavVisibility(false);
	    			fragment.toolbar.setVisibility(View.GONE);
	    			ActionMode actionMode=fragment.actionMode;
	    			if(actionMode!=null)
	    				actionMode.finish();
    			}
            	    			
            	break;
            }
        }
    }
}
