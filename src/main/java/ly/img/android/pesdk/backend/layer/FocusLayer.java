/*
 * Drives FocusLayer2 items from focus setting flags. In add, the reset and refresh are posted to
 * the main thread, while showFocus runs directly on the calling thread. Each Object callback casts
 * its argument and calls the typed method of the same name: handle, receive and visit show the
 * focus, listen refreshes, announce resets and then refreshes, and observe resets.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.consumer.ForEachAnnouncer;
import ly.img.android.consumer.ForEachFocusHandler;
import ly.img.android.consumer.ForEachListener;
import ly.img.android.consumer.ForEachObserver;
import ly.img.android.consumer.ForEachReceiver;
import ly.img.android.consumer.ForEachVisitor;
import ly.img.android.pesdk.backend.focus.mapping.FocusStateBase;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Forwards changes of the focus settings to {@link FocusLayer2} instances:
 * - resets the focus state when the mode was changed
 * - shows the focus when the gradient radius or the position was changed
 * - refreshes the focus when the intensity was changed
 */
@Deprecated
public class FocusLayer extends FocusStateBase
        implements ForEachFocusHandler,
        ForEachListener,
        ForEachObserver<FocusLayer2>,
        ForEachReceiver,
        ForEachVisitor,
        ForEachAnnouncer {

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void add(Object layer) {
        // Throws ClassCastException for anything that is not a FocusLayer2.
        final FocusLayer2 focusLayer = (FocusLayer2) layer;
        super.add(focusLayer);

        // Each flag check is independent, so one add can post two tasks and also call showFocus.
        if (flags[lookupId("FocusSettings_MODE")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    focusLayer.resetFocusState();
                }
            });
        }

        // Either flag is enough, and showFocus is still called only once when both are set.
        if (flags[lookupId("FocusSettings_GRADIENT_RADIUS")] || flags[lookupId("FocusSettings_POSITION")]) {
            focusLayer.showFocus();
        }

        if (flags[lookupId("FocusSettings_INTENSITY")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    focusLayer.onRefresh();
                }
            });
        }
    }

    @Override
    public void handle(Object layer) {
        handle((FocusLayer2) layer);
    }

    public void receive(FocusLayer2 layer) {
        layer.showFocus();
    }

    @Override
    public void listen(Object layer) {
        listen((FocusLayer2) layer);
    }

    public void visit(FocusLayer2 layer) {
        layer.showFocus();
    }

    public void observe(FocusLayer2 layer) {
        layer.resetFocusState();
    }

    @Override
    public void receive(Object layer) {
        receive((FocusLayer2) layer);
    }

    /**
     * The reset runs before the refresh.
     */
    public void announce(FocusLayer2 layer) {
        layer.resetFocusState();
        layer.onRefresh();
    }

    @Override
    public void visit(Object layer) {
        visit((FocusLayer2) layer);
    }

    public void handle(FocusLayer2 layer) {
        layer.showFocus();
    }

    @Override
    public void announce(Object layer) {
        announce((FocusLayer2) layer);
    }

    public void listen(FocusLayer2 layer) {
        layer.onRefresh();
    }

}
