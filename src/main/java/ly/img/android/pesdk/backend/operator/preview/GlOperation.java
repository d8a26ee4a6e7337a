package ly.img.android.pesdk.backend.operator.preview;

import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * One step of the GL preview: takes the texture of the step before and returns its result.
 * {@link PreviewOperator} runs the steps in order on the GL thread.
 * An operation renders again only after {@link #release()} or after a step before it rendered.
 */
public abstract class GlOperation {
    protected int viewWidth;
    protected int viewHeight;

    private boolean needsInit = true;
    private volatile boolean renderRequired = true;
    private volatile boolean previewRequired = true;
    /**
     * Set when the last run produced a new result.
     */
    boolean rendered = false;
    PreviewOperator operator;

    /**
     * Takes the states the operation reads; called once, before the first render.
     */
    public abstract void initStates(StateManager2 stateHandler);

    /**
     * Creates the GL objects; called on the GL thread before the first render.
     */
    protected abstract void initOperation();

    protected abstract GlTexture render(GlTexture previewTexture);

    protected GlTexture runRender(GlTexture previewTexture) {
        if (needsInit) {
            needsInit = false;
            initOperation();
        }
        rendered = false;
        return render(previewTexture);
    }

    protected boolean isRenderRequired() {
        return renderRequired;
    }

    /**
     * Whether the input must be taken again.
     */
    protected boolean isPreviewRequired() {
        return previewRequired;
    }

    protected void beginRenderTarget() {
        previewRequired = false;
    }

    protected void endRenderTarget() {
        renderRequired = false;
        rendered = true;
    }

    /**
     * Drops the result, so that the next frame renders it again, and asks for that frame.
     */
    public void release() {
        invalidate();
        if (operator != null) {
            operator.onOperationReleased();
        }
    }

    void invalidate() {
        renderRequired = true;
        previewRequired = true;
    }
}
