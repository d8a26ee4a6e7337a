/*
 * Keeps one process-wide instance, created lazily from the app context, that wraps a sensor
 * OrientationEventListener. Each sensor reading is rounded to a quarter turn. When the result
 * differs from the stored orientation, it is stored in a static field and sent to a snapshot of
 * the listeners. Adding a listener enables the sensor if the device can detect orientation, and
 * removing the last listener disables it.
 */
package ly.img.android.pesdk.util;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.PesdkApi;

/**
 * Follows how the device is held, in quarter turns, and tells its listeners when that changes.
 * It listens to the sensor while it has listeners and until stop().
 */
public class OrientationManager {

    private static OrientationManager instance;
    /**
     * Static, so getCurrentOrientation works without an instance. It stays PORTRAIT until the
     * sensor reports a different quarter turn.
     */
    private static Orientation currentOrientation = Orientation.PORTRAIT;

    private final List<OrientationListener> listeners = new ArrayList<>();
    private final OrientationEventListener sensorListener;

    private OrientationManager(Context context) {
        sensorListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int angle) {
                // Readings taken while the device lies about flat arrive as ORIENTATION_UNKNOWN
                // and are skipped, so the last orientation stays.
                if (angle != ORIENTATION_UNKNOWN) {
                    setOrientation(Orientation.fromSensorAngle(angle));
                }
            }
        };
    }

    public static synchronized OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager(PesdkApi.getAppContext());
        }
        return instance;
    }

    public static Orientation getCurrentOrientation() {
        return currentOrientation;
    }

    public static Orientation getOrientation() {
        return getCurrentOrientation();
    }

    private void setOrientation(Orientation orientation) {
        if (orientation != currentOrientation) {
            currentOrientation = orientation;
            List<OrientationListener> copy;
            synchronized (listeners) {
                // Listeners are called on a copy, outside the lock, so a callback may add or
                // remove listeners without a ConcurrentModificationException.
                copy = new ArrayList<>(listeners);
            }
            for (OrientationListener listener : copy) {
                listener.onOrientationChanged(orientation);
            }
        }
    }

    public void addListener(OrientationListener listener) {
        synchronized (listeners) {
            // Duplicate adds are ignored, so a single removeListener undoes any number of adds of
            // the same listener.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        start();
    }

    public void removeListener(OrientationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                stop();
            }
        }
    }

    public void start() {
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void stop() {
        sensorListener.disable();
    }

    /**
     * The rotation in degrees that keeps a view upright on a device held this way.
     */
    public enum Orientation {
        PORTRAIT(0),
        LANDSCAPE(90),
        PORTRAIT_REVERSED(180),
        LANDSCAPE_REVERSED(270);

        private final int degree;

        Orientation(int degree) {
            this.degree = degree;
        }

        public int getDegree() {
            return degree;
        }

        /**
         * The sensor angle (clockwise turn of the device, 0 to 359) to the nearest quarter turn.
         */
        static Orientation fromSensorAngle(int angle) {
            // For example, angle 100 gives 1.11, which rounds to 1 and maps to index 3,
            // LANDSCAPE_REVERSED. Angle 350 rounds to 4, which is 0 after % 4 and gives PORTRAIT.
            // The mirrored index turns a clockwise device turn into the opposite view rotation.
            int quarter = Math.round(angle / 90f) % 4;
            return values()[(4 - quarter) % 4];
        }
    }

    public interface OrientationListener {
        void onOrientationChanged(Orientation orientation);
    }
}
