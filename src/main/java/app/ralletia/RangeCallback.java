/*
 * Empty interface with no methods or constants.
 */
package app.ralletia;

public interface RangeCallback {
}
