/*
 * Dialog for choosing a center-cut mode from a list; the chosen row index is kept in selected and
 * read by the OK handler. The list, close button and OK button are looked up and wired only in
 * addContentView, so content must be added through that method before any of them is used.
 */
package app.ralletia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import app.actions.ActionController;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;
import app.listeners.ItemClickListener;

public final class CenterCutDialog extends Dialog {
    /**
     * Index into CenterCutMode.values(); the OK handler reads it to pick the processing mode.
     */
    public int selected;
    public Button okButton;
    public ImageButton closeButton;
    public ListView listView;
    public PageAdapter adapter;
    /**
     * Controller whose second field holds the dialog to dismiss; both button handlers do nothing
     * when it is null.
     */
    public ActionController owner;

    public CenterCutDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        this.listView = (ListView) this.findViewById(R.id.listViewID);
        this.closeButton = (ImageButton) this.findViewById(R.id.closeID);
        this.okButton = (Button) this.findViewById(R.id.okBtnID);
        PageAdapter pageAdapter = new PageAdapter(this, 1);
        this.adapter = pageAdapter;
        this.listView.setAdapter(pageAdapter);
        this.listView.setOnItemClickListener(new ItemClickListener(31, this));
        this.closeButton.setOnClickListener(new ButtonClickListener(this, 0));
        this.okButton.setOnClickListener(new ButtonClickListener(this, 1));
        this.listView.requestFocus();
    }

}
