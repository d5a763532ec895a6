/*
 * A Gson type adapter that maps a JSON array of integers to an AtomicIntegerArray and back.
 * Reading collects the values into an ArrayList first, because the length is known only at
 * endArray, then copies them into an array of that size. Writing emits the elements in index
 * order.
 */
package app.json.adapters;

import app.jsonstream.JsonStreamReader;
import app.jsonstream.JsonStreamWriter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class IntegerArrayTypeAdapter extends TypeAdapter {

    @Override
    public final Object a(JsonStreamReader reader) {
        ArrayList arr = new ArrayList();
        // There is no null-token check, so the value must be an array; [] gives a zero-length
        // array.
        reader.beginArray();
        while (reader.hasNext()) {
            try {
                int integer = reader.nextInt();
                arr.add(integer);
            } catch (NumberFormatException e) {
                // One non-integer element aborts the whole read with JsonSyntaxException.
                throw new JsonSyntaxException(e);
            }
        }
        reader.endArray();
        int size = arr.size();
        AtomicIntegerArray values = new AtomicIntegerArray(size);
        int i = 0;
        while (i < size) {
            int num = (Integer) arr.get(i);
            values.set(i, num);
            ++i;
        }
        return values;
    }

    @Override
    public final void b(JsonStreamWriter writer, Object atomicIntegerArray) throws IOException {
    	// There is no null branch: a null value throws NullPointerException at length(), after
    	// beginArray has already been written.
    	AtomicIntegerArray array=(AtomicIntegerArray)atomicIntegerArray;
       
    	writer.beginArray();
        int size = array.length();
        int i = 0;
        while (i < size) {
            // Each get is atomic, but the loop doesn't snapshot the whole array, so concurrent
            // writes can leave a mix of old and new values.
            int value = array.get(i);
            writer.writeNumber(value);
            ++i;
        }
        writer.endArray();
    }
}
