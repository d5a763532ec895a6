package ui.segmented;

public abstract class SegmentedAttrs {

    // Attribute resource ids of the segmented group's styleable
    public static final int[] ATTRS = {
            2130904074,
            2130904075,
            2130904076,
            2130904077
    };
}
