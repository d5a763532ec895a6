package X4;

import filter.ui.EqualizerPresets;

/**
 * The equalizer preset kinds of the preset list. index is the preset's nType as the engine reports
 * it (1 Pop ... 9 Country, as RMEQSettingView.getSettingTitle maps them), 0 the user-defined one,
 * and the position of its title in titleIds. names are the ten band labels, lowest band first.
 */
public enum EQPreset {
    EQPresetFactory_UserDef(0),
    EQPresetFactory_Pop(1),
    EQPresetFactory_Dance(2),
    EQPresetFactory_Blues(3),
    EQPresetFactory_Classical(4),
    EQPresetFactory_Jazz(5),
    EQPresetFactory_Slow(6),
    EQPresetFactory_Electronic(7),
    EQPresetFactory_Rock(8),
    EQPresetFactory_County(9);

    /** Title string ids by index; the custom title sits at 0. */
    public static final int[] titleIds = EqualizerPresets.presetNameIds;
    /** Band labels, "31Hz" to "16KHz". */
    public static final String[] names = EqualizerPresets.bandFrequencyLabels;

    public final int index;

    EQPreset(int index) {
        this.index = index;
    }
}
