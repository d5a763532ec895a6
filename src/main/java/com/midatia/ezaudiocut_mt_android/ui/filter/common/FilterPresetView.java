/*
 * Shows a vertical list of preset titles and tracks which one is selected. setData stores the
 * titles and installs a PresetAdapter, whose selectedIndex holds the selection; the getters and
 * setSelectIndex read and write that index. setData must run before getSelectIndex or
 * setSelectIndex, because both use the adapter without a null check. listener is stored for other
 * code to set and use.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import app.ralletia.TaggedHolder;

import filter.ui.FilterPresetAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.R;

import java.util.List;

public class FilterPresetView extends LinearLayout
{
    public RecyclerView recyclerView;
    public FilterPresetAdapter adapter;

    public TaggedHolder listener;
    /**
     * Row titles in adapter order; getSelTitle maps the selected index back into this list.
     */
    public List titles;

    public FilterPresetView(Context context)
    {
        super(context);
        init(context);
    }

    public FilterPresetView(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_preset, this, true);

        recyclerView = findViewById(R.id.recylerID);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Returns "" when there is no adapter or the index is outside the list, such as -1, or 3 with
     * only three titles.
     */
    public String getSelTitle(){
        int selIndex = adapter != null ? adapter.selectedIndex : -1 ;
        String resultStr = "";
        if ( selIndex >= 0 && selIndex < this.titles.size()){
            resultStr = (String)this.titles.get(selIndex);
        }
        return resultStr;
    }

    public int getSelectIndex(){
        FilterPresetAdapter adapter = (FilterPresetAdapter)recyclerView.getAdapter();
        return adapter.selectedIndex;
    }

    public void setData(List<String> data) {
        this.titles = data;
        adapter = new FilterPresetAdapter(this, data);
        recyclerView.setAdapter(adapter);
        adapter.presetView = this;
    }

    /**
     * Installs a new layout manager each time; the orientation argument replaces the VERTICAL
     * passed to the constructor.
     */
    public void setLayoutOrientation(int orientation){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Writes the index straight into the adapter without checking its range, then refreshes the
     * adapter.
     */
    public void setSelectIndex(int index){
        FilterPresetAdapter adapter = (FilterPresetAdapter)this.recyclerView.getAdapter();
        adapter.selectedIndex = index;
        adapter.notifyDataSetChanged();
    }
}
