/*
 * A Gson type adapter that reads a Boolean from a JSON string or a JSON null, and writes it back
 * as a string.
 */
package app.json.adapters;

import app.jsonstream.JsonStreamReader;
import app.jsonstream.JsonStreamWriter;

import com.google.gson.TypeAdapter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter {

    @Override
    public final Object a(JsonStreamReader reader) {
       // token 9 is a JSON null
       if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        } 
    	// Only "true", in any case, gives true; text such as "yes" or "1" gives false.
    	return Boolean.valueOf(reader.nextString());
    }

    @Override
    public final void b(JsonStreamWriter writer, Object aBoolean) throws IOException {
        // A null value is written as the string "null", not a JSON null, so it reads back as
        // false.
        writer.writeString(aBoolean == null ? "null" : ((Boolean) aBoolean).toString());
    }
}
