/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager): keeps the one current
 * player and pauses, resumes, releases it or takes it out of window full screen.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/**
 * GSYVideoPlayer's manager also owns the media player kernel and its cache. This one holds only
 * the current player view, which plays through its own VideoView.
 */
public final class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYMediaPlayerListener listener;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public synchronized GSYMediaPlayerListener listener() {
        return listener;
    }

    /** Makes [player] the current one; a different previous player is released. */
    public void setListener(GSYMediaPlayerListener player) {
        GSYMediaPlayerListener previous;
        synchronized (this) {
            previous = listener;
            listener = player;
        }
        if (previous != null && previous != player) previous.onVideoRelease();
    }

    public static void onPause() {
        GSYMediaPlayerListener current = INSTANCE.listener();
        if (current != null) current.onVideoPause();
    }

    public static void onResume() {
        GSYMediaPlayerListener current = INSTANCE.listener();
        if (current != null) current.onVideoResume();
    }

    public static void releaseAllVideos() {
        GSYMediaPlayerListener current;
        synchronized (INSTANCE) {
            current = INSTANCE.listener;
            INSTANCE.listener = null;
        }
        if (current != null) current.onVideoRelease();
    }

    /** True when the current player was in window full screen in [context]'s activity and left it. */
    public static boolean backFromWindowFull(Context context) {
        GSYMediaPlayerListener current = INSTANCE.listener();
        return current != null && current.onBackFullWindow(context);
    }
}
