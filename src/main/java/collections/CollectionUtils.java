package collections;

import java.util.ArrayList;
import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A copy of the collection, so a loop over it is not disturbed by changes to the original. */
    public static ArrayList snapshot(Collection items) {
        return new ArrayList(items);
    }
}
