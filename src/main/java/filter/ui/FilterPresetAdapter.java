/*
 * Shows a list of preset names in a RecyclerView and highlights the row at selectedIndex.
 * onCreateViewHolder inflates a row and stores its label and two overlay views in a
 * FilterPresetViewHolder. onBindViewHolder then fills that holder for one position. Each row's
 * click goes through one ViewClickDispatcher built with this adapter.
 */
package filter.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.listeners.ViewClickDispatcher;

import java.util.List;

/**
 * Adapter for the filter preset list.
 */
public final class FilterPresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public FilterPresetView presetView;
  /**
   * Each entry is cast to String when bound, so the list must hold only strings.
   */
  public final List presets;
  public FilterPresetView highlightView;
  /**
   * Starts at 0, so the first preset is highlighted until this changes.
   */
  public int selectedIndex = 0;

  public FilterPresetAdapter(FilterPresetView presetView, List presets) {
    super();

    this.presetView = presetView;
    this.presets = presets;
  }

  @Override
  public final int getItemCount() {
    return this.presets.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    FilterPresetViewHolder vh = (FilterPresetViewHolder)viewHolder;
    String presetText = (String)this.presets.get(position);
    TextView view = vh.label;
    View fg = vh.foreground;
    View bg = vh.background;

    view.setText(presetText);
    // The position is stored as a tag so a shared click handler can tell which row was tapped.
    vh.itemView.setTag(Integer.valueOf(position));
    vh.itemView.setOnClickListener(
      new ViewClickDispatcher(
        15,
        this
      )
    );

    int cforeground;
    // The selected row gets white text with the background shown and the foreground hidden; any
    // other row gets the reverse.
    if(this.selectedIndex == position) {
      cforeground =
        ContextCompat.getColor(presetView.getContext(), R.color.colorWhite)
      ;
      ContextCompat.getColor(presetView.getContext(), R.color.clearColor);
      bg.setVisibility(View.VISIBLE);
      fg.setVisibility(View.GONE);
    }
    else {
      cforeground =
        ContextCompat.getColor(presetView.getContext(), R.color.colorBlank)
      ;
      ContextCompat.getColor(presetView.getContext(), R.color.colorText);
      bg.setVisibility(View.GONE);
      fg.setVisibility(View.VISIBLE);
    }
    view.setTextColor(cforeground);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false because the RecyclerView adds the row to the parent itself.
    View cellView = inflater.inflate(
      R.layout.view_item_filterpreset,
      parent,
      false
    );
    FilterPresetViewHolder vh = new FilterPresetViewHolder(cellView);

    // The child views are looked up once here, so binding never has to search the row again.
    vh.label = (TextView)cellView.findViewById(R.id.textViewID);
    vh.foreground = cellView.findViewById(R.id.foregroundID);
    vh.background = cellView.findViewById(R.id.backGroundBG);

    return vh;
  }
}
