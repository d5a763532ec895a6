/*
 * A range on the project timeline in 44.1 kHz frames, as the engine reports the selection and the
 * export range.
 */
package com.midatia.core;

public class RMRange {
    public long selBegin;
    public long selEnd;

    public RMRange(long selBegin, long selEnd) {
        this.selBegin = selBegin;
        this.selEnd = selEnd;
    }
}
