/*
 * Value holder for a named range with lower and upper bounds, a percentage and a count, providing
 * equality, hashing and a labelled string form over all five fields.
 */
package recovery;

import java.util.Arrays;

import objects.Equality;

/**
 * A named range with a percentage and a count.
 */
public final class BoundRange {
    public final String name;     // Bounds name.
    public final double minBound; // Lower bound.
    public final double maxBound; // Upper bound.
    public final double percent;
    public final int count;

    public BoundRange(String name, double minBound, double maxBound, double percent, int count) {
        this.name = name;
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.percent = percent;
        this.count = count;
    }

        @Override
        public final boolean equals(Object object) { if (!(object instanceof BoundRange)) { return false; }
            BoundRange bucket = (BoundRange) object;
            return Equality.equal(this.name, bucket.name)
                    && this.maxBound == bucket.maxBound
                    && this.minBound == bucket.minBound
                    && this.count == bucket.count
                    && Double.compare(this.percent, bucket.percent) == 0;
        }

        @Override
        public final int hashCode() {
            // The hash covers name, maxBound, minBound, percent and count in that order, with the
            // numbers boxed so Arrays.hashCode uses their wrapper hashes.
            Object[] objArr = new Object[5];
            final Integer valueOf10 = Integer.valueOf(this.count);
            final Double valueOf12 = this.percent;
            final Double valueOf13 = this.minBound;
            final Double valueOf14 = this.maxBound;
            objArr[0] = this.name;
            objArr[1] = valueOf14;
            objArr[2] = valueOf13;
            objArr[3] = valueOf12;
            objArr[4] = valueOf10;
            return Arrays.hashCode(objArr);
        }

        @Override
        public final String toString() {
            // Each field is added with its label in declaration order and the helper renders the
            // final text.
            app.audio.ui.AdSession s = new app.audio.ui.AdSession(this);
            s.addParam(this.name, "name");
            s.addParam(this.minBound, "minBound");
            s.addParam(this.maxBound, "maxBound");
            s.addParam(this.percent, "percent");
            s.addParam(this.count, "count");
            return s.toString();
        }
}
