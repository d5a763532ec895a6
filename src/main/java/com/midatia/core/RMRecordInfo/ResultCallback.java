/*
 * A single-method callback that receives whether an operation succeeded.
 */
package com.midatia.core.RMRecordInfo;

public interface ResultCallback {
    void onResult(boolean success);
}
