package ly.img.android.pesdk.backend.model.rect;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * What an export operation is asked to render: the area (in the coordinates of the result, scaled
 * down by the sample size), the sample size and the transform (rotation, flip) that maps the image
 * onto the result. An operation asks its predecessor through a copy, the source request.
 */
public class OperationRequest {
    private final boolean previewMode;
    private boolean forceGPU = false;
    private Rect rect = null;
    private int sampleSize = 1;
    private TransformMatrix transform = null;

    public OperationRequest(boolean previewMode) {
        this.previewMode = previewMode;
    }

    private OperationRequest(OperationRequest source) {
        previewMode = source.previewMode;
        forceGPU = source.forceGPU;
        rect = source.rect == null ? null : new Rect(source.rect);
        sampleSize = source.sampleSize;
        transform = source.transform;
    }

    public OperationRequest build() {
        return this;
    }

    public OperationRequest getRequest() {
        return this;
    }

    /**
     * A copy of this request, to be changed and sent to the previous operation.
     */
    public OperationRequest getRenderRequest() {
        return new OperationRequest(this);
    }

    public OperationRequest getSourceRequest() {
        return getRenderRequest();
    }

    public OperationRequest getRegionRequest() {
        return getRenderRequest();
    }

    /**
     * A new, empty result for this request.
     */
    public OperationResult getResult() {
        return new OperationResult();
    }

    public OperationResult getOutput() {
        return getResult();
    }

    public OperationResult createResult() {
        return getResult();
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public RectF getBounds() {
        return new RectF(rect);
    }

    public float getScale() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setLevel(int level) {
        setSampleSize(level);
    }

    public TransformMatrix getTransform() {
        return transform;
    }

    public void setTransform(TransformMatrix transform) {
        this.transform = transform;
    }

    public void setForceGPU(boolean forceGPU) {
        this.forceGPU = forceGPU;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }
}
