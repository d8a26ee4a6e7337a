/*
 * Adapts GlClarityOperation to the clarity notify and adjustment refresh callbacks: each callback
 * releases the operation it receives, and add registers an operation and releases it at once if
 * the clarity flag is already set.
 */
package ly.img.android.pesdk.backend.operator.preview;

import ly.img.android.consumer.AdjustmentRefreshCall;
import ly.img.android.consumer.ClarityNotifyCall;
import ly.img.android.pesdk.backend.adjustment.operation.AbstractAdjustmentOperation;

@Deprecated
public class GlClarityOperationAdapter extends AbstractAdjustmentOperation implements ClarityNotifyCall<GlClarityOperation>, AdjustmentRefreshCall<GlClarityOperation> {

    @Override
    public void notifyClarity(GlClarityOperation clarityOperation) {
        clarityOperation.release();
    }

    @Override
    public synchronized void add(Object item) {
        GlClarityOperation operation = (GlClarityOperation) item;
        super.add(operation);

        // The flag is checked after super.add, so the operation stays registered even when it is
        // released here.
        if (enabledFlags[getIndex("ColorAdjustmentSettings_CLARITY")]) {
            operation.release();
        }
    }

    @Override
    public void refreshAdjustment(GlClarityOperation clarityOperation) {
        clarityOperation.release();
    }
}
