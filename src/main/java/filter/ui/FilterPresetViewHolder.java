/*
 * Holds one preset row's label and overlay views; the adapter sets these fields after
 * construction.
 */
package filter.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FilterPresetViewHolder extends RecyclerView.ViewHolder {
  public TextView label;
  public View foreground;
  public View background;

  public FilterPresetViewHolder(View view) {
    super(view);
  }
}
