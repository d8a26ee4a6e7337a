/*
 * Adapts GlFocusOperation to five focus callbacks. Each Object overload casts its argument and
 * calls the typed overload of another callback: notify goes to invalidateFocus, refresh to
 * notifyFocus, redraw to refreshFocus and invalidate to redrawFocus. Every typed overload,
 * including updateFocus, only releases the operation, so each callback ends in one release.
 */
package ly.img.android.pesdk.backend.operator.preview;

import ly.img.android.consumer.FocusInvalidateCall;
import ly.img.android.consumer.FocusNotifyCall;
import ly.img.android.consumer.FocusRedrawCall;
import ly.img.android.consumer.FocusRefreshCall;
import ly.img.android.consumer.FocusUpdateCall;
import ly.img.android.pesdk.backend.focus.mapping.FocusStateBase;

@Deprecated
public class GlFocusOperationAdapter extends FocusStateBase implements FocusNotifyCall, FocusRefreshCall, FocusUpdateCall<GlFocusOperation>, FocusRedrawCall, FocusInvalidateCall {
    @Override
    public void notifyFocus(Object focusOperation) {
        // The cast selects invalidateFocus(GlFocusOperation), so this call releases the operation
        // directly instead of looping through the Object overloads.
        invalidateFocus((GlFocusOperation) focusOperation);
    }

    public void notifyFocus(GlFocusOperation focusOperation) {
        focusOperation.release();
    }

    @Override
    public synchronized void add(Object item) {
        GlFocusOperation operation = (GlFocusOperation) item;
        super.add(operation);

        // Any one of the gradient radius, intensity, position or mode flags releases the newly
        // added operation; the ids are looked up after super.add registers it.
        if (flags[lookupId("FocusSettings_GRADIENT_RADIUS")] || flags[lookupId("FocusSettings_INTENSITY")]
                || flags[lookupId("FocusSettings_POSITION")] || flags[lookupId("FocusSettings_MODE")]) {
            operation.release();
        }
    }

    @Override
    public void refreshFocus(Object focusOperation) {
        notifyFocus((GlFocusOperation) focusOperation);
    }

    public void refreshFocus(GlFocusOperation focusOperation) {
        focusOperation.release();
    }

    public void updateFocus(GlFocusOperation focusOperation) {
        focusOperation.release();
    }

    @Override
    public void redrawFocus(Object focusOperation) {
        refreshFocus((GlFocusOperation) focusOperation);
    }

    public void redrawFocus(GlFocusOperation focusOperation) {
        focusOperation.release();
    }

    @Override
    public void invalidateFocus(Object focusOperation) {
        redrawFocus((GlFocusOperation) focusOperation);
    }

    public void invalidateFocus(GlFocusOperation focusOperation) {
        focusOperation.release();
    }
}
