package purchase;

/**
 * Collects the answers of one pair of purchase queries (subscriptions and one-time products) that
 * RMRuomu._I starts together.
 */
public final class PurchaseResultHolder {
    public boolean subsAnswered;
    public boolean inappAnswered;
    public boolean subscribed;
    public boolean owned;
}
