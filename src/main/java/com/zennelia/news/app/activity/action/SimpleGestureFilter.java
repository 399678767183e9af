/*
 * Turns a GestureDetector's callbacks into four swipe codes and a double-tap event for one
 * SimpleGestureListener. The owner must pass each MotionEvent to onTouchEvent. The detector then
 * calls onFling and onDoubleTap on this same object, which forward to the listener.
 */
package com.zennelia.news.app.activity.action;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touches into swipes (SWIPE_UP, the "next" gesture, is 1) and double taps.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // The fling's down event can be null, and without it there is no start point, so the fling
        // is left unhandled.
        if (start == null) {
            return false;
        }
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        // The longer axis decides the direction, and a tie counts as vertical. For example, dx 50
        // and dy -150 is vertical, and at 100 px or more and 100 px/s or more it reports SWIPE_UP,
        // since y shrinks upward.
        if (Math.abs(dy) >= Math.abs(dx)) {
            if (Math.abs(dy) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
        } else {
            if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Returning true consumes the double tap, so the detector treats it as handled.
        listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
