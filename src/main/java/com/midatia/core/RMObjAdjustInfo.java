/*
 * State of a clip edge or fade adjustment, prepared and applied by the engine.
 */
package com.midatia.core;

public class RMObjAdjustInfo {
}
