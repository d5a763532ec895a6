package ads;

/**
 * Says which unlock callback a released reward prompt holder carries: type 26 an export unlock,
 * any other type a filter unlock.
 */
public final class AdCallbackToken {
    public final int type;

    public AdCallbackToken(int type) {
        this.type = type;
    }
}
