/*
 * Draws every ready layer from the layer list onto the bitmap produced by the previous operation.
 * It renders the upstream bitmap for the requested rect, sets up a canvas shifted so the rect's
 * top-left maps to the bitmap origin, then walks a copy of the layer settings. Bitmap layers may
 * return a new bitmap that replaces the working one, while canvas layers draw onto the current
 * canvas. Both receive a matrix built from the transform settings' rotation and horizontal flip
 * about the source rect centre, and the reported result rect is the previous rect passed through
 * that same transform.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Keep;

import java.math.BigDecimal;
import java.util.List;

import ly.img.android.pesdk.backend.layer.base.BitmapLayer;
import ly.img.android.pesdk.backend.layer.base.CanvasLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.layer.base.ReadyLayer;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.LayerSettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;

/**
 * Extends the raw Operation type, so each override casts the StateModel it receives to
 * LayerListSettings.
 */
public class LayerOperation extends Operation {
    @Keep
    public LayerOperation() {
        super(LayerListSettings.class);
    }

    protected BigDecimal estimateMemoryFactor(OperationList operationList, LayerListSettings layerListSettings) {
        // A factor of 3, which getNecessaryMemory compares with the factors of the other
        // operations in the chain.
        return new BigDecimal("3");
    }

    /**
     * Draws onto the upstream bitmap itself, so the returned output holds that bitmap or a
     * replacement returned by a bitmap layer.
     */
    protected OperationResult renderLayers(OperationList operationList, LayerListSettings layerListSettings, OperationRequest operationRequest) {
        OperationResult output = operationRequest.getOutput();
        OperationResult result = requestSourceAnswer(operationList, operationRequest.getRenderRequest());
        Rect rect = operationRequest.getRect();
        Bitmap bitmap = result.getBitmap();
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Translating by the negative rect origin lets layers draw in full-image coordinates while
        // the bitmap covers only rect; clipRect then limits drawing to that area.
        canvas.translate(-rect.left, -rect.top);
        canvas.clipRect(rect);

        List<LayerListSettings.LayerSettings> layerSettingsList = layerListSettings.getLayersCopy();
        // Throws unless getLayersCopy returned exactly a LayerSettingsList, not a subclass or
        // another List type.
        if (layerSettingsList.getClass() != LayerSettingsList.class) {
            throw new RuntimeException();
        }
        int jobs = 0;
        // sourceRect is the area before the transform and destRect the area after it, both at the
        // request's scale.
        Rect sourceRect = getPreviousResultRect(operationList, operationRequest.getScale());

        Rect destRect = getResultRect(operationList, operationRequest.getScale());

        TransformSettings transform = operationList.getState(TransformSettings.class);

        TransformMatrix transformMatrix = createTransformMatrix(transform, sourceRect);

        for (LayerListSettings.LayerSettings settings : layerSettingsList) {
            Layer layer;
            layer = settings.getLayer();
            // Progress on level 2 counts every entry, including those skipped below.
            setLevelProgress(operationList, 2, layerSettingsList.size(), jobs++);
            if (!(layer instanceof ReadyLayer)) {
                continue;
            }
            ReadyLayer readyLayer = (ReadyLayer) layer;

            Rect sourceRectCopy;
            Rect destRectCopy;
            // Ready layers receive the pre-transform source rect, others the transformed destRect;
            // both receive a copy of the request rect as destination.
            if (readyLayer.isReady()) {
                sourceRectCopy = RectPool.obtainCopy(sourceRect);
                destRectCopy = RectPool.obtainCopy(rect);
            } else {
                sourceRectCopy = RectPool.obtainCopy(destRect);
                destRectCopy = RectPool.obtainCopy(rect);
            }
            if (readyLayer instanceof BitmapLayer) {
                BitmapLayer bitmapLayer = (BitmapLayer) readyLayer;
                Bitmap rendered = bitmapLayer.renderBitmap(bitmap, sourceRectCopy, destRectCopy, transformMatrix);
                // When a bitmap layer returns a different bitmap, the canvas is rebuilt on it with
                // the same translate and clip so later layers draw onto the new one.
                if (rendered != bitmap) {
                    bitmap = rendered;
                    canvas = new Canvas(bitmap);
                    canvas.save();
                    canvas.translate(-rect.left, -rect.top);
                    canvas.clipRect(rect);
                }
            } else if (readyLayer instanceof CanvasLayer) {
                CanvasLayer canvasLayer = (CanvasLayer) readyLayer;
                canvasLayer.renderCanvas(canvas, sourceRectCopy, destRectCopy, transformMatrix);
            }
            // Rect copies go back to the pool after each layer, so a layer cannot rely on them
            // once it returns.
            RectPool.release(sourceRectCopy);
            RectPool.release(destRectCopy);

        }
        // The canvas is restored and detached before the bitmap is handed to the output.
        canvas.restore();
        canvas.setBitmap(null);
        output.setBitmap(bitmap);
        return output;
    }

    private TransformMatrix createTransformMatrix(TransformSettings transform, final Rect sourceRect) {
        TransformMatrix matrix = TransformMatrix.obtainIdentity();
        // Rotation comes first, then the horizontal flip, both about the source rect centre.
        matrix.postRotate(transform.getRotation(), sourceRect.centerX(), sourceRect.centerY());
        if (transform.isFlipHorizontal()) {
            matrix.postScale(-1, 1, sourceRect.centerX(), sourceRect.centerY());
        }
        return matrix;
    }

    public boolean isSettingsReady(LayerListSettings layerListSettings) {
        return true;
    }

    @Override
    protected OperationResult doOperation(OperationList operationList, StateModel layerListSettings, OperationRequest operationRequest) {
        return renderLayers(operationList, (LayerListSettings) layerListSettings, operationRequest);
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(OperationList operationList, StateModel layerListSettings) {
        return estimateMemoryFactor(operationList, (LayerListSettings) layerListSettings);
    }

    @Override
    public boolean isReady(StateModel layerListSettings) {
        return isSettingsReady((LayerListSettings) layerListSettings);
    }

    @Override
    protected String getIdentifier() {
        return this.getClass().getName();
    }

    @Override
    public Rect getResultRect(OperationList operationList, float maxScale) {
        TransformSettings transform = operationList.getState(TransformSettings.class);
        Rect sourceRect = getPreviousResultRect(operationList, maxScale);
        TransformMatrix transformMatrix = createTransformMatrix(transform, sourceRect);
        MultiRect outRect = transform.applyTransformer(MultiRect.obtain(), transformMatrix, sourceRect);
        Rect destRect = outRect.toRect();
        // The temporary MultiRect is recycled once it has been turned into a plain Rect.
        outRect.recycle2();
        return destRect;
    }
}
