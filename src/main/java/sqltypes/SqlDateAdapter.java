/*
 * Reads and writes java.sql.Date as text in "MMM d, yyyy" form, such as "Jan 5, 2020". Reads and
 * writes share one SimpleDateFormat, so both lock the adapter.
 */
package sqltypes;

import com.google.gson.m_2;
import com.google.gson.n_2;
import com.google.gson.o_2;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Type adapter for java.sql.Date.
 */
public final class SqlDateAdapter extends n_2 {

  /**
   * Factory for SqlDate type adapter
   */
  public static final o_2 factory = new o_2() {
    @Override
    public final n_2 a(com.google.gson.e_2 gson, pa.a_2 type) {
      n_2 adapter = null;
      // Any other type yields null, so this factory only handles java.sql.Date.
      if (type.a == java.sql.Date.class) {
        adapter = new SqlDateAdapter(0);
      }

      return adapter;
    }
  };

  public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

  /**
   * a stub constructor
   */
  private SqlDateAdapter() {}

  @Override
  public final Object a(qa.a_2 in) {

    if(in.y() == 9) {
      in.u();

      return null;
    }

    String txt = in.w();

    // The lock is needed because SimpleDateFormat keeps internal state and can't be shared across
    // threads without it.
    synchronized(this) {
      TimeZone tzitz = format.getTimeZone();
      try {
        java.util.Date date = format.parse(txt);

        return new java.sql.Date(date.getTime());
      }
      catch(ParseException px) {
        throw new m_2(
          "Failed parsing '" + txt + "' as SQL Date; at path " + in.k(),
          px
        );
      }
      finally {
        // The time zone is restored in finally, so it holds even after a parse failure.
        format.setTimeZone(tzitz);
      }
    }
  }

  @Override
  public final void b(qa.b_2 out, Object src) throws IOException {
    java.sql.Date data = (java.sql.Date)src;

    if(data == null) {
      out.j();

      return;
    }

    synchronized(this) {
      out.r(format.format(data));
    }
  }

  public SqlDateAdapter(int i) {
    this();
  }
};
