package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.DetailInfoCellView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;

/**
 * The rows of a settings list (SettingActivity, HelpAcivity), read from the host's getModels on
 * every call, so a rebuilt model array shows after notifyDataSetChanged. Row types as SettingItem
 * names them: 4 a separator, 3 a title with a switch, 1 and 2 a title with a detail text. A switch
 * carries its SettingItem as its tag and reports changes to SettingActivity.checkedChangeListener.
 */
public final class SettingListAdapter extends BaseAdapter {
    public final BaseActivity host;

    public SettingListAdapter(SettingActivity host) {
        this.host = host;
    }

    public SettingListAdapter(HelpAcivity host) {
        this.host = host;
    }

    private SettingItem[] models() {
        if (host instanceof SettingActivity) {
            return ((SettingActivity) host).getModels();
        }
        return ((HelpAcivity) host).getModels();
    }

    @Override
    public int getCount() {
        SettingItem[] models = models();
        return models != null ? models.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return models()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = models()[position].type;
        if (type == 4) {
            return 0;
        }
        return type == 3 ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItem item = models()[position];
        switch (getItemViewType(position)) {
            case 0: {
                View line = convertView;
                if (line == null) {
                    line = new View(host);
                    int height = (int) (20 * host.getResources().getDisplayMetrics().density);
                    line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                    line.setBackgroundColor(host.getColor(R.color.colorBackground));
                }
                return line;
            }
            case 1: {
                RMSwitchTitleView cell = convertView instanceof RMSwitchTitleView
                        ? (RMSwitchTitleView) convertView : new RMSwitchTitleView(host);
                cell.titleView.setText(item.title);
                // The old listener is dropped before the state is set, so binding a recycled row
                // reports no change.
                cell.switchView.setOnCheckedChangeListener(null);
                cell.switchView.setChecked(item.checked);
                cell.switchView.setTag(item);
                if (host instanceof SettingActivity) {
                    cell.switchView.setOnCheckedChangeListener(((SettingActivity) host).checkedChangeListener);
                }
                return cell;
            }
            default: {
                DetailInfoCellView cell = convertView instanceof DetailInfoCellView
                        ? (DetailInfoCellView) convertView : new DetailInfoCellView(host);
                cell.titleView.setText(item.title);
                cell.detailView.setText(item.detail != null ? item.detail : "");
                return cell;
            }
        }
    }
}
