package ly.img.android.pesdk.backend.layer.base;

import android.opengl.GLES20;

import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.input.GlInputTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * Layer for preview and export which renders the output frame from given source using gl-shaders
 */

public abstract class ShaderLayer extends AsyncLayer {

    private GlShader shaderProgram;
    private GlInputTexture quad;
    /**
     * init() is deferred to the first draw, so GL objects are created while drawing rather than in
     * the constructor.
     */
    private boolean needsInit = true;

    /**
     * @param stateManager is needed.
     */
    public ShaderLayer(StateManager2 stateManager) {
        super(stateManager);
    }

    /**
     * Is only called once, before the first draw of the Layer.
     */
    @Override
    public void init() {
        shaderProgram = new GlShader(GlShader.DEFAULT_VERTEX_DATA, true);
        quad = new GlInputTexture();
    }

    /**
     * If a new Rendering frame should be draw - called once per frame.
     *
     * @param sourceTex source input texture
     * @see #onChange()
     */
    protected abstract void onDraw(GlTexture sourceTex);

    /**
     * Passes the GL-Texture to the layer
     *
     * @param sourceTex source gl-texture
     * @param width     the whole width
     * @param height    the whole height
     */
    public void draw(final GlTexture sourceTex, int width, int height) {
        // Bounds always start at the origin and cover the whole target; e.g. 1080 by 1920 gives
        // Rect(0, 0, 1080, 1920).
        bounds.set(0, 0, width, height);

        if (needsInit) {
            init();
            needsInit = false;
        }

        // The source is copied through the default shader only in canvas mode 16; onDraw runs in
        // every mode.
        if (showState.hasCanvasMode(16)) {
            shaderProgram.enable(quad);
            quad.setTexture(sourceTex);
            // Four vertices drawn as a triangle strip form the two triangles of the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shaderProgram.disable();
        }

        onDraw(sourceTex);
    }

    /**
     * Reports a change of the layer.
     *
     * @see #onDraw(GlTexture)
     */
    public abstract boolean onChange();

}
