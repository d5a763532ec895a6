/*
 * Shows one clip's details in a dialog: its name and description, its create and modify dates, its
 * duration, its size in MB, and a folder.jpg image from the clip's project directory. A bundled
 * drawable stands in when that image is missing or won't decode. addContentView finds the child
 * views, attaches a dismiss listener and five DialogButtonListener instances, then calls bindClip.
 * bindClip does nothing while clip is null, so callers set clip and call bindClip again after the
 * content view is added. The button listeners read callback only when clicked, so it can be
 * assigned after construction.
 */
package app.audio.clip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.actions.ActionHandler;
import format.TimeFormat;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.AudioDateFormat;
import com.optimus.edittextfield.EditTextField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class ClipInfoDialog extends Dialog 
{
	  public EditTextField nameField;
	  public ImageButton closeButton;
	  public ImageView screenshotView;
	  public TextView detailView;
	  public EditText describeField;
	  public Button openButton;
	  public Button copyButton;
	  public Button deleteButton;
	  public Button shareButton;
	  
	  /**
	   * The clip being shown; while it is null, bindClip returns at once and the views keep their
	   * layout defaults.
	   */
	  public RMClipListModel clip;
	  
	  
	public ClipInfoDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	public final void addContentView(View view, ViewGroup.LayoutParams lp) {
		super.addContentView(view, lp);
		// These lookups only succeed after super.addContentView has attached the view, so they
		// must stay below it. An id absent from the inflated layout yields null and a
		// NullPointerException at the listener setup below.
		nameField = (EditTextField) findViewById(R.id.textFeildID);
		closeButton = (ImageButton) findViewById(R.id.closeID);
		screenshotView = (ImageView) findViewById(R.id.screenshotID);
		detailView = (TextView) findViewById(R.id.detailID);
		describeField = (EditText) findViewById(R.id.describeID);
		openButton = (Button) findViewById(R.id.openPrjID);
		copyButton = (Button) findViewById(R.id.copyPrjID);
		deleteButton = (Button) findViewById(R.id.deletePrjID);
		shareButton = (Button) findViewById(R.id.sharePrjID);
		
		this.setOnDismissListener(new ClipInfoDismissListener(this));
		
		// Each index is the code DialogButtonListener switches on: 0 only closes, and 1 to 4 close
		// and forward onDialogAction(0) to onDialogAction(3).
		closeButton.setOnClickListener(new DialogButtonListener(this,0));
		openButton.setOnClickListener(new DialogButtonListener(this,1));
		copyButton.setOnClickListener(new DialogButtonListener(this,2));
		deleteButton.setOnClickListener(new DialogButtonListener(this,3));
		shareButton.setOnClickListener(new DialogButtonListener(this,4));
		
		// Uses whatever clip is set at this moment; with none, the views stay empty until a later
		// bindClip call.
		bindClip();
	}



	/**
	 * Receives the forwarded button actions; DialogButtonListener checks it for null, so with no
	 * callback every button just dismisses.
	 */
	public ActionHandler callback;
	/**
	 * Can be called repeatedly; each call overwrites all text fields and the image from the
	 * current clip.
	 */
	public final void bindClip() 
	{
		if(clip==null)
			return;
		Context context = getContext();
		nameField.setText(clip.getFileName());
        nameField.setHint(clip.getFileName());
        describeField.setText(clip.getDetail());
        describeField.setHint(R.string.please_input_clip_description);
        

        String create_date = context.getString(R.string.create_date);
        String str_date_format = create_date + ": ";

        // create_date is reused as scratch: its create label has already been copied into
        // str_date_format, and further down it holds the formatted creation date.
        create_date = context.getString(R.string.modify_date);
        String str_modify_date = create_date + ": ";

        String clip_durtion = context.getString(R.string.clip_durtion);
        String str_clip_duration = clip_durtion + ": ";
        
        String clip_storage_size = context.getString(R.string.clip_storage_size);
        String str_clip_storage_size = clip_storage_size + ": ";
       
		 create_date = AudioDateFormat.format(clip.getCreateDate(), 1);
		 
		 String modify_date = AudioDateFormat.format(clip.getModifyDate(), 1);
        
        // Casting to float before dividing keeps the fraction: 5,242,880 bytes / 1024 / 1024 =
        // 5.0, printed as "5.00MB" by the format below.
        Float size=((float)clip.getSize())/1024/1024;
        
        String dur=TimeFormat.formatDuration(clip.getDuration());
        
		StringBuilder sb=new StringBuilder();
		sb.append(str_date_format);
		sb.append(create_date);
		sb.append("\n");
		sb.append(str_modify_date);
		sb.append(modify_date);
		sb.append("\n");
		sb.append(str_clip_duration);
		sb.append(dur);
		sb.append("\n");
		sb.append(str_clip_storage_size);
		sb.append(String.format("%.02fMB",size));
		
        detailView.setText(sb.toString());
		Bitmap bitmap=null;
		// The image path is <project root>/<clip uuid>/folder.jpg.
		File shot=new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath()+"/"+clip.getUuid()+"/folder.jpg");		
		if(shot.exists())
		{		
			FileInputStream in = null;
			try {
				in = new FileInputStream(shot);
				// decodeStream returns null for data it can't decode, which leaves bitmap null so
				// the default image is used.
				bitmap=BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the file whether decoding succeeded or not; a close
				// failure is only printed.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Reached when the file doesn't exist, can't be opened, or didn't decode.
		if(bitmap==null)
		{
			 bitmap=BitmapFactory.decodeResource(this.getContext().getResources(),
	                    R.drawable.folder_iphone);
		}
		
		screenshotView.setImageBitmap(bitmap);
	}
}
