/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): a plain
 * player view on the platform VideoView (no renderer or player kernel of its own). It shows the
 * thumb and a start button, plays the URL on tap (tap again pauses), reports onPrepared, and
 * window full screen moves the view into the activity's content view (landscape when lockLand),
 * reporting onEnterFullscreen / onQuitFullscreen. The real library is not served here.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    private final VideoView videoView;
    private final FrameLayout thumbContainer;
    private final ImageView startButton;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final TextView titleView;

    private String url = "";
    private String title = "";
    private GSYSampleCallBack callBack;
    private boolean lockLand;
    private boolean autoFullWithSize;
    private boolean started;
    private boolean resumeAfterPause;

    // Window full screen: where the view came from and what was changed on the activity.
    private Activity fullActivity;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalOrientation;
    private int normalBackVisibility;
    private boolean hidStatusBar;
    private boolean hidActionBar;

    /**
     * This is the only constructor. A view needs a (Context, AttributeSet) constructor to be
     * declared in an XML layout, and GSYVideoPlayer's player has one, so this player can only be
     * created in code.
     */
    public StandardGSYVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(MATCH, MATCH, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(MATCH, MATCH));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(56 * dp, 56 * dp, Gravity.CENTER));

        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        LayoutParams titleParams = new LayoutParams(MATCH, 48 * dp, Gravity.TOP);
        titleParams.leftMargin = 48 * dp;
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleView, titleParams);

        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(48 * dp, 48 * dp, Gravity.TOP | Gravity.START));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(48 * dp, 48 * dp, Gravity.BOTTOM | Gravity.END));

        videoView.setOnPreparedListener(mp -> {
            thumbContainer.setVisibility(GONE);
            startButton.setVisibility(GONE);
            if (callBack != null) callBack.onPrepared(url, title, this);
        });
        videoView.setOnCompletionListener(mp -> showStartButton());
        videoView.setOnErrorListener((mp, what, extra) -> {
            started = false;
            thumbContainer.setVisibility(VISIBLE);
            showStartButton();
            return true;
        });
        setOnClickListener(v -> togglePlay());
        startButton.setOnClickListener(v -> togglePlay());
        backButton.setOnClickListener(v -> exitWindowFullscreen());
        fullscreenButton.setOnClickListener(v -> {
            if (fullActivity != null) {
                exitWindowFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        });
    }

    public void setUp(String url, String title) {
        this.url = url == null ? "" : url;
        this.title = title == null ? "" : title;
        titleView.setText(this.title);
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        thumbContainer.addView(view, new LayoutParams(MATCH, MATCH));
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public boolean isLockLand() {
        return lockLand;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public boolean isAutoFullWithSize() {
        return autoFullWithSize;
    }

    /**
     * This value is only stored, because full screen here never looks at the video size.
     * GSYVideoPlayer uses it to pick portrait full screen for a video that is taller than it is
     * wide.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    /** Starts playing the url set up (does nothing while already playing). */
    public void startPlayLogic() {
        if (!videoView.isPlaying()) togglePlay();
    }

    private void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
            showStartButton();
            return;
        }
        if (url.isEmpty()) return;
        GSYVideoManager.instance().setListener(this);
        if (!started) {
            videoView.setVideoURI(Uri.parse(url));
            started = true;
        }
        startButton.setVisibility(GONE);
        videoView.start();
    }

    private void showStartButton() {
        startButton.setVisibility(VISIBLE);
    }

    /** Shows the player over the whole activity; returns the player that is full screen. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This stub moves the same view into the content view and returns it. GSYVideoPlayer
        // instead builds a second player instance for window full screen and returns that one, so
        // callers of the library get a different object.
        if (fullActivity != null) return this;
        Activity activity = activityOf(context);
        if (activity == null) throw new IllegalArgumentException("window full screen needs an Activity context");
        ViewGroup content = activity.findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent == null ? 0 : normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        moveTo(content, -1, new LayoutParams(MATCH, MATCH));

        normalOrientation = activity.getRequestedOrientation();
        if (lockLand) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        hidStatusBar = statusBar;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = activity.getActionBar();
        hidActionBar = actionBar && bar != null && bar.isShowing();
        if (hidActionBar) bar.hide();
        normalBackVisibility = backButton.getVisibility();
        backButton.setVisibility(VISIBLE);
        fullActivity = activity;

        GSYVideoManager.instance().setListener(this);
        if (callBack != null) callBack.onEnterFullscreen(url, title, this);
        return this;
    }

    private boolean exitWindowFullscreen() {
        Activity activity = fullActivity;
        if (activity == null) return false;
        fullActivity = null;
        int index = normalParent == null ? -1 : Math.min(normalIndex, normalParent.getChildCount());
        moveTo(normalParent, index, normalParams);
        normalParent = null;
        normalParams = null;

        activity.setRequestedOrientation(normalOrientation);
        if (hidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = activity.getActionBar();
        if (hidActionBar && bar != null) bar.show();
        backButton.setVisibility(normalBackVisibility);

        if (callBack != null) callBack.onQuitFullscreen(url, title, this);
        return true;
    }

    /**
     * Re-parents the player. The VideoView's surface goes away on detach, so the position and
     * the playing state are carried over and the video reopens there once the surface is back.
     */
    private void moveTo(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        boolean playing = videoView.isPlaying();
        int position = started ? videoView.getCurrentPosition() : 0;
        ViewGroup current = (ViewGroup) getParent();
        if (current != null) current.removeView(this);
        if (parent != null) parent.addView(this, index, params);
        if (started) {
            videoView.seekTo(position);
            if (playing) videoView.start();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onVideoPause() {
        resumeAfterPause = videoView.isPlaying();
        if (resumeAfterPause) {
            videoView.pause();
            showStartButton();
        }
    }

    @Override
    public void onVideoResume() {
        if (resumeAfterPause) {
            resumeAfterPause = false;
            startButton.setVisibility(GONE);
            videoView.start();
        }
    }

    @Override
    public void onVideoRelease() {
        exitWindowFullscreen();
        videoView.stopPlayback();
        started = false;
        resumeAfterPause = false;
        thumbContainer.setVisibility(VISIBLE);
        showStartButton();
    }

    @Override
    public boolean onBackFullWindow(Context context) {
        return fullActivity != null && fullActivity == activityOf(context) && exitWindowFullscreen();
    }
}
