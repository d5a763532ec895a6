package filterui;

/**
 * Further callbacks of a filter parameter slider: a reset to a value, a changed index and a
 * changed float parameter.
 */
public interface SeekBarListener {

    void onParamReset(int index, float value);

    void onIndexChanged(int index);

    void onFloatChanged(int index);
}
