package holder;

/** Holds the billing manager whose product list Delegate's list role fills. */
public final class ChipGroupOwner {
    public Object manager;
}
