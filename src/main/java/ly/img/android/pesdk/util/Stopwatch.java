/*
 * Logs the milliseconds elapsed since the last start, measured with elapsedRealtime, under tag
 * time together with the label; logElapsed may be called repeatedly.
 */
package ly.img.android.pesdk.util;

import android.os.SystemClock;
import android.util.Log;

public class Stopwatch {

    private long startTime = 0;
    private String label = "";

    public Stopwatch start(String label) {
        this.label = label;
        startTime = SystemClock.elapsedRealtime();
        return this;
    }

    public void logElapsed() {
        Log.i("time", "time: " + (SystemClock.elapsedRealtime() - startTime) + " name: " + label);
    }
}
