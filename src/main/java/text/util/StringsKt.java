/*
 * String helpers built around indexOfText, which finds a substring from a start index with
 * optional case folding; replaceText, substringAfterFirst and containsText all search through it
 * case-sensitively.
 */
package text.util;

import kotlin.ranges.IntProgression;

public abstract class StringsKt extends TextUtils2 {

    /**
     * Returns the first index at or after startIndex where other occurs, or -1; a negative
     * startIndex is treated as 0.
     */
    public static final int indexOfText(CharSequence text, String other, int startIndex, boolean ignoreCase) {
        // A case-sensitive search in a String goes straight to String.indexOf.
        if (!ignoreCase && (text instanceof String)) {
            return ((String) text).indexOf(other, startIndex);
        }

        int length = text.length();
        startIndex = startIndex < 0 ? 0 : startIndex;
        int textLength;
        // Candidate starts run from startIndex up to the text length inclusive; both bounds read
        // text.length(), so last equals it.
        IntProgression range = IntProgression.Companion.fromClosedRange(startIndex, length > (textLength = text.length()) ? textLength : length, 1);
        boolean isString = text instanceof String;
        int last = range.getLast();

        // When both are Strings, regionMatches tests each start and returns false wherever other
        // would run past the end.
        if (isString && (other instanceof String)) {
            if (startIndex <= last) {
                while (true) {
                    String string = (String) text;
                    int otherLength = other.length();
                    boolean matches;
                    if (!ignoreCase) {
                        matches = other.regionMatches(0, string, startIndex, otherLength);
                    } else {
                        matches = other.regionMatches(ignoreCase, 0, string, startIndex, otherLength);
                    }

                    if (matches) {
                        return startIndex;
                    }

                    if (startIndex == last) {
                        break;
                    }

                    startIndex += 1;
                }
            }
        } else if (startIndex <= last) {
            // Other CharSequences are compared char by char; the bounds check skips any start
            // where other would not fit.
            while (true) {
                int otherLength = other.length();

                if (startIndex >= 0 && other.length() - otherLength >= 0 && startIndex <= text.length() - otherLength) {
                    int index = 0;
                    while (true) {
                        if (index >= otherLength) {
                            return startIndex;
                        }

                        char expected = other.charAt(index);
                        char actual = text.charAt(startIndex + index);
                        boolean same;
                        if (expected != actual) {
                            // Chars match if equal, equal after upper-casing, or equal after
                            // lower-casing those upper-cased forms; 'a' and 'A' both become 'A'.
                            if (ignoreCase) {
                                char upper = Character.toUpperCase(expected);
                                char upper1 = Character.toUpperCase(actual);
                                same = upper == upper1
                                        || Character.toLowerCase(upper) == Character.toLowerCase(upper1);
                            } else {
                                same = false;
                            }
                        } else {
                            same = true;
                        }

                        if (!same) {
                            break;
                        }

                        index++;
                    }
                }

                if (startIndex == last) {
                    break;
                }

                startIndex += 1;
            }
        }

        return -1;
    }

    /**
     * True when every char is whitespace or a Unicode space char, so an empty sequence counts as
     * blank.
     */
    public static boolean isBlank(CharSequence r) {
        boolean letterOrDigit = true;
        boolean var2;

        for (int index = 0; index < r.length(); ++index) {
            char cch = r.charAt(index);
            char cch2 = cch;

            if (Character.isWhitespace(cch) || Character.isSpaceChar(cch2)) {
                var2 = true;
            } else {
                var2 = false;
            }

            if (!var2) {
                letterOrDigit = false;
                break;
            }
        }

        return letterOrDigit;
    }

    /**
     * Replaces every non-overlapping occurrence of oldValue, left to right. For "aXbX" with "X" to
     * "--", matches at 1 and 3 build "a--" then "a--b--", and the empty tail after index 4 is
     * appended.
     */
    public static String replaceText(String text, String oldValue, String newValue) {

        int index = indexOfText(text, oldValue, 0, false);
        if (index < 0) {
            return text;
        }

        int length = oldValue.length();
        // The next search starts at least one char past the match, so an empty oldValue still
        // advances.
        int extra = length >= 1 ? length : 1;
        int cap = text.length() - length + newValue.length();
        // A negative size means the int sum overflowed, which is reported as OutOfMemoryError.
        if (cap < 0) {
            throw new OutOfMemoryError();
        }

        StringBuilder sb = new StringBuilder(cap);
        int startIndex = 0;
        while (true) {
            sb = sb.append(text, startIndex, index).append(newValue);
            startIndex = index + length;
            if (index < text.length()) {
                index = indexOfText(text, oldValue, index + extra, false);
                if (index > 0) {
                    continue;
                }
            }
            return sb.append(text, startIndex, text.length()).toString();
        }
    }

    /**
     * Returns the text after the first delimiter, or str unchanged when there is none; "a=b=c"
     * with "=" gives "b=c".
     */
    public static String substringAfterFirst(String str, String delimiter) {
        int index = indexOfText(str, delimiter, 0, false);
        if (index == -1) {
            return str;
        }

        return str.substring(delimiter.length() + index, str.length());
    }

    public static String substringAfterLastDot(String str) {
        // 46 is the char code of '.'; "song.tar.gz" gives "gz", and "name." gives an empty string.
        int lastIndexOf = str.lastIndexOf(46, str.length() - 1);
        if (lastIndexOf == -1) {
            return str;
        }
        return str.substring(lastIndexOf + 1, str.length());
    }

    /**
     * Case-sensitive containment test through indexOfText.
     */
    public static boolean containsText(CharSequence charSequence, String other) {
        if (indexOfText(charSequence, other, 0, false) >= 0) {
            return true;
        }
        return false;
    }
}
