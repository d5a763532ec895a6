// Stand-in for a measurement SDK internal event store (not served here; scrambled name):
// only the members the app calls. Nothing is measured or uploaded.
package m7;

import android.database.sqlite.SQLiteDatabase;

import app.analytics.e4_2;
import app.analytics.i1_2;

public class o_2 extends i1_2 {
    public o_2(e4_2 owner) {
    }

    /** Initialises the component. */
    public void r() {
    }

    /** Checks that the caller runs on the worker thread. */
    public void p() {
    }

    /** Checks that the component is initialised. */
    public void q() {
    }

    /** Drops stale stored data; the stand-in stores nothing. */
    public void I() {
    }

    /** Whether the store's database exists; never. */
    public boolean f0() {
        return false;
    }

    /** The store's database; there is none. */
    public SQLiteDatabase q0() {
        throw new IllegalStateException("No measurement database");
    }
}
