/*
 * Reads and writes java.sql.Time as 12-hour text in "hh:mm:ss a" form, such as "02:30:00 PM".
 * Reads and writes share one SimpleDateFormat and lock the adapter around it.
 */
package sqltypes;

import com.google.gson.m_2;
import com.google.gson.n_2;
import com.google.gson.o_2;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * @brief Adapter for java.sql.Time.
 */
public final class SqlTimeAdapter extends n_2 {
  /**
   * Factory for SQL Time type adapter
   */
  public static final o_2 factory = new o_2() {
    @Override
    public final n_2 a(com.google.gson.e_2 gson, pa.a_2 type) {
      n_2 adapter = null;
      // A factory call for any other type returns null and leaves that type to other adapters.
      if (type.a == Time.class) {
        adapter = new SqlTimeAdapter(0);
      }

      return adapter;
    }
  };

  public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

  /**
   * Stub constructor
   */
  private SqlTimeAdapter() {}

  @Override
  public final Object a(qa.a_2 in) {

    if(in.y() == 9) {
      in.u();

      return null;
    }

    String txt = in.w();

    synchronized(this) {
      TimeZone orig = this.format.getTimeZone();
      try {
        Date date = this.format.parse(txt);
        return new Time(date.getTime());
      }
      catch(ParseException px) {
        // The parse error is wrapped, and the message includes the bad text and the value of
        // in.k().
        throw new m_2(
          "Failed parsing '" + txt + "' as SQL Time; at path " + in.k(),
          px
        );
      }
      finally {
        // The formatter's original time zone is put back whether parsing succeeded or threw.
        this.format.setTimeZone(orig);
      }
    }
  }

  @Override
  public final void b(qa.b_2 out, Object data) throws IOException {

    Time timed = (Time)data;

    if(timed == null) {
      out.j();

      return;
    }

    synchronized(this) {
      out.r(this.format.format(timed));
    }
  }

  public SqlTimeAdapter(int i) {
    this();
  }

};
