/*
 * Base for operations that render either directly or into an offscreen texture. renderCustom
 * records the isLast flag before calling runRender. render reads that flag and calls renderPass,
 * passing either false and null, or true and a reused view-sized offscreen texture.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.GLES20;

import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;

public abstract class GlScreenOperation extends GlOperation {
  private boolean isDirectRender;
  private GlRenderTexture offscreenTexture;

  @Override
  protected final GlTexture render(GlTexture previewTexture) {
    GlTexture outPutTexture;
    // renderPass gets true and the view-sized offscreen texture only when not rendering
    // directly. Otherwise it gets false and null.
    if (isDirectRender) {
      outPutTexture = renderPass(previewTexture, false, null);
    } else {
      // Created lazily once at view size and reused on later frames; it is not resized here.
      if (offscreenTexture == null) {
        offscreenTexture = new GlRenderTexture(viewWidth, viewHeight);
      }
      offscreenTexture.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
      outPutTexture = renderPass(previewTexture, true, offscreenTexture);
    }

    return outPutTexture;
  }

  protected abstract GlTexture renderPass(GlTexture previewTexture, boolean isLast, GlRenderTexture resultTexture);

  /**
   * Sets the field that render reads, so it must be assigned before runRender is called.
   */
  public GlTexture renderCustom(GlTexture previewTexture, boolean isLast) {
    this.isDirectRender = isLast;
    return super.runRender(previewTexture);
  }
}
