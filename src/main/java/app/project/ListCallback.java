/*
 * Callback contract through which a list of names is delivered.
 */
package app.project;

import java.util.ArrayList;

/**
 * 接收列表结果的回调
 */
public interface ListCallback {
    void deliver(ArrayList names);
}
