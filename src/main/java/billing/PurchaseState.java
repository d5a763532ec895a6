package billing;

/**
 * Result of one purchase query: whether it finished, whether it succeeded and whether a valid
 * purchase was found. Written under the object's own lock.
 */
public final class PurchaseState {
    public boolean queried;
    public boolean succeeded;
    public boolean purchased;

    public synchronized void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
