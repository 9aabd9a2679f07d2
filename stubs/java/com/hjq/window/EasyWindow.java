/*
 * Stand-in for EasyWindow (com.hjq.window.EasyWindow): a floating window over other apps. The
 * content view sits in a frame that is added through WindowManager as TYPE_APPLICATION_OVERLAY
 * (TYPE_PHONE before Android 8); when draggable, dragging moves the window, and cancel removes it.
 * Only the members this app calls. The real library is not served here.
 */
package com.hjq.window;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class EasyWindow<X extends EasyWindow<?>> {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final DragFrame frame;
    private boolean draggable;
    private boolean showing;

    @SuppressWarnings("deprecation")
    public EasyWindow(Application application) {
        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        frame = new DragFrame(application);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
    }

    /** Replaces the window's content; a showing window shows the new view at once. */
    public X setContentView(View view) {
        frame.removeAllViews();
        frame.addView(view);
        return self();
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        params.x = 0;
        params.y = 0;
        update();
        return self();
    }

    public X setDraggable() {
        draggable = true;
        return self();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            update();
            return;
        }
        windowManager.addView(frame, params);
        showing = true;
    }

    public void cancel() {
        if (!showing) return;
        windowManager.removeView(frame);
        showing = false;
    }

    private void update() {
        if (showing) windowManager.updateViewLayout(frame, params);
    }

    @SuppressWarnings("unchecked")
    private X self() {
        return (X) this;
    }

    /** The window's root: takes over a gesture that moves beyond the touch slop and drags the window. */
    private final class DragFrame extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;

        DragFrame(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!draggable) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(event);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    return Math.abs(event.getRawX() - downX) > touchSlop
                            || Math.abs(event.getRawY() - downY) > touchSlop;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!draggable) return super.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(event);
                    break;
                default:
                    break;
            }
            return true;
        }

        private void start(MotionEvent event) {
            downX = event.getRawX();
            downY = event.getRawY();
            startX = params.x;
            startY = params.y;
        }

        private void move(MotionEvent event) {
            int dx = Math.round(event.getRawX() - downX);
            int dy = Math.round(event.getRawY() - downY);
            // x and y count from the gravity's edge, so they grow away from a right or bottom edge.
            int gravity = Gravity.getAbsoluteGravity(params.gravity, getLayoutDirection());
            boolean fromRight = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            boolean fromBottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            params.x = fromRight ? startX - dx : startX + dx;
            params.y = fromBottom ? startY - dy : startY + dy;
            update();
        }
    }
}
