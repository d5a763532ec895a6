/*
 * Empty abstract link in the class chain that StringsKt extends.
 */
package text.util;

public abstract class TextUtils2 extends TextUtilsCore {


}
