/*
 * Dispatches work to the main thread and to a lazily created singleton's keyed executor. enqueue
 * puts a task into an inbox and schedules KeyedExecutor.run on its one pool thread; each run moves
 * one inbox task into its key's queue, takes one pending key, and hands one task from that key's
 * queue to the GL thread or to a single-threaded serial executor. When a serial task finishes, its
 * key becomes pending again and run is rescheduled. initRenderer must precede releaseRenderer.
 */
package ly.img.android.pesdk.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import ly.img.android.gl.GlThread;

/**
 * This class manages the distribution of the tasks in this app.
 */
public class TaskManager {
    /**
     * Holds the count of available processors.
     */
    public final static int processorCount = countProcessors();
    /**
     * Contains the looper of the main thread.
     */
    private final static Looper mainLooper = Looper.getMainLooper();
    /**
     * Contains the handler which executes everything on the main thread.
     */
    private final static Handler mainHandler = new Handler(mainLooper);
    /**
     * Contains the current instance of this manger.
     */
    private static TaskManager instance;
    /**
     * Contains the executor which distributes the keyed tasks.
     */
    private KeyedExecutor executor;

    private static boolean started = false;

    private TaskManager() {
        executor = new KeyedExecutor();
    }

    /**
     * <p>Runs the {@link ly.img.android.pesdk.util.TaskManager.MainThreadTask} immediately if
     * called on the main thread, otherwise posts it to the main thread.
     * </p>
     *
     * @param task the task to perform on the main thread
     */
    public static void runOnMainThread(MainThreadTask task) {
        // Runs synchronously when already on the main looper's thread, so the task has finished on
        // return; from any other thread it is queued and runs later.
        if (isMainThread()) {
            task.run();
        } else {
            postToMainThread(task);
        }
    }

    public static void postToMainThread(MainThreadTask task) {
        mainHandler.post(task);
    }

    /**
     * <p>Returns the global instance of the TaskManager.</p>
     * <p>This method returns the same global instance every time, and can't be cleaned.</p>
     *
     * @return the TaskManager global instance.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * <p>Return true if the current worker is the ui worker or not.</p>
     *
     * @return true if the current worker is the ui worker.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == mainLooper;
    }

    /**
     * Returns the count of available processors; below API 17 the cpu entries in
     * /sys/devices/system/cpu/ are counted.
     *
     * @return The count of available processors.
     */
    @SuppressLint("NewApi")
    private static int countProcessors() {
        int count;

        // API 17 and above use the runtime's count; older devices count entries named cpu followed
        // by digits only, so cpu0 to cpu3 give 4 while cpufreq or cpuidle are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            count = Runtime.getRuntime().availableProcessors();
        } else {

            // Stays 1 when listing the directory throws, including when listFiles returns null and
            // reading its length fails.
            count = 1;
            try {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(new FileFilter() {
                    public boolean accept(File pathname) {
                        return Pattern.matches("cpu[0-9]+", pathname.getName());
                    }
                });
                count = files.length;
            } catch (Exception ignored) {
            }
        }

