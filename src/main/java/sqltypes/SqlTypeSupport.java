/*
 * Decides once whether java.sql.Date can be loaded and sets the three factories from that. If it
 * can't be loaded, all three stay null.
 */
package sqltypes;

import com.google.gson.o_2;

/**
 * Support for SQL date and time types; the factories are only set when
 * java.sql.Date can be loaded.
 */
public abstract class SqlTypeSupport {
  /**
   * This is declared before the static block, so it is already computed when the block reads it.
   */
  public static final boolean available = _available();

  public static o_2 dateFactory;
  public static o_2 timeFactory;
  public static TimestampAdapterFactory timestampFactory;

  static {
    if(available) {
      new SqlTypeRegistrar(0, java.sql.Date.class);
      new SqlTypeRegistrar(1, java.sql.Timestamp.class);

      dateFactory = SqlDateAdapter.factory;
      timeFactory = SqlTimeAdapter.factory;
      timestampFactory = TimestampAdapter.factory;
    } else {
      dateFactory = null;
      timeFactory = null;
      timestampFactory = null;
    }
  }

  private static boolean _available() {

    try {
      // If the class is missing, Class.forName throws ClassNotFoundException, and this returns
      // false.
      Class c = Class.forName("java.sql.Date");

      if(c != null) {
        return true;
      }
    }
    catch(java.lang.ClassNotFoundException cnfx) {
      return false;
    }
  	return false;
  }
};
