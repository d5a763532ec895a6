/*
 * Iterates over the lines of a string, splitting at \n, \r or \r\n and leaving the separator out.
 * hasNext finds the next break and caches its end and separator length, and next returns that line
 * and moves index past the separator. state is 0 while the next line is unknown, 1 once it is
 * found and 2 when done.
 */
package text.util;

import java.util.Iterator;

import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class LineSequenceIterator implements Iterator, KMappedMarker {
    public final String text;
    public int state;
    public int nextStart;
    public int index;
    public int delimiterLength;

    public LineSequenceIterator(String text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        int state = this.state;
        if (state != 0) {
            return state == 1;
        }
        // Assumes a \r\n pair until the scan shows a single-character break.
        int delimiter = 2;
        // a negative delimiter length marks the last line as already returned
        if (this.delimiterLength < 0) {
            this.state = 2;
            return false;
        }
        String text = this.text;
        int end = text.length();
        int position = this.index;
        int length = text.length();
        while (true) {
            if (position >= length) {
                // No break remains, so this line runs to the end of the text, and -1 ends the
                // iteration on the following call.
                delimiter = -1;
                break;
            }
            char c = text.charAt(position);
            if (c != '\n' && c != '\r') {
                position++;
                continue;
            }
            int nextPosition;
            // For "a\r\nb" the scan stops at 1 with length 2, so next returns "a" and index
            // becomes 3.
            if (c != '\r' || (nextPosition = position + 1) >= text.length() || text.charAt(nextPosition) != '\n') {
                delimiter = 1;
            }
            end = position;
            break;
        }
        this.state = 1;
        this.delimiterLength = delimiter;
        this.nextStart = end;
        return true;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            this.state = 0;
            int end = this.nextStart;
            int start = this.index;
            this.index = this.delimiterLength + end;
            return this.text.subSequence(start, end).toString();
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
