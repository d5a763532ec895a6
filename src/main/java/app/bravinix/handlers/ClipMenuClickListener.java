/*
 * Handles popup menu picks for two hosts chosen by mId. In mode 0 it toggles left/right mute and
 * simulate on the project's first active object, guarded by the track control's operation 2, and
 * then refreshes the views. In any other mode it runs a ClipSingleEditActivity processing tool.
 * Each tool builds a ClipProcessDelegate over the host and its editTarget, and does nothing
 * further when the delegate's active activity is null. Noise reduction, center cut and left/right
 * separation first pass an ad export check. Reverse and phase reverse build a progress dialog,
 * prepare a stream from the export range and start a worker thread. The remaining items open
 * dialogs, start vocal separation or launch another activity.
 */
package app.bravinix.handlers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.internal.ads.r2;
import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.util.UUID;

import app.ads.AdManager;
import app.audio.source.EncoderConfig;
import app.audio.ui.MultiActionClickListener;
import app.ralletia.PhaseReverseTask;
import app.ralletia.WorkflowState;
import app.ralletia.RemoveMuteDialog;
import app.ralletia.SheetDialog;
import app.ralletia.TaskRunnable;
import app.clip.ClipProcessDelegate;
import app.clip.DialogClickListener;
import app.clip.NrStartCallback;
import app.clip.NrWarningCallback;
import app.clip.ProcessingJob;
import app.listeners.ViewClickDispatcher;
import app.layout2.DeferredRunnable;
import recovery.ButtonListener;
import recovery.PositiveClickListener;
import app.project2.AudioSessionUtil;
import torlaren.TorlarenProcessor;
import strings.FormatIndexMapper;

/**
 * Popup menu handler for the track menu of {@link BraviNixActivity} (mode 0)
 * and the processing menu of {@link ClipSingleEditActivity} (any other mode).
 */
public final class ClipMenuClickListener implements PopupMenu.OnMenuItemClickListener
{

    /** 0 for the BraviNixActivity menu, otherwise the ClipSingleEditActivity menu. */
    public final int mId;
    /**
     * Host activity; cast to BraviNixActivity in mode 0 and to ClipSingleEditActivity otherwise,
     * so the mode must match the activity passed in.
     */
    public final BaseProjectOptAcivity mHost;

