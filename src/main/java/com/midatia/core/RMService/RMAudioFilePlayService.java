/*
 * Android service that creates one PlaybackBinder in onCreate and hands it to clients as the
 * binder.
 */
package com.midatia.core.RMService;

import app.recording.PlaybackBinder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RMAudioFilePlayService extends Service
{
  public PlaybackBinder player;
  
  @Override
  public final IBinder onBind(Intent intent)
  {
    return this.player;
  }
  
  @Override
  public final void onCreate()
  {
    super.onCreate();
    this.player = new PlaybackBinder(this);
  }
  
  @Override
  public final void onDestroy()
  {
    PlaybackBinder localAudioFilePlayer = this.player;
    if (localAudioFilePlayer != null)
    {
      // Releasing the player and clearing its listener happen both here and in onUnbind, so by
      // this point the player may already be released.
      localAudioFilePlayer.reset();
      localAudioFilePlayer.listener = null;
    }
    super.onDestroy();
  }
  
  @Override
  public final boolean onUnbind(Intent intent)
  {
      PlaybackBinder localAudioFilePlayer = this.player;
      if (localAudioFilePlayer != null)
      {
         // Unbinding releases the player and drops its listener, but the field still refers to the
         // same instance afterwards.
         localAudioFilePlayer.reset();
         localAudioFilePlayer.listener = null;
      }
      return super.onUnbind(intent);
  }
}
