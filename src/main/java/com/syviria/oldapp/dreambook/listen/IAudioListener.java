package com.syviria.oldapp.dreambook.listen;

import android.media.MediaPlayer;

/**
 * Callbacks for playback state and progress, and for the player in use with its left and right
 * volumes.
 */
public interface IAudioListener {
    void onMediaStart();

    void onMediaPause();

    void onMediaStop();

    void onMediaProgress(int progress);

    void getCurrentMediaPlayer(MediaPlayer mp, float leftVolume, float rightVolume);
}