    /**
     * The index argument becomes mId, the mode selector; it is not a track or menu item index.
     */
    public ClipMenuClickListener(BaseProjectOptAcivity activity, int index)
    {
        this.mId = index;
        this.mHost = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (mId) {
            case 0: {
BraviNixActivity braviNixActivity = (BraviNixActivity)mHost;
					if(item.getItemId() == R.id.menu_lmute)
	                {
	                	// Each of the four mode-0 items returns true, so the item counts as
	                	// handled, without changing anything when the host has no audio, no
	                	// project is open or no object is active.
	                	if(!braviNixActivity.hasAudio())
	                		return true;
	                	if( BraviNixActivity.getPrj() == null)
							return true;
	        		    // A -1 in either index is treated as no target; both indices are passed on
	        		    // to the edit call.
	        		    RMAudioIndexInfo aisd = BraviNixActivity.getPrj().getFirstActiveObj();
						if(aisd.nObjIdx == -1||aisd.nTrkIdx == -1)
		            		return true;
		            	// The project is changed only if the track control takes operation 2; when
		            	// it is busy the change is skipped, but the views are still refreshed.
		            	if(braviNixActivity.trackControl.tryBeginOperate(2))
		            	{
			            	// True selects the left side; the menu_rmute branch passes false to
			            	// the same call. endOperate(2) is paired with each successful
			            	// tryBeginOperate(2).
			            	BraviNixActivity.getPrj().editLRMute(aisd.nTrkIdx,aisd.nObjIdx,true);
		            		braviNixActivity.trackControl.endOperate(2);
		            	}
						braviNixActivity.refreshViews();
	                }else if(item.getItemId() == R.id.menu_rmute)
	                {
	                	if(!braviNixActivity.hasAudio())
	                		return true;
	                	if( BraviNixActivity.getPrj() == null)
							return true;
	        		    RMAudioIndexInfo aisd = BraviNixActivity.getPrj().getFirstActiveObj();
						if(aisd.nObjIdx == -1||aisd.nTrkIdx == -1)
		            		return true;
		            	if(braviNixActivity.trackControl.tryBeginOperate(2))
		            	{
			            	BraviNixActivity.getPrj().editLRMute(aisd.nTrkIdx,aisd.nObjIdx,false);
		            		braviNixActivity.trackControl.endOperate(2);
		            	}
						braviNixActivity.refreshViews();
	                }else if(item.getItemId() == R.id.menu_llsimulator)
	                {
	                	if(!braviNixActivity.hasAudio())
	                		return true;
	                	if( BraviNixActivity.getPrj() == null)
							return true;
	        		    RMAudioIndexInfo aisd = BraviNixActivity.getPrj().getFirstActiveObj();
						if(aisd.nObjIdx == -1||aisd.nTrkIdx == -1)
		            		return true;
		            	if(braviNixActivity.trackControl.tryBeginOperate(2))
		            	{
			            	// editLRSimulate takes the same track and object indices: true for the
			            	// left simulator item, false for the right one below.
			            	BraviNixActivity.getPrj().editLRSimulate(aisd.nTrkIdx,aisd.nObjIdx,true);
		            		braviNixActivity.trackControl.endOperate(2);
		            	}
						braviNixActivity.refreshViews();
	                }else if(item.getItemId() == R.id.menu_rrsimulator)
	                {
	                	if(!braviNixActivity.hasAudio())
	                		return true;
	                	if( BraviNixActivity.getPrj() == null)
							return true;
	        		    RMAudioIndexInfo aisd = BraviNixActivity.getPrj().getFirstActiveObj();
						if(aisd.nObjIdx == -1||aisd.nTrkIdx == -1)
		            		return true;
		            	if(braviNixActivity.trackControl.tryBeginOperate(2))
		            	{
			            	BraviNixActivity.getPrj().editLRSimulate(aisd.nTrkIdx,aisd.nObjIdx,false);
		            		braviNixActivity.trackControl.endOperate(2);
		            	}
						braviNixActivity.refreshViews();
	                }
					else
						return false;
					// Mode 0 handles only its four items; any other id reaches the return false
					// above and is left unhandled.
					return true;
				
            }

            default: {
// The extension for EncoderConfig format 4 is fetched for every item, but only the two reverse
// branches use it, in their output file names.
String pathExt = EncoderConfig.fileExtension(4);		
					((ClipSingleEditActivity)mHost).prepareForEdit();
					if(!((ClipSingleEditActivity)mHost).hasAudio())
					{
						((ClipSingleEditActivity)mHost).showToast(((ClipSingleEditActivity)mHost).getString(R.string.track_have_no_audio));	
					}
					else
					if(item.getItemId() == R.id.menu_nr)
					{
						ClipSingleEditActivity sea = ((ClipSingleEditActivity)mHost);
						ClipProcessDelegate delegate = new ClipProcessDelegate(sea, sea.editTarget);
						Activity _ctx = delegate.getActiveActivity();
						if(_ctx != null)
						{
							// The same value goes both to the callback and to checkExport.
							long progressId = AudioSessionUtil.getSelectionSeconds();
							NrWarningCallback callback = new NrWarningCallback(progressId);
							
							boolean canStart = AdManager.getAdConfig().checkExport(_ctx, progressId, 
								new NrStartCallback(delegate, callback));
							
							// The warning dialog opens here only when checkExport returns true;
							// otherwise this branch does nothing more itself.
							if (canStart) {
								delegate.showNrWarning(callback);
							}
						}
					}
					else if(item.getItemId() == R.id.menu_profile_nr)
					{
						ClipSingleEditActivity sea = ((ClipSingleEditActivity)mHost);
						
						// The current project is stored on the host and projectStored is set
						// before the activity is launched. When there is no project, neither step
						// runs and nothing is launched.
						RMPrj localPrj = AudioSessionUtil.getCurrentProject();
						if(localPrj != null)
						{
							sea.storeProject(localPrj);
							sea.projectStored = true;
						}
						ClipProcessDelegate spl = new ClipProcessDelegate(sea, sea.editTarget);
						Activity _nrContext = spl.getActiveActivity();
						if(_nrContext != null && AudioSessionUtil.getCurrentProject() != null)
						{
							Intent mNr = new Intent(_nrContext, NoiseReductionWorkflowActivity.class);
							Intent extras = _nrContext.getIntent();
							// The track index comes from the host intent's nEditTrack extra and
							// defaults to 0. A negative value such as -1 is clamped to 0 before it
							// is sent as range_track.
							int nTrack = 0;
							if (extras != null) {
								nTrack = extras.getIntExtra("nEditTrack", 0);
								if (nTrack < 0) {
									nTrack = 0;
								}
							}
							mNr.putExtra("range_track", nTrack);
							// The result returns to _nrContext under request code 7200.
							_nrContext.startActivityForResult(mNr, 7200);
						}
					}

					else if(item.getItemId() == R.id.menu_centercut)
					{
						ClipSingleEditActivity sea = ((ClipSingleEditActivity)mHost);
						ClipProcessDelegate delegate = new ClipProcessDelegate(sea, sea.editTarget);
						Activity _ctx = delegate.getActiveActivity();
						if(_ctx != null)
						{
							long progressId = AudioSessionUtil.getSelectionSeconds();
							// Center cut uses codes 6 and 2, where left/right separation uses 7
							// and 3. The same callback object goes both to the export check and to
							// the dialog.
							r2 callback = 
								new r2(progressId, 6);
							
							boolean canStart = AdManager.getAdConfig().checkExport(_ctx, progressId, 
								new ActionCallback(delegate, 
									2, callback));
							
							if (canStart) {
								delegate.showCenterCutDialog(callback);
							}
						}
					}
					else if(item.getItemId() == R.id.menu_lrsep)
					{
						ClipSingleEditActivity sea = ((ClipSingleEditActivity)mHost);
						ClipProcessDelegate delegate = new ClipProcessDelegate(sea, sea.editTarget);
						Activity _ctx = delegate.getActiveActivity();
						if(_ctx != null)
						{
							long progressId = AudioSessionUtil.getSelectionSeconds();
							r2 callback = 
								new r2(progressId, 7);
							
							boolean canStart = AdManager.getAdConfig().checkExport(_ctx, progressId, 
								new ActionCallback(delegate, 
									3, callback));
							
							if (canStart) {
								delegate.showLeftRightSeparateDialog(callback);
							}
						}
					}
						else if(item.getItemId() == R.id.menu_torlaren)
					{
						ClipSingleEditActivity sea = ((ClipSingleEditActivity)mHost);
						ClipProcessDelegate spl = new ClipProcessDelegate(sea, sea.editTarget);
						Activity _ctx = spl.getActiveActivity();
						if(_ctx != null)
						{
							// totalMem is the device's total RAM in bytes, as filled into
							// ActivityManager.MemoryInfo.
							ActivityManager actManager = (ActivityManager) _ctx.getSystemService(Context.ACTIVITY_SERVICE);
							ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
							actManager.getMemoryInfo(memInfo);

							long totalMemory = memInfo.totalMem;


							// Torlaren needs at least 3 GiB of total RAM (3*1024^3 bytes). Below
							// that it is refused; at or above it, low free memory only brings a
							// warning that still lets the user continue.
							if(totalMemory >= 3*1024*1024*1024L)
							if(!TorlarenProcessor.isLowMemory(_ctx))
							{
								// With enough total RAM and no low-memory state, separation starts
								// at once without any dialog.
								spl.startVocalSeparation();
							}else{
								String msgNotice = _ctx.getString(R.string.low_memory_ai_torlaren_Notice);
		
		
								// The low-memory notice lets the user continue through
								// DialogClickListener mode 0 on the same delegate, or press OK,
								// which is handled by ButtonListener 5.
								new AlertDialog.Builder(_ctx)
								.setTitle(msgNotice)
								.setPositiveButton(_ctx.getString(R.string.continue_process), new DialogClickListener(spl, 0))
								.setNegativeButton(_ctx.getString(R.string.ok), new ButtonListener(5))
								.create().show();
							}
							else{
								// This else pairs with the outer total-memory test, because the
								// inner if already owns the previous else. Devices under 3 GiB get
								// this OK-only refusal; any added braces must keep that pairing.
								String msgErr = _ctx.getString(R.string.can_not_process);
								new AlertDialog.Builder(_ctx)
								.setTitle(msgErr)
								.setNegativeButton(_ctx.getString(R.string.ok), new ButtonListener(7))
								.create().show();

							}
						}
					}
					else if(item.getItemId() == R.id.menu_removemute)
					{
						ClipSingleEditActivity sea = ((ClipSingleEditActivity)mHost);
						ClipProcessDelegate delegate = new ClipProcessDelegate(sea, sea.editTarget);
						Context _ctx = (Context)delegate.getActiveActivity();
						if(_ctx != null){
							LayoutInflater _inflater = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// The remove-mute defaults are written as fields before the layout is
							// attached. showIncAttTime and showIncActLevel then display 3 and 0.1,
							// matching incAttTime and incActLevel.
							RemoveMuteDialog mResultDlg = new RemoveMuteDialog(_ctx, R.style.FilterGainDialog);
							mResultDlg.maxLevel = 30.0;
							mResultDlg.incActLevel = 0.1f;
							mResultDlg.incAttTime = 3.0;
							mResultDlg.decAttTime = 0.0301f;
							mResultDlg.decRelaxTime = 3.0;
							mResultDlg.incRelaxTime = 0.1f;
							mResultDlg.repairing = true;

							mResultDlg.addContentView(_inflater.inflate(R.layout.dialog_remove_mute, null), new LinearLayout.LayoutParams(-1, -1));
							mResultDlg.setCanceledOnTouchOutside(true);
							mResultDlg.showIncAttTime(3f);
							mResultDlg.showIncActLevel(0.1f);
							mResultDlg.repairCheckBox.setChecked(false);
							// OK runs MultiActionClickListener action 6 with the delegate and the
							// dialog; cancel uses dispatcher code 10. Each listener is attached
							// only if its button field is non-null.
							MultiActionClickListener btnOKListener = new MultiActionClickListener(delegate, 6, mResultDlg);

							View.OnClickListener btnCancelListener = new ViewClickDispatcher(10, mResultDlg);
							if (mResultDlg.okButton != null) {
								mResultDlg.okButton.setOnClickListener(btnOKListener);
							}
							if (mResultDlg.cancelButton != null) {
								mResultDlg.cancelButton.setOnClickListener(btnCancelListener);
							}

							mResultDlg.show();
						}
					}
					else if(item.getItemId() == R.id.menu_reverse || item.getItemId() == R.id.menu_reverse_phase)
					{
							ClipSingleEditActivity sea = ((ClipSingleEditActivity)mHost);
							ClipProcessDelegate delegate = new ClipProcessDelegate(sea, sea.editTarget);
							Context _ctx = (Context)delegate.getActiveActivity();
							if(_ctx != null){
								// Output files go into the project directory; the trailing slash
								// lets the file name be appended directly.
								String strFolder = FormatIndexMapper.concat(EZAudioCutMTAPP.instance.editState.getProjectDir(), "/");
								RMPrj pCommonInfo_ = AudioSessionUtil.getCurrentProject();
								if(pCommonInfo_ != null){
									// Both reverse modes work on the export range, starting from
									// selBegin.
									RMRange curtRange = pCommonInfo_.getExportRange();
									if(item.getItemId() == R.id.menu_reverse){
										// The task length is the range span divided by the play
										// speed, then truncated. For example, selBegin 1000 and
										// selEnd 5000 give 2000 at speed 2.0 and 8000 at speed
										// 0.5.
										long lTjSize = (long)((curtRange.selEnd - curtRange.selBegin)/pCommonInfo_.getPlaySpeed());
										// length is first zeroed and then overwritten, so lTjSize
										// is its final value.
										WorkflowState task = new WorkflowState();
										task.started = false;
										task.length = 0L;
										task.cancelled = false;
										task.length = lTjSize;									
										String strCaption = _ctx.getString(R.string.reverse_audio_processing);
										// Code 4 marks the reverse cancel action. The listener is
										// stored as the dialog's cancelListener, and back presses
										// and outside touches are turned off below.
										PositiveClickListener negBtnlistener = new PositiveClickListener(delegate, task, 4);
										LayoutInflater _inflater = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										ProgressDialog2 rmProgressDlog = new ProgressDialog2(_ctx);
										rmProgressDlog.addContentView(_inflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
										WindowManager.LayoutParams lp = rmProgressDlog.getWindow().getAttributes();
										// The dialog is 90% of the screen width.
										lp.width = (int) (_ctx.getResources().getDisplayMetrics().widthPixels*0.9F);
										rmProgressDlog.getWindow().setAttributes(lp);
										if(strCaption != null)
											rmProgressDlog.setMessage(strCaption);
										rmProgressDlog.cancelListener = negBtnlistener;
										rmProgressDlog.setCanceledOnTouchOutside(false);
										rmProgressDlog.setCancelable(false);
										// The dialog is stored on the delegate before
										// prepareStream runs; prepareStream also receives the
										// deferred runnable with code 22 for this task.
										delegate.progressDialog = rmProgressDlog;
										DeferredRunnable runnable = new DeferredRunnable(22, task);
										if(delegate.prepareStream(pCommonInfo_, curtRange.selBegin, runnable))
										{
											ProcessingJob handler = new ProcessingJob(delegate, 2);
											// If the task is already marked started when
											// prepareStream returns, this branch launches no
											// worker and only dismisses and detaches the dialog.
											// Otherwise it names the output, marks the task
											// started, starts the worker and shows the progress
											// dialog.
											if(task.started)
											{
												ClipProcessDelegate.dismissDialog(delegate.progressDialog);
												delegate.progressDialog = null;														
											}
											else
											{
												// The output name is Reverse_ followed by a random
												// UUID, a dot and the extension, placed in the
												// project folder.
												task.fileName = "Reverse_"+UUID.randomUUID().toString() + "." + pathExt;
												task.outputPath = FormatIndexMapper.startBuilder(strFolder).append(task.fileName).toString();
												task.result = handler;
												task.started = true;
												task.worker = new Thread(new TaskRunnable(task, 2, handler));
												task.worker.start();	
												delegate.showProgressDialog();
											}

										}
										else
											delegate.progressDialog = null;
									}else{
										ProcessingJob handler;
										// Phase reversal reads the export range from its start, as
										// reverse does: the whole audio when nothing is selected.
										long lTjSize = (long)((curtRange.selEnd - curtRange.selBegin)/pCommonInfo_.getPlaySpeed());
										WorkflowState task = new WorkflowState();
										task.started = false;
										task.length = 0L;
										task.cancelled = false;
										task.length = lTjSize;									
										String strCaption = _ctx.getString(R.string.reverse_audio_phase_processing);
										// Phase reversal mirrors the reverse branch with its own
										// codes: 5 for cancel, 25 for the deferred runnable, job 3
										// and a PhaseReverseTask worker. Its files also use the
										// Reverse_ prefix.
										PositiveClickListener negBtnlistener = new PositiveClickListener(delegate, task, 5);
										LayoutInflater _inflater = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										ProgressDialog2 rmProgressDlog = new ProgressDialog2(_ctx);
										rmProgressDlog.addContentView(_inflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
										WindowManager.LayoutParams lp = rmProgressDlog.getWindow().getAttributes();
										lp.width = (int) (_ctx.getResources().getDisplayMetrics().widthPixels*0.9F);
										rmProgressDlog.getWindow().setAttributes(lp);
										if(strCaption != null)
											rmProgressDlog.setMessage(strCaption);
										rmProgressDlog.cancelListener = negBtnlistener;
										rmProgressDlog.setCanceledOnTouchOutside(false);
										rmProgressDlog.setCancelable(false);
										delegate.progressDialog = rmProgressDlog;
										DeferredRunnable runnable = new DeferredRunnable(25, task);
										if(delegate.prepareStream(pCommonInfo_, curtRange.selBegin, runnable))
										{
											handler = new ProcessingJob(delegate, 3);
											if(task.started)
											{
												ClipProcessDelegate.dismissDialog(delegate.progressDialog);
												delegate.progressDialog = null;														
											}
											else
											{
												task.fileName = "Reverse_"+UUID.randomUUID().toString() + "." + pathExt;
												task.outputPath = FormatIndexMapper.startBuilder(strFolder).append(task.fileName).toString();
												task.result = handler;
												task.started = true;
												task.worker = new Thread(new PhaseReverseTask(task, handler));
												task.worker.start();	
												delegate.showProgressDialog();
											}
										}
										else
											delegate.progressDialog = null;
									}
								}
							}
						}
					else if(item.getItemId() == R.id.menu_loundnorm)
					{
						ClipSingleEditActivity sea = ((ClipSingleEditActivity)mHost);
						ClipProcessDelegate delegate = new ClipProcessDelegate(sea, sea.editTarget);
						Context _ctx = (Context)delegate.getActiveActivity();
						// Loudness normalization is offered only when some supported ABI name
						// contains 64, such as arm64-v8a or x86_64; otherwise an error dialog is
						// shown.
						boolean blEnable = false;
						if(_ctx != null){
							if(Build.SUPPORTED_ABIS.length != 0)
							{
								for (String abi : Build.SUPPORTED_ABIS) {
								    if (abi.contains("64")) {
								    	blEnable = true;
										break;
								    }
								}
							}

						if(blEnable)
						{
						LayoutInflater _inflater = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						SheetDialog mResultDlg = new SheetDialog(_ctx, R.style.FilterGainDialog);
						/** LUFS target -6 to -24, 1dB step **/
						double[] arrflTarget_ = new double[] { -6.0, -7.0, -8.0, -9.0, -10, -11, -12, -13, -14, -15, -16, -17, -18, -19, -20, -21, -22, -23, -24 };
						// Index 7 of the LUFS targets is -13.0. Each selection index must stay
						// within its array.
						mResultDlg.lufsSelection = 7;
						mResultDlg.lufsValues = arrflTarget_;

						/** Max true peak 0 to -9 dB, 1dB step **/
						double[] arrflGainLevels_ = new double[] { 0.0, -1.0, -2.0, -3.0, -4.0, -5.0, -6.0, -7.0, -8.0, -9.0 };
						// Index 2 of the peak levels is -2.0.
						mResultDlg.peakSelection = 2;
						mResultDlg.peakValues = arrflGainLevels_;

						/** LRA 1 to 20, 1dB step **/
						double[] arrflRoundness_ = new double[] { 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0, 13.0, 14.0, 15.0, 16.0, 17.0, 18.0, 19.0, 20.0};
						// Index 6 of the range values is 7.0.
						mResultDlg.rangeSelection = 6;
						mResultDlg.rangeValues = arrflRoundness_;

						mResultDlg.addContentView(_inflater.inflate(R.layout.dialog_lound_normalize, null), new LinearLayout.LayoutParams(-1, -1));
						// Unlike the remove-mute dialog, this one does not close on an outside
						// touch. OK runs action 7 and close uses dispatcher code 11.
						mResultDlg.setCanceledOnTouchOutside(false);
						MultiActionClickListener btnOKListener = new MultiActionClickListener(delegate, 7, mResultDlg);

						View.OnClickListener btnCancelListener = new ViewClickDispatcher(11, mResultDlg);
						if (mResultDlg.okButton != null) {
							mResultDlg.okButton.setOnClickListener(btnOKListener);
						}
						if (mResultDlg.closeButton != null) {
							mResultDlg.closeButton.setOnClickListener(btnCancelListener);
						}

						mResultDlg.show();
						}else{
							String errbuilder = _ctx.getString(R.string.can_not_process_ffmpeg_loundnorm_on_not_arm64);

							new AlertDialog.Builder(_ctx)
								.setTitle(errbuilder)
								.setNegativeButton(_ctx.getString(R.string.ok), new ButtonListener(6))
								.create()
								.show();
						}
						}
					}
			// Every item in this mode returns true, unlike mode 0, including unknown ids and the
			// no-audio case.
			return true;
				
            }

        }
    }
}
