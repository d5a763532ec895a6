/*
 * Checked I/O exception type for fetch failures, carrying no extra state.
 */
package app.common;

import java.io.IOException;

public final class FetchException extends IOException {
}
