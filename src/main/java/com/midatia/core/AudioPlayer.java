package com.midatia.core;

import android.media.MediaPlayer;

import androidx.core.util.Pair;

/**
 * Plays one file with a MediaPlayer; MessageRouter kind 1 moves the wave view of the bound row
 * (binding: the list's request tracker first, the row's ClipViewHolder second) to the play
 * position.
 */
public final class AudioPlayer {
    public MediaPlayer player;
    public Pair<Object, Object> binding;
}
