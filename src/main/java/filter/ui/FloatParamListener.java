/*
 * Callback taking an integer code and a float value for one parameter.
 */
package filter.ui;

public interface FloatParamListener {

  public void onParamChanged(int code,float value);
};
