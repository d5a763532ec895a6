/*
 * A Gson type adapter for Long values. A JSON null token reads as null and anything else goes
 * through nextLong; writing emits a JSON null or the number's longValue.
 */
package app.json.adapters;

import app.jsonstream.JsonStreamReader;
import app.jsonstream.JsonStreamWriter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter {

    @Override
    public final Object a(JsonStreamReader reader) {
        // token 9 is a JSON null
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        }
        try {
            // The result is autoboxed to Long; text that can't be parsed becomes a
            // JsonSyntaxException.
            return reader.nextLong();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public final void b(JsonStreamWriter writer, Object number) throws IOException {
        if (number == null) {
            writer.writeNull();
            return;
        }
        // Any Number is accepted and truncated by longValue, so a Double of 2.9 is written as 2.
        writer.writeNumber(((Number) number).longValue());
    }
}
