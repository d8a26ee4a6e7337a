package ly.img.android.pesdk.backend.model.state;

import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.util.WeightedAverage;

/**
 * ProgressState gives information about the current export state
 */
public class ProgressState extends StateModel<ProgressState.Status> {
    /**
     * Contains all events that are send by ProgressState
     */
    public enum Status {
        /**
         * The preview is busy
         */
        PREVIEW_BUSY,
        /**
         * The preview is idle
         */
        PREVIEW_IDLE,
        /**
         * Export was started
         */
        EXPORT_START,
        /**
         * Export finished
         */
        EXPORT_FINISH,
        /**
         * Export progress changed
         */
        EXPORT_PROGRESS
    }

    /**
     * Public callback interface to get current progress information
     */
    public interface ProgressListener {
        /**
         * Called on progress change
         *
         * @param progress the current progress
         */
        void onProgress(float progress);
    }

    private AtomicBoolean exportStarted = new AtomicBoolean(false);
    private AtomicBoolean finished = new AtomicBoolean(false);
    private WeightedAverage progressCounter = new WeightedAverage();
    private ProgressListener listener = null;

    /**
     * Create a new ProgressState.
     */
    public ProgressState() {
        super(Status.class);
    }

    /**
     * Set the progress to started
     */
    public void startExport() {
        // compareAndSet makes sure EXPORT_START is dispatched only once per export, even when
        // startExport is called repeatedly or concurrently.
        if (exportStarted.compareAndSet(false, true)) {
            dispatchEvent(ProgressState.Status.EXPORT_START);
        }
    }

    /**
     * Updates the progress state and notifies the listener on the main thread
     */
    public void updateProgress(int isFinished, int otherWeight, int weight) {
        // The three values are passed to the WeightedAverage unchanged. Each call dispatches
        // EXPORT_PROGRESS, whether or not a listener is set.
        progressCounter.addWeight(isFinished, otherWeight, weight);
        dispatchEvent(ProgressState.Status.EXPORT_PROGRESS);

        if (listener != null) {
            // The same task instance is posted on every update. It reads the listener again when
            // it runs, so a listener removed in the meantime is not called.
            TaskManager.runOnMainThread(progressTask);
        }
    }

    private TaskManager.MainThreadTask progressTask = new TaskManager.MainThreadTask() {
        @Override
        public void run() {
            ProgressListener currentListener = ProgressState.this.listener;
            if (currentListener != null) {
                currentListener.onProgress(ProgressState.this.getProgress());
            }
        }
    };

    /**
     * Sets the listener for progress changes
     *
     * @param progressListener the ProgressListener callback
     */
    public void addEventListener(ProgressListener progressListener) {
        // Only one listener is kept, and a new one replaces the old one. Passing null stops the
        // notifications.
        listener = progressListener;
    }

    /**
     * Called when the export process has finished
     */
    public synchronized void finishExport() {
        // Finishes only a started export. It resets the flag so the next startExport fires again,
        // and clears the counter only after EXPORT_FINISH has been dispatched.
        if (exportStarted.compareAndSet(true, false)) {
            dispatchEvent(ProgressState.Status.EXPORT_FINISH);
            progressCounter.clear();
        }
    }

    /**
     * Return true if the current export is still running
     *
     * @return still running
     */
    public boolean isExporting() {
        return exportStarted.get();
    }

    /**
     * By calling this you can get the current progress
     *
     * @return the current progress
     */
    public float getProgress() {
        return progressCounter.averageAsFloat();
    }

}
