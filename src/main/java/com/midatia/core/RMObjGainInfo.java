/*
 * A clip gain drag: offset is the drag height as a fraction of the track height.
 */
package com.midatia.core;

public class RMObjGainInfo {
    public float offset;
}
