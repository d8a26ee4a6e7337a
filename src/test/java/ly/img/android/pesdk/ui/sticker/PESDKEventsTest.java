/*
 * Maps FlipView to FlipViewCollection in ImplementationRegistry, then registers a FlipView with a
 * new StateManager2 and toggles horizontal flip on its TransformSettings. FlipViewCollection
 * appends a string to the view's heard list for each call it gets: apply for a direct call,
 * onFlipChanged for a deferred one, and add when the flip flag is already set at registration. The
 * tests compare the order of heard against the expected entries. They expect one direct call on
 * the thread that made the change, a deferred call on the main looper, a catch-up for a late
 * listener, silence after unregistering, and working delivery from a worker after a listener
 * threw.
 */
package ly.img.android.pesdk.ui.sticker;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.TestLicence;
import ly.img.android.consumer.ForEachAcceptor;
import ly.img.android.consumer.ForEachReporter;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.StateAwareSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The view under test is one FlipView, registered through the state manager.
 */
@RunWith(RobolectricTestRunner.class)
public class PESDKEventsTest {

    /** A listening object, like a layer that shows the horizontal flip. */
    public static class FlipView {
        /**
         * Records each call as a string, in the order the calls arrive.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * When true, apply throws before it records anything.
         */
        boolean fails;
    }

    /** Its handler collection, in the pattern of the program's own (CropLayer, FlipLayer). */
    public static class FlipViewCollection extends StateAwareSettings
            implements ForEachAcceptor<FlipView>, ForEachReporter<FlipView> {
        @Override
        public synchronized void add(Object item) {
            super.add(item);
            // When the horizontal flip flag is already set at registration, the new view hears a
            // catch-up entry.
            if (enabledFlags[lookupId("TransformSettings_HORIZONTAL_FLIP")]) {
                ((FlipView) item).heard.add("catch-up");
            }
        }

        @Override
        public void apply(FlipView view) {
            if (view.fails) {
                throw new IllegalStateException("the view fails");
            }
            // The thread's name shows which thread made the direct call.
            view.heard.add("direct on " + Thread.currentThread().getName());
        }

        @Override
        public void onFlipChanged(FlipView view) {
            // Records only whether the deferred call ran on the main looper.
            view.heard.add("deferred on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        }
    }

    private StateManager2 stateManager;
    private TransformSettings transform;
    private final FlipView view = new FlipView();

    @Before
    public void setUp() {
        TestLicence.load();
        // The mapping is put in place before the StateManager2 is created and the view registered.
        ImplementationRegistry.classMap.put(FlipView.class, FlipViewCollection.class);
        stateManager = new StateManager2();
        transform = stateManager.getStateModel(TransformSettings.class);
    }

    @Test
    public void aChangeReachesTheListenerOnceOnTheCallingThreadAndOnceDeferredOnTheMainThread() throws Exception {
        stateManager.register(view);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                transform.setFlipHorizontal(true);
            }
        }, "worker");
        worker.start();
        // After join the worker's change has returned; only the direct call has arrived, since the
        // main looper has not run yet.
        worker.join();
        assertEquals(Arrays.asList("direct on worker"), view.heard);

        // Running the main looper delivers the deferred call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("direct on worker", "deferred on main"), view.heard);
    }

    @Test
    public void aListenerRegisteredAfterTheChangeCatchesUp() {
        transform.setFlipHorizontal(true);
        stateManager.register(view);
        // Only the catch-up: no direct call was made, and the main looper is not idled in this
        // test.
        assertEquals(Arrays.asList("catch-up"), view.heard);
    }

    @Test
    public void aRemovedListenerHearsNothingMore() {
        stateManager.register(view);
        stateManager.unregister(view);
        transform.setFlipHorizontal(true);
        // The looper is idled so that a deferred call, if one were queued, would show up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<String>asList(), view.heard);
    }

    @Test
    public void aListenerThatThrowsLeavesTheEventsUsableOnOtherThreads() throws Exception {
        view.fails = true;
        stateManager.register(view);
        // Any exception from the failing listener that reaches this call is caught, and the test
        // carries on.
        try {
            transform.setFlipHorizontal(true);
        } catch (IllegalStateException expected) {
        }
        view.fails = false;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                transform.setFlipHorizontal(false);
            }
        }, "worker");
        // As a daemon the worker cannot keep the JVM alive if it blocks, and the join is limited
        // to five seconds.
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse("the worker waits for a lock that the failed delivery kept", worker.isAlive());
        // The earlier failed call recorded nothing and the main looper is not idled, so the
        // worker's direct call is the only entry.
        assertEquals(Arrays.asList("direct on worker"), view.heard);
    }
}
