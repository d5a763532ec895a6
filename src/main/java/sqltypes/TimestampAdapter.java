/*
 * Converts between java.sql.Timestamp and java.util.Date through a wrapped Date adapter.
 */
package sqltypes;

import com.google.gson.n_2;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Reads and writes java.sql.Timestamp through the adapter for java.util.Date.
 */
public final class TimestampAdapter extends n_2 {
  public static final TimestampAdapterFactory factory =
    new TimestampAdapterFactory()
  ;

  public final n_2 delegate;

  public TimestampAdapter(n_2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object a(qa.a_2 in) {
    final Date d = (Date)delegate.a(in);

    // A null from the delegate stays null. Otherwise the milliseconds are copied into a new
    // Timestamp.
    return (d == null) ? null : new Timestamp(d.getTime());
  }

  @Override
  public final void b(qa.b_2 out, Object src) throws IOException {
    Timestamp ts = (Timestamp)src;
    // This works because Timestamp is a subclass of Date.
    delegate.b(out, ts);
  }
}