        return count;
    }

    /**
     * Initialise the renderer
     */
    public synchronized void initRenderer() {
        // Replaces any previous renderer; renderGl forwards setup only after this has run, and
        // releaseRenderer dereferences it directly.
        executor.glRenderer = new GlThread();
    }

    public synchronized void renderGl(EGL10 egl, EGLContext context, EGLDisplay display, EGLConfig config, int width) {
        if (executor.glRenderer != null) {
            executor.glRenderer.setup(egl, context, display, config, width);
        }
    }

    public void enqueue(KeyedTask task) {
        executor.enqueue(task);
    }

    @Override
    protected void finalize() throws Throwable {
        executor.shutdown();
        super.finalize();
    }

    public synchronized void releaseRenderer() {
        executor.glRenderer.stopRunning();
    }

    private static abstract class AbstractTask implements Runnable {

    }
    private static abstract class GlTask extends KeyedTask {

        protected GlTask() {
            super(null);
        }
    }

    public static abstract class ParallelTask extends KeyedTask {

        public ParallelTask(String key) {
            super(key);
        }

        @Override
        public boolean isSerial() {
            return false;
        }
    }

    public static abstract class SerialTask extends KeyedTask {

        public SerialTask(String key) {
            super(key);
        }

        @Override
        public boolean isSerial() {
            return true;
        }
    }

    /**
     * Two tasks are equal when they have the same concrete class and the same key; the key also
     * selects the per-key queue they join.
     */
    public static abstract class KeyedTask extends AbstractTask {
        private String key;

        public KeyedTask(String key) {
            this.key = key;
        }

        protected void postToMain(MainThreadTask task) {
            postToMainThread(task);
        }

        /**
         * True makes a newly queued task discard every task still waiting under the same key;
         * false appends it.
         */
        public abstract boolean isSerial();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            KeyedTask that = (KeyedTask) o;

            return key.equals(that.key);

        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    public static abstract class MainThreadTask extends AbstractTask {

    }

    private static class SingleThreadExecutor extends ThreadPoolExecutor {
        /**
         * Contains the time unit for the thread life time in pool.
         */
        private final static TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
        private KeyedExecutor owner;

        public SingleThreadExecutor(KeyedExecutor owner) {
            // Core size 0, at most one thread and an unbounded queue: a single thread is started
            // on demand, runs tasks one at a time in order and exits after 5 idle seconds.
            super(0, 1, 5, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>());
            this.owner = owner;
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            // The cast holds because only KeyedTask objects are submitted here; reporting the key
            // makes its next queued task eligible for dispatch.
            owner.onKeyFinished(((KeyedTask) r).key);
        }
    }

    /**
     * Submits itself as its own task with the same one-thread pool settings, so run executes on
     * one thread at a time while serialExecutor runs the actual work.
     */
    private static class KeyedExecutor extends ThreadPoolExecutor implements Runnable {
        /**
         * Contains the time unit for the thread life time in pool.
         */
        private final static TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
        private final ConcurrentLinkedQueue<KeyedTask> pendingTasks = new ConcurrentLinkedQueue<KeyedTask>();
        /**
         * Keys whose queue may hold work awaiting dispatch; a key is taken off when run polls it.
         */
        private final ConcurrentLinkedQueue<String> pendingKeys = new ConcurrentLinkedQueue<String>();
        private final HashSet<String> activeKeys = new HashSet<String>();
        private final HashMap<String, Queue<KeyedTask>> keyQueues = new HashMap<String, Queue<KeyedTask>>();
        /**
         * Guards the HashSet and HashMap, which are not thread-safe, and keeps the contains checks
         * and the add in markKeyPending together.
         */
        private Lock lock = new ReentrantLock();
        private SingleThreadExecutor serialExecutor;
        private GlThread glRenderer;

        public KeyedExecutor() {
            super(0, 1, 5, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>());
            glRenderer = null;
            serialExecutor = new SingleThreadExecutor(this);
        }

        private void markKeyPending(String key) {
            lock.lock();
            // Skips keys already pending or active, so several tasks arriving under one key add it
            // once from here.
            if (!activeKeys.contains(key) && !pendingKeys.contains(key)) {
                pendingKeys.add(key);
            }
            lock.unlock();
        }

        private void onKeyFinished(String key) {
            lock.lock();
            activeKeys.remove(key);
            // Re-added unconditionally; if the key's queue is empty by then, the next run finds no
            // task and the key is simply consumed.
            pendingKeys.add(key);
            lock.unlock();
            execute(this);
        }

        private Queue<KeyedTask> getKeyQueue(String key) {
            lock.lock();
            Queue<KeyedTask> keyTasks = keyQueues.get(key);
            if (keyTasks == null) {
                keyTasks = new ConcurrentLinkedQueue<KeyedTask>();
                keyQueues.put(key, keyTasks);
            }
            lock.unlock();
            return keyTasks;
        }

        public void enqueue(KeyedTask task) {
            if (task != null) {
                pendingTasks.add(task);
                // Each enqueue schedules exactly one run, and each run moves at most one inbox
                // task, so inbox and runs stay in step.
                execute(this);
            }
        }

        @Override
        public void run() {
            KeyedTask task = pendingTasks.poll();

            if (task != null) {
                Queue<KeyedTask> keyTasks = getKeyQueue(task.key);
                markKeyPending(task.key);

                // Example: tasks A1 and A2 still waiting under key a are cleared when serial task
                // A3 arrives, so only A3 runs; a parallel task would have been appended behind
                // them.
                if (task.isSerial()) {
                    int size = keyTasks.size();
                    if (size > 0) {
                        keyTasks.clear();
                    }
                    keyTasks.add(task);
                } else {
                    keyTasks.add(task);
                }
            }

            lock.lock();
            String key = pendingKeys.poll();
            lock.unlock();

            Queue<KeyedTask> keyTasks = null;
            if (key != null) {
                keyTasks = getKeyQueue(key);
            }

            KeyedTask pendingTask = null;
            if (keyTasks != null) {
                pendingTask = keyTasks.poll();
            }

            if (pendingTask != null) {

                // GL tasks go to the renderer's own queue when one exists and are not run
                // otherwise; they never pass through serialExecutor, so onKeyFinished is not
                // called for them.
                if (pendingTask instanceof GlTask) {
                    GlThread renderer = glRenderer;
                    if (renderer != null) {
                        renderer.enqueue(pendingTask);
                    }
                } else {
                    serialExecutor.execute(pendingTask);
                }

                // Rescheduled only after dispatching, so draining continues until a run finds no
                // pending key or task; later work restarts the chain through enqueue or
                // onKeyFinished.
                execute(this);
            }
        }
    }

}
