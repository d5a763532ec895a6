/*
 * State of a move of the active clips, prepared and applied by the engine.
 */
package com.midatia.core;

public class RMMoveAudioInfo {
}
