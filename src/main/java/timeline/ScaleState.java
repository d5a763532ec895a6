package timeline;

/**
 * The ruler scale TimeLineView picked on its last draw: time format, whether labels show
 * hundredths, the minimum pixel gap between labels, the label text height, and the chosen step
 * (index into its 1/2/4/5 steps, length in samples; 0 hides the ruler).
 */
public final class ScaleState {
    public boolean hourFormat;
    public boolean precise;
    public int minLabelSpacing;
    public int labelHeight;
    public int stepIndex;
    public long labelLength;
}
