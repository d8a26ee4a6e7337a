/*
 * Adapts GlAdjustOperation to the adjustment notify and refresh callbacks: each callback releases
 * the operation it receives, and add registers an operation and releases it at once if the
 * preview-dirty flag is already set.
 */
package ly.img.android.pesdk.backend.operator.preview;

import ly.img.android.consumer.AdjustNotifyCall;
import ly.img.android.consumer.AdjustmentRefreshCall;
import ly.img.android.pesdk.backend.adjustment.operation.AbstractAdjustmentOperation;

@Deprecated
public class GlAdjustOperationAdapter extends AbstractAdjustmentOperation implements AdjustNotifyCall<GlAdjustOperation>, AdjustmentRefreshCall<GlAdjustOperation> {

    @Override
    public void notifyAdjust(GlAdjustOperation operation) {
        operation.release();
    }

    @Override
    public synchronized void add(Object item) {
        GlAdjustOperation operation = (GlAdjustOperation) item;
        super.add(operation);

        // The flag is looked up after super.add, so the operation stays registered even when it is
        // released here.
        if (enabledFlags[getIndex("ColorAdjustmentSettings_PREVIEW_DIRTY")]) {
            operation.release();
        }
    }

    @Override
    public void refreshAdjustment(GlAdjustOperation operation) {
        operation.release();
    }
}
