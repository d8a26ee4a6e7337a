/*
 * Notifies registered listeners once on the main thread with the fixed constructor value after
 * delay calls stop arriving: each delay pushes a shared deadline forward, and a worker thread
 * polls it every millisecond. The worker then posts a check to the main looper that either
 * restarts the worker, when the deadline moved meanwhile, or notifies.
 */
package ly.img.android.pesdk.util;

import android.os.Handler;
import android.os.Looper;

public class EnumDebouncer<T extends Enum> {
    private Handler handler;
    private ListenerNotifier listeners;
    private volatile EnumDebouncer.WorkerThread worker;
    private volatile long deadline;
    /**
     * Set once in the constructor; every firing passes this same value.
     */
    private T value;


    public EnumDebouncer(T value) {
        this.value = value;
        listeners = new ListenerNotifier();
        handler = new Handler(Looper.getMainLooper());
    }

    private void startWorker() {
        if (worker == null) {
            worker = new WorkerThread();
            worker.start();
        }
    }

    private synchronized void fireListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker = null;
                if (isPending()) {
                    startWorker();
                } else {
                    listeners.notifyListeners(value);
                }
            }
        });
    }

    private synchronized boolean isPending() {
        return deadline > System.currentTimeMillis();
    }

    /**
     * Example: delay(200) at t=0 and delay(200) at t=150 give one notification shortly after
     * t=350.
     */
    public EnumDebouncer<T> delay(int millis) {
        deadline = System.currentTimeMillis() + millis;
        startWorker();

        return this;
    }

    public EnumDebouncer<T> addListener(Listener<T> listener) {
        // A listener already present is not added again, so it fires once per notification.
        listeners.addIfAbsent(listener);
        return this;
    }

    public interface Listener<T extends Enum> {
        public void onFired(T value);

    }

    private class ListenerNotifier extends LockedList<Listener<T>> {
        void notifyListeners(T value) {
            for (Listener<T> listener : this) {
                listener.onFired(value);
            }
        }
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
            fireListeners();
        }
    }

}
