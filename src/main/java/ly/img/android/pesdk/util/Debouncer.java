/*
 * Coalesces bursts of schedule calls: each call pushes one shared deadline forward and records its
 * value once, and a worker thread sleeps in 1 ms steps until the deadline passes, then posts to
 * the main looper. There, if the deadline moved again meanwhile, a new worker starts; otherwise
 * each collected value is removed and passed to the callback. setCallback must be called before
 * the first firing.
 */
package ly.img.android.pesdk.util;

import android.os.Handler;
import android.os.Looper;

public class Debouncer<T> {
    private Handler handler;
    private Callback<T> callback;
    private WeakRefList<T> values = new WeakRefList<T>() {
    };
    private volatile Debouncer<T>.WorkerThread worker;
    /**
     * Example: schedule(300, a) at t=1000 sets 1300; schedule(300, b) at t=1200 moves it to 1500,
     * so a and b each fire once after 1500.
     */
    private volatile long deadline;


    public Debouncer() {
        handler = new Handler(Looper.getMainLooper());
    }

    private void startWorker() {
        if (worker == null) {
            worker = new WorkerThread();
            worker.start();
        }
    }

    private synchronized void fireCallback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker = null;
                if (isPending()) {
                    startWorker();
                } else {
                    for (T value : values) {
                        values.remove(value);
                        callback.onFired(value);
                    }
                }
            }
        });
    }

    private synchronized boolean isPending() {
        return deadline > System.currentTimeMillis();
    }

    public Debouncer schedule(int millis, T value) {
        deadline = System.currentTimeMillis() + millis;
        values.addIfAbsent(value);
        startWorker();
        return this;
    }

    public Debouncer setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback<T> {
        public void onFired(T value);

    }

    private class WorkerThread extends Thread implements Runnable {
        @Override
        public void run() {
            super.run();

            while (isPending()) {
                try {
                    sleep(1);
                } catch (InterruptedException ignored) {
                }
            }
            fireCallback();
        }
    }

}
