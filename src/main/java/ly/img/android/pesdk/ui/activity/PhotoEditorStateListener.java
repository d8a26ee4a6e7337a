/*
 * Connects editor events to PhotoEditorActivity methods. Each consumer callback casts its source
 * to PhotoEditorActivity and runs the matching handle method directly on the calling thread. add
 * first calls UiStateHolder.add, then checks event flags and posts the matching activity calls to
 * the main thread. A source that is not a PhotoEditorActivity fails with a ClassCastException.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.consumer.ChunkConsumer;
import ly.img.android.consumer.CountConsumer;
import ly.img.android.consumer.ElementConsumer23;
import ly.img.android.consumer.ElementConsumer41;
import ly.img.android.consumer.MaskConsumer;
import ly.img.android.consumer.PixelConsumer;
import ly.img.android.consumer.TileConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class PhotoEditorStateListener
        extends UiStateHolder
        implements
            ElementConsumer23,
            ElementConsumer41,
            ChunkConsumer,
            CountConsumer,
            PixelConsumer,
            TileConsumer,
            MaskConsumer,
            ToolConsumer
{

    /**
     * onImageRectChanged and onTransformChanged both end in applyMenuTitle.
     */
    @Override
    public void onImageRectChanged(Object source) {
        handleMenuTitle((PhotoEditorActivity) source);
    }

    @Override
    public void onAcceptClicked(Object source) {
        // Accept locks the menu, which calls leaveTool(false) on the activity's menu state.
        handleLockMenu((PhotoEditorActivity) source);
    }

    @Override
    public void onCancelClicked(Object source) {
        // Cancel unlocks the menu with leaveTool(true).
        handleUnlockMenu((PhotoEditorActivity) source);
    }

    @Override
    public void onCloseClicked(Object source) {
        // Closing runs confirmClose, which may show the confirm dialog or finish the activity.
        handleConfirmClose((PhotoEditorActivity) source);
    }

    @Override
    public void onEnterGround(Object source) {
        handleDeselectLayer((PhotoEditorActivity) source);
    }

    @Override
    public void onSaveClicked(Object source) {
        handleSave((PhotoEditorActivity) source);
    }

    @Override
    public void onToolEvent(Object source) {
        // A tool event runs every activity action in one sequence.
        handleAllEvents((PhotoEditorActivity) source);
    }

    @Override
    public void onTransformChanged(Object source) {
        handleTitleUpdate((PhotoEditorActivity) source);
    }

    /**
     * The order is: deselect the layer, leaveTool(false), leaveTool(true), confirmClose, then
     * save. Each call runs whatever the previous one did.
     */
    public void handleAllEvents(final PhotoEditorActivity activity) {
        activity.deselectLayer(getLayerListSettings());
        activity.lockMenu();
        activity.unlockMenu();
        activity.confirmClose();
        activity.save();
    }

    public void handleDeselectLayer(final PhotoEditorActivity activity) {
        activity.deselectLayer(getLayerListSettings());
    }

    public void handleLockMenu(PhotoEditorActivity activity) {
        activity.lockMenu();
    }

    public void handleUnlockMenu(PhotoEditorActivity activity) {
        activity.unlockMenu();
    }

    public void handleConfirmClose(PhotoEditorActivity activity) {
        activity.confirmClose();
    }

    public void handleMenuTitle(PhotoEditorActivity activity) {
        activity.applyMenuTitle();
    }

    public void handleTitleUpdate(PhotoEditorActivity activity) {
        activity.applyMenuTitle();
    }

    public void handleSave(final PhotoEditorActivity activity) {
        activity.save();
    }

    @Override
    public synchronized void add(Object source) {
        final PhotoEditorActivity activity = (PhotoEditorActivity) source;
        super.add(source);

        // The flags array comes from UiStateHolder and is read only after super.add has returned;
        // each event name maps to its index through getStateIndex.
        boolean[] eventFlags = this.flags;
        if (eventFlags[getStateIndex("EditorShowState_IMAGE_RECT")]) {
            // Each set flag posts its own task, in this order: menu title, layer deselection,
            // lock, unlock, close, save. When several flags are set in one add, each task runs.
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    activity.applyMenuTitle();
                }
            });
        }

        if (eventFlags[getStateIndex("UiStateMenu_ENTER_GROUND")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    activity.deselectLayer(PhotoEditorStateListener.this.getLayerListSettings());
                }
            });
        }

        if (eventFlags[getStateIndex("UiStateMenu_ACCEPT_CLICKED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    activity.lockMenu();
                }
            });
        }

        if (eventFlags[getStateIndex("UiStateMenu_CANCEL_CLICKED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    activity.unlockMenu();
                }
            });
        }

        if (eventFlags[getStateIndex("UiStateMenu_CLOSE_CLICKED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    activity.confirmClose();
                }
            });
        }

        // The save task is posted last, after any close task from the same call.
        if (eventFlags[getStateIndex("UiStateMenu_SAVE_CLICKED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    activity.save();
                }
            });
        }
    }
}
