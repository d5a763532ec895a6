/*
 * Picks how many small, medium and large carousel items fit a given space, and at what sizes. The
 * constructor fits one count combination: it clamps and stretches the small size, solves the large
 * size from the space left, sets medium to the mean of the two, moves up to ten percent of size
 * between medium and large, and then prices the result. findBestArrangement builds every
 * combination and keeps the cheapest one.
 */
package app.layout2;

import androidx.core.math.MathUtils;

public final class CarouselArrangement {

    public final float cost;
    public final int priority;
    public int smallCount;

	public float smallSize;

    public final int largeCount;

    public float mediumSize;
    public int mediumCount;

    public float largeSize;

    /**
     * Worked example: space 100, small 10 within 8..20, one small, no medium, one large of 80.
     * Delta is 10, so small grows to 20, large solves to (100 - 20) / 1 = 80, and the cost is
     * zero.
     */
    public CarouselArrangement(int priority, float originalSmallSize, float smallSizeMin, float smallSizeMax,
                               int noOfSmall, float originalMediumSize, int noOfMedium,
                               float originalLargeSize, int noOfLarge, float availableSpace) {
        this.priority = priority;

        smallSize = MathUtils.clamp(originalSmallSize, smallSizeMin, smallSizeMax);
        smallCount = noOfSmall;

        mediumSize = originalMediumSize;
        mediumCount = noOfMedium;

        largeSize = originalLargeSize;
        largeCount = noOfLarge;

        float delta = availableSpace - ((largeSize * largeCount) + (mediumSize * mediumCount) + (smallSize * smallCount));
        if (noOfSmall > 0 && delta > 0) {
            // Growth per small item is capped so smallSize never passes smallSizeMax; the shrink
            // branch below likewise stops at smallSizeMin.
            smallSize += Math.min(delta / noOfSmall, smallSizeMax - smallSize);
        } else if (noOfSmall > 0 && delta < 0) {
            smallSize += Math.max(delta / noOfSmall, smallSizeMin - smallSize);
        }

        // With no small items the small size is zero, so they take no space in the large-size
        // formula.
        smallSize = smallCount > 0 ? smallSize : 0F;
        // Each medium is the mean of small and large, so half of every medium counts toward the
        // small term and half toward the large term when solving for the large size.
        largeSize = (availableSpace - (smallCount + mediumCount / 2F) * smallSize) / ((largeCount + (mediumCount / 2F)));
        mediumSize = (smallSize + largeSize) / 2F;

        // Each medium item gives or takes at most ten percent of its size, and the total moved
        // never exceeds the change in large size.
        if (mediumCount > 0 && largeSize != originalLargeSize) {
            float largeDelta = (originalLargeSize - largeSize) * largeCount;
            float maxMediumChange = mediumSize * 0.10f;
            delta = Math.min(Math.abs(largeDelta), maxMediumChange * mediumCount);

            // The sign of the large size change decides which way the medium items give or take space.
            if (largeDelta > 0) {
                mediumSize -= delta / mediumCount;
                largeSize += delta / largeCount;
            } else {
                mediumSize += delta / mediumCount;
                largeSize -= delta / largeCount;
            }
        }

        // Sizes that are not ordered from large down to small make the arrangement unusable.
        cost = largeCount > 0 && smallCount > 0 && mediumCount > 0
                ? (largeSize > mediumSize && mediumSize > smallSize
                        ? priority * Math.abs(originalLargeSize - largeSize)
                        : Float.MAX_VALUE)
                : largeCount <= 0 || smallCount <= 0 || largeSize > smallSize
                ? priority * Math.abs(originalLargeSize - largeSize)
                : Float.MAX_VALUE;
    }

    /**
     * Priority counts up over every combination, large outer and small inner. Ties keep the
     * earlier one because only a strictly lower cost replaces it. A zero cost ends the search at
     * once, and an empty count array returns null.
     */
    public static CarouselArrangement findBestArrangement(float availableSpace,
                                                          float originalSmallSize, float smallSizeMin, float smallSizeMax, int[] noOfSmalls,
                                                          float originalMediumSize, int[] noOfMedium,
                                                          float originalLargeSize, int[] noOfLarge) {
        CarouselArrangement cheapest = null;
        int priority = 1;
        for (int numberOfLarge : noOfLarge) {
            for (int numberOfMedium : noOfMedium) {
                for (int numberOfsmall : noOfSmalls) {
                    CarouselArrangement currentArrangement = new CarouselArrangement(priority, originalSmallSize, smallSizeMin, smallSizeMax, numberOfsmall, originalMediumSize, numberOfMedium, originalLargeSize, numberOfLarge, availableSpace);
                    if (cheapest == null || currentArrangement.cost < cheapest.cost) {
                        if (currentArrangement.cost == 0) {
                            return currentArrangement;
                        }
                        cheapest = currentArrangement;
                    }
                    priority++;
                }
            }
        }
        return cheapest;
    }

    @Override
    public String toString() {
        return "Arrangement [priority=" + priority + ", smallCount=" + smallCount + ", smallSize="
                + smallSize + ", mediumCount=" + mediumCount + ", mediumSize=" + mediumSize + ", largeCount="
                + largeCount + ", largeSize=" + largeSize + ", cost=" + cost + "]";
    }
}
