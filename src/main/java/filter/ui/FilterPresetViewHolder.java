package filter.ui;

import android.view.View;
import android.widget.TextView;

import app.actions.t0_2;

/**
 * Holds a preset row's views; FilterPresetAdapter sets the fields right after creating it.
 */
public final class FilterPresetViewHolder extends t0_2 {
  public TextView label;
  public View foreground;
  public View background;

  public FilterPresetViewHolder(View view) {
    super(view);
  }
}
