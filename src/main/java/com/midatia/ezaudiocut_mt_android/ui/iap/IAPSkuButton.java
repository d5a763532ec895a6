/*
 * A card used on the upgrade screen that inflates its own layout into itself and exposes the
 * title, detail, discount badge and action button as public fields, which the activity writes into
 * directly.
 */
package com.midatia.ezaudiocut_mt_android.ui.iap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android.R;

public class IAPSkuButton extends FrameLayout {
    public TextView titleView;
    public TextView detailView;
    public CardView offCardView;
    public TextView offTextView;
    public Button actionButton;

    /**
     * All three constructors end in initViews, so the fields are set whichever constructor the
     * layout inflater uses.
     */
    public IAPSkuButton(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public IAPSkuButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IAPSkuButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //上面的参数只是方便在xml中引用的布局名称，
        //真正引用的布局在initViews中通过inflate来引用的。
        initViews(context);
    }

    public final void initViews(Context context) {
        // attachToRoot is true, so the layout's children join this FrameLayout and the lookups
        // below find them; a field stays null if its id is missing from the layout.
        LayoutInflater.from(context).inflate(R.layout.button_iap_sku, this, true);
        titleView = findViewById(R.id.titleID);
        detailView = findViewById(R.id.detailID);
        offCardView = findViewById(R.id.offCardView);
        offTextView = findViewById(R.id.offTextView);
        actionButton = findViewById(R.id.actionBtnID);
    }
}
