package text.util;

import helpers.ClipInsertHelper;

/**
 * Contains no members of its own.
 */
public abstract class TextUtilsBase extends ClipInsertHelper {
}
