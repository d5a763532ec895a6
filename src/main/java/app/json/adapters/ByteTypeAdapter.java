/*
 * A Gson type adapter for bytes. It reads a JSON integer, accepts values from -128 to 255, and
 * narrows them with a byte cast; values outside that range are reported through ErrorReporter and
 * read as null. Writing emits a JSON null or the number's byteValue.
 */
package app.json.adapters;

import app.actions.ErrorReporter;
import app.jsonstream.JsonStreamReader;
import app.jsonstream.JsonStreamWriter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;

import java.io.IOException;

public class ByteTypeAdapter extends TypeAdapter {

    @Override
    public final Object a(JsonStreamReader reader) {
        // token 9 is a JSON null
        if (reader.peek() == 9) {
        	 reader.nextNull();
             return null;
        }
        try {
            int value = reader.nextInt();
            // The unsigned range is accepted too: 200 is kept and cast to -56, while 256 or -129
            // is reported and yields null.
            if (value > 255 || value < -128) {
                String msg="Lossy conversion from ";
                ErrorReporter.reportLossy(value, " to byte; at path ", reader.getPath(), msg);
                return null;
            } 
            return (byte) value;
            
        } catch (NumberFormatException e) {
            // Text that isn't an integer surfaces as a JsonSyntaxException.
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public final void b(JsonStreamWriter writer, Object number) throws IOException {
        if (number == null) {
            writer.writeNull();
            return;
        }
        // byteValue narrows, so 300 is written as 44.
        writer.writeNumber(((Number) number).byteValue());
    }
}
