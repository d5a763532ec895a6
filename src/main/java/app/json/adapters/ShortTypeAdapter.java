/*
 * A Gson type adapter for shorts. It reads a JSON integer, accepts values from -32768 to 65535 and
 * narrows them with a short cast; values outside that range are reported through ErrorReporter and
 * read as null. Writing emits a JSON null or the number's shortValue.
 */
package app.json.adapters;

import app.actions.ErrorReporter;
import app.jsonstream.JsonStreamReader;
import app.jsonstream.JsonStreamWriter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;

import java.io.IOException;

public class ShortTypeAdapter extends TypeAdapter {

    @Override
    public final Object a(JsonStreamReader reader) {
        // token 9 is a JSON null
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        }
        try {
            int val = reader.nextInt();
             // The unsigned range is accepted too: 40000 is kept and cast to -25536, while 70000
             // is reported and yields null.
             if (val > 65535 || val < -32768) {
                 String msg="Lossy conversion from ";
     			 ErrorReporter.reportLossy(val, " to short; at path ", reader.getPath(), msg);
                 return null;

            } 
             return (short) val;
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
        // shortValue narrows, so 70000 is written as 4464.
        writer.writeNumber(((Number) number).shortValue());
    }
}
