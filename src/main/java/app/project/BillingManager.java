package app.project;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing client's owner: app is the application that broadcasts ad removal, purchased the
 * result of the last in-app query, items the product list last delivered.
 */
public final class BillingManager {
    public Object app;
    public boolean purchased;
    public ArrayList items;

    /** True when the list holds a completed purchase; the type only names the query. */
    public static boolean hasPurchase(BillingManager manager, List purchases, String type) {
        if (purchases == null) {
            return false;
        }
        for (Object purchase : purchases) {
            if (purchase instanceof Purchase && PurchaseVerifier.isValidPurchase((Purchase) purchase)) {
                return true;
            }
        }
        return false;
    }
}
