/*
 * Reports the lifecycle of the SDK's own reward video: creation, start of playback, MediaPlayer
 * errors with their what and extra codes, and completion.
 */
package com.jaltano.bnsmallsdk.ad;

import android.media.MediaPlayer;

/**
 * 自有激励视频播放过程
 */
public interface BnOnRewardVideoListener {
    void create();

    void videoShow(MediaPlayer mediaPlayer);

    void videoError(MediaPlayer mediaPlayer, int what, int extra);

    void VideoCompletion(MediaPlayer mediaPlayer);
}
