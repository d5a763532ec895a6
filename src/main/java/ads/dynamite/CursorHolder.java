/*
 * Mutable holder for one Android Cursor reference, exposed as a public field.
 */
package ads.dynamite;

import android.database.Cursor;

public final class CursorHolder {
   public Cursor cursor;
}
