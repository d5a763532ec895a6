// Role of ReviewPrompt that re-implements a billing library internal (the purchase-history result parsed
// from a JSON array of purchase records; the billing client is not served) and that nothing in the app
// uses. Moved unchanged; not compiled (README).
package app.export;

import java.util.ArrayList;

import app.misc.PurchaseRecord;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReviewPromptLeftOut {
    public final ArrayList logs;

    /**
     * A null array gives an empty list; entries that are not JSON objects are skipped.
     */
    public ReviewPromptLeftOut(JSONArray array) {
        ArrayList list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(new PurchaseRecord(object));
                }
            }
        }
        logs = list;
    }

}
