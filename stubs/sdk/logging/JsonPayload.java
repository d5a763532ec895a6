// Stand-in for the Google Mobile Ads SDK's network request logger (not served here): only the members the app calls.
package logging;

import android.util.JsonWriter;

import java.io.IOException;

/** Writes one part of a logged request into the log's JSON. */
public interface JsonPayload {
    void writeParams(JsonWriter jsonWriter) throws IOException;
}
