/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder): collects
 * the options and applies them to a player with build(player). The plain player has no touch
 * gestures, rotation sensor, full-screen animation, lock button or play cache, so those options
 * are accepted and have no effect.
 */
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {

    private View thumbImageView;
    private boolean autoFullWithSize;
    private boolean lockLand;
    private String url = "";
    private String videoTitle = "";
    private GSYSampleCallBack callBack;

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        thumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean touchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFull) {
        autoFullWithSize = autoFull;
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lock) {
        lockLand = lock;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotate) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean need) {
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String videoUrl) {
        url = videoUrl == null ? "" : videoUrl;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cache) {
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String title) {
        videoTitle = title == null ? "" : title;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callback) {
        callBack = callback;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        if (thumbImageView != null) player.setThumbImageView(thumbImageView);
        player.setAutoFullWithSize(autoFullWithSize);
        player.setLockLand(lockLand);
        player.setVideoAllCallBack(callBack);
        player.setUp(url, videoTitle);
    }
}
