/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener): the
 * player that GSYVideoManager currently drives (the one playing or shown full screen).
 */
package com.shuyu.gsyvideoplayer.listener;

import android.content.Context;

/**
 * The library's listener also receives the kernel's playback events, such as prepared, completion,
 * buffering and error. This stub keeps only pause, resume, release and back.
 */
public interface GSYMediaPlayerListener {

    void onVideoPause();

    void onVideoResume();

    void onVideoRelease();

    /** Leaves window full screen if it is shown in [context]'s activity; true when it did. */
    boolean onBackFullWindow(Context context);
}
