package ly.img.android.pesdk.ui.panels;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** The panel tests' one touch: a single-pointer event of the action at (x, y), dispatched to the view. */
final class Touches {
    private Touches() {
    }

    static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
