package app.common.util.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.common.util.log.AppLogger;

/**
 * Touch listener that reports an upward fling on the view it is set on. Subclasses override
 * onSwipeTop.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    /**
     * view is the overlay that the listener is set on; lockType names its lock in the log.
     */
    public SwipeTouchListener(Context context, View view, String lockType) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                float distanceY = up.getY() - down.getY();
                if (Math.abs(distanceY) > Math.abs(up.getX() - down.getX())
                        && -distanceY > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    AppLogger.log("SwipeTouchListener", lockType + ": swipe top");
                    onSwipeTop();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeTop() {
    }
}
