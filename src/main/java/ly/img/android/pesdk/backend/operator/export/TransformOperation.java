/*
 * Passes the requested area upstream with a matrix for the transform settings' rotation and
 * horizontal flip, built about the centre of the previous result rect, and returns the bitmap that
 * comes back. It draws nothing itself, and its result rect is the upstream rect unchanged.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Rect;
import android.support.annotation.Keep;

import java.math.BigDecimal;

import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;

/**
 * Extends the raw Operation type, so each override casts its StateModel to TransformSettings.
 */
public class TransformOperation extends Operation {
    @Keep
    public TransformOperation() {
        super(TransformSettings.class);
    }

    protected BigDecimal estimateMemoryFactor(OperationList operationList, TransformSettings transformSettings) {
        // The lowest factor in these operations, so it never raises getNecessaryMemory above the
        // others.
        return new BigDecimal("1");
    }

    protected OperationResult renderTransform(final OperationList operationList, final TransformSettings transformSettings, final OperationRequest operationRequest) {
        OperationResult output = operationRequest.getOutput();

        OperationRequest renderRequest = operationRequest.getRenderRequest();
        // The source rect is always read at scale 1, whatever scale the request carries.
        Rect sourceRect = getPreviousResultRect(operationList);

        TransformMatrix matrix = TransformMatrix.obtainIdentity();
        matrix.postRotate(transformSettings.getRotation(), sourceRect.centerX(), sourceRect.centerY());
        if (transformSettings.isFlipHorizontal()) {
            matrix.postScale(-1, 1, sourceRect.centerX(), sourceRect.centerY());
        }
        // A copy is attached to the render request; both matrices are recycled once the source
        // answer has been received.
        TransformMatrix srcMatrix = matrix.copy();


        renderRequest.setTransform(srcMatrix);
        // The upstream bitmap is placed in the output as it is.
        output.setBitmap(requestSourceAnswer(operationList, renderRequest).getBitmap());

        matrix.recycle();
        srcMatrix.recycle();
        return output;
    }

    public boolean isSettingsReady(TransformSettings transformSettings) {
        return true;
    }

    @Override
    protected OperationResult doOperation(OperationList operationList, StateModel transformSettings, OperationRequest operationRequest) {
        return renderTransform(operationList, (TransformSettings) transformSettings, operationRequest);
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(OperationList operationList, StateModel transformSettings) {
        return estimateMemoryFactor(operationList, (TransformSettings) transformSettings);
    }

    @Override
    public boolean isReady(StateModel transformSettings) {
        return isSettingsReady((TransformSettings) transformSettings);
    }

    @Override
    protected String getIdentifier() {
        return this.getClass().getName();
    }

    @Override
    public Rect getResultRect(OperationList operationList, float maxScale) {
        // Reports the upstream rect unchanged, while LayerOperation reports the transformed area.
        return getPreviousResultRect(operationList, maxScale);
    }
}
