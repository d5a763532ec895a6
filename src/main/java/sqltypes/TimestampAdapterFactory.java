/*
 * Builds a TimestampAdapter only for Timestamp. It wraps the result of gson.c for Date.class; any
 * other type gives null.
 */
package sqltypes;

import com.google.gson.n_2;
import com.google.gson.o_2;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Adapter for Timestamp
 */
public class TimestampAdapterFactory implements o_2 {
  @Override
  public final n_2 a(
    final com.google.gson.e_2 gson,
    final pa.a_2 tatype
  ) {
    final n_2 adapter = (tatype.a == Timestamp.class)
      ? new TimestampAdapter(
          gson.c(new pa.a_2<>(Date.class))
        )
      : null
    ;

    return adapter;
  }
}
