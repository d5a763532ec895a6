/*
 * Empty abstract root of the class chain that StringsKt extends.
 */
package text.util;

public abstract class TextUtilsBase {
}
