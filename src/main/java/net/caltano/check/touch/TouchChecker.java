package net.caltano.check.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Counts the touches the app gets. */
public class TouchChecker {
    private static TouchChecker instance;

    private int downCount;
    private int moveCount;

    /**
     * The context is unused. One instance is created per process.
     */
    public static synchronized TouchChecker getInstance(Context context) {
        if (instance == null) {
            instance = new TouchChecker();
        }
        return instance;
    }

    public void onTouch(View view, MotionEvent event) {
        // Only DOWN and MOVE are counted. Other actions leave both counts unchanged.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downCount++;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moveCount++;
        }
    }
}
