/*
 * A dialog whose content views are found by id once content is added. The mode value chooses the
 * lookup: mode 0 binds a title, detail text and image, and any other mode binds OK and cancel
 * buttons plus a checkbox into the same three fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public final class AlertDialog2 extends Dialog {
   /**
    * Fixed at construction. 0 selects the title/detail/image lookup; every other value selects the
    * button/checkbox lookup.
    */
   public final int mode;
   public TextView primaryView;
   public TextView secondaryView;
   public View tertiaryView;

   public AlertDialog2(Context context, int themeResId, int mode) {
      super(context, themeResId);
      this.mode = mode;
   }

   /**
    * The three view fields stay null until this runs. Lookups follow the super call because
    * findViewById only sees views that are already attached. Buttons fit the TextView fields
    * because Button is a TextView.
    */
   @Override
   public final void addContentView(View view, ViewGroup.LayoutParams params) {
      switch(this.mode) {
         case 0:
            super.addContentView(view, params);
            this.primaryView = (TextView)this.findViewById(R.id.titleID);
            this.secondaryView = (TextView)this.findViewById(R.id.detailID);
            this.tertiaryView = (ImageView)this.findViewById(R.id.imageID);
            break;
         default:
            super.addContentView(view, params);
            this.primaryView = (Button)this.findViewById(R.id.okBtnID);
            this.secondaryView = (Button)this.findViewById(R.id.cancelID);
            this.tertiaryView = (CheckBox)this.findViewById(R.id.checkBoxID);
      }
   }
}
