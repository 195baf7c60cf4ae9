package com.syviria.oldapp.dreambook.listen;

import android.media.MediaPlayer;

/**
 * Callbacks for playback state and progress, and for the player in use with the start and end of
 * its clip in seconds (an end of -1 plays the whole file).
 */
public interface IAudioListener {
    void onMediaStart();

    void onMediaPause();

    void onMediaStop();

    void onMediaProgress(int progress);

    void getCurrentMediaPlayer(MediaPlayer mp, float startSeconds, float endSeconds);
}
