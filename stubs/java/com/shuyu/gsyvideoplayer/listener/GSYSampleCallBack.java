/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack): the player's
 * callbacks, each getting the URL, then the title and the player. Override the ones you need.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * The library's callback also has many other events, such as onAutoComplete and onPlayError. Only
 * these three are ever called in this stub.
 */
public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
