/*
 * Settings of a profile noise reduction: the reduction in dB, the sensitivity and the number of
 * frequency bands smoothed.
 */
package com.midatia.core;

public class NoiseReductionParams {
    public float reductionDb;
    public float sensitivity;
    public int smoothingBands;
}
