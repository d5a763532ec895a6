/*
 * Holds two fixed tables for the equalizer: string resource IDs for ten preset names, starting
 * with Custom, and ten band labels.
 */
package filter.ui;

import com.midatia.ezaudiocut_mt_android.R;

public abstract class EqualizerPresets {
  public static final int[] presetNameIds = {
    R.string.EQ_Custom,
    R.string.EQ_Pop,
    R.string.EQ_Dance,
    R.string.EQ_Blue,
    R.string.EQ_Classic,
    R.string.EQ_Jazz,
    R.string.EQ_Slow,
    R.string.EQ_Midi,
    R.string.EQ_Rock,
    R.string.EQ_Country,
  };

  /**
   * The labels run from 31Hz to 16KHz, each roughly double the one before.
   */
  public static final String[] bandFrequencyLabels = {
    "31Hz",
    "62Hz",
    "125Hz",
    "250Hz",
    "500Hz",
    "1KHz",
    "2KHz",
    "4KHz",
    "8KHz",
    "16KHz",
  };
};
