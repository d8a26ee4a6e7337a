/*
 * Blurs the preview texture around a focus shape taken from FocusSettings. When a preview is
 * required, render first copies the incoming texture into sourceTexture. When a render is
 * required, it turns the focus handle into pixel positions and a blur radius and calls the draw
 * method for the current mode. Each draw method normalises its values for its shader and runs two
 * passes: sourceTexture into blurTextureA, then blurTextureA into resultTexture. initStates must
 * supply the settings, and initOperation the shaders and textures, before render runs.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import ly.img.android.gl.input.GlInputTexture;
import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.colorfilter.BlurShader;
import ly.img.android.pesdk.backend.colorfilter.GrainShader;
import ly.img.android.pesdk.backend.colorfilter.InvertShader;
import ly.img.android.pesdk.backend.colorfilter.SepiaShader;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

public class GlFocusOperation extends GlOperation {
  /**
   * Both are filled by initStates; render reads the mode, intensity and handle from focusSettings
   * and the image rect from editorShowState.
   */
  private FocusSettings focusSettings;
  private EditorShowState editorShowState;


  private GlShader program;
  private GlInputTexture imageShader;
  private GrainShader linearShader;
  private BlurShader radialShader;
  private SepiaShader gaussianShader;
  private InvertShader mirroredShader;
  /**
   * View-sized targets: sourceTexture holds the copied preview, blurTextureA the first blur pass,
   * and resultTexture the second pass, which is also the returned output.
   */
  private GlRenderTexture sourceTexture;
  private GlRenderTexture resultTexture;
  private GlRenderTexture blurTextureA;

  /**
   * Shared by the mirrored, linear and gaussian draws; each one resets it with setRotate before
   * mapping its line endpoints.
   */
  private Matrix rotationMatrix = new Matrix();


  @Override
  public GlTexture render(GlTexture previewTexture) {
    // In NO_FOCUS mode the incoming texture is returned unchanged; in every other mode
    // resultTexture is returned, even on a frame where neither branch below ran.
    if (focusSettings.getMode() != FocusSettings.FocusMode.NO_FOCUS) {
      // The preview is copied with a plain textured full-screen quad, so the blur passes sample
      // the operation's own texture rather than the caller's.
      if (isPreviewRequired()) {
        beginRenderTarget();
        sourceTexture.attachSource(previewTexture);

        sourceTexture.bind();

        program.enable(imageShader);
        imageShader.setTexture(previewTexture);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        program.disable();

        sourceTexture.unbind();
      }
      if (isRenderRequired()) {
        blurTextureA.attachSource(previewTexture);
        resultTexture.attachSource(previewTexture);

        Rect rect = editorShowState.getImageRect();
        FocusSettings.FocusHandle focusHandle = focusSettings.createHandle(RectPool.obtain(0, 0, rect.width(), rect.height()));

        // The blur scales with the shorter image side, and the +1 keeps it above zero at zero
        // intensity; for a 1000x800 rect, strength is 800/20 = 40, and intensity 0.5 gives a blur
        // radius of 40*0.5+1 = 21.
        float strength = Math.min(rect.width(), rect.height()) / 20f;
        float blurRadius = strength * focusSettings.getIntensity() + 1f;

        // Radial, mirrored and gaussian pass the feather minus the gradient radius as the
        // soft-edge width, so a gradient of 100 px and a feather of 150 px give 50 px; linear
        // passes 0 and the raw feather instead.
        if (focusSettings.getMode() == FocusSettings.FocusMode.RADIAL) {

          drawRadial(
              sourceTexture,
              rect,
              blurRadius,
              focusHandle.getCenterXPx(),
              focusHandle.getCenterYPx(),
              focusHandle.getGradientRadiusPx(),
              focusHandle.getFeatherPx() - focusHandle.getGradientRadiusPx());
        } else if (focusSettings.getMode() == FocusSettings.FocusMode.MIRRORED) {

          drawMirrored(
              sourceTexture,
              rect,
              blurRadius,
              focusHandle.getCenterXPx(),
              focusHandle.getCenterYPx(),
              focusHandle.getAnglePx(),
              focusHandle.getGradientRadiusPx(),
              focusHandle.getFeatherPx() - focusHandle.getGradientRadiusPx());
        } else if (focusSettings.getMode() == FocusSettings.FocusMode.LINEAR) {

          drawLinear(
              sourceTexture,
              rect,
              blurRadius,
              focusHandle.getCenterXPx(),
              focusHandle.getCenterYPx(),
              focusHandle.getAnglePx(),
              0,
              focusHandle.getFeatherPx());
        } else if (focusSettings.getMode() == FocusSettings.FocusMode.GAUSSIAN) {

          drawGaussian(
              sourceTexture,
              rect,
              blurRadius,
              focusHandle.getCenterXPx(),
              focusHandle.getCenterYPx(),
              focusHandle.getAnglePx(),
              focusHandle.getGradientRadiusPx(),
              focusHandle.getFeatherPx() - focusHandle.getGradientRadiusPx());
        }

        endRenderTarget();
      }
      previewTexture = resultTexture;
    }


    return previewTexture;
  }

  /**
   * Converts pixel values to texture space: positions are divided by the source width or height,
   * and sizes by the shorter source side, so the shader gets scale-free values.
   */
  protected void drawRadial(
      GlTexture sourceTexture,
      Rect textureRect,
      float blurRadius,
      float focusX, float focusY,
      float area, float smoothness) {
    program.enable(radialShader);

    int sourceSizeW = sourceTexture.getWidth();
    int sourceSizeH = sourceTexture.getHeight();
    int sourceSizeMin = Math.min(sourceSizeW, sourceSizeH);


    // For a 1000x800 source, an area of 100 px becomes 100/800 = 0.125, and a focus at (500,400)
    // becomes (0.5,0.5).
    radialShader.setSize(area / sourceSizeMin);
    radialShader.setStartPosition(
        focusX / sourceSizeW,
        focusY / sourceSizeH);
    radialShader.setBlurRadius(blurRadius);
    radialShader.setGradientSize(smoothness / sourceSizeMin);
    radialShader.setTexSize(textureRect.width(), textureRect.height());

    // first blur pass
    blurTextureA.bind();
    // The two passes differ only in the sign of the x delta. The second pass reads blurTextureA,
    // so it must run after the first; swapping them would sample an unfilled texture.
    radialShader.setDelta(0.5f, 0.5f);

    radialShader.bindImage(sourceTexture);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    blurTextureA.unbind();

    // second blur pass
    resultTexture.bind();

    radialShader.setDelta(-0.5f, 0.5f);

    radialShader.bindImage(blurTextureA);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    resultTexture.unbind();

    program.disable();
  }



  protected void drawMirrored(
      GlTexture sourceTexture,
      Rect textureRect,
      float blurRadius,
      float focusX, float focusY,
      float areaHalfLength, float gradientRadius, float featherSize) {
    program.enable(linearShader);

    float[] line = new float[4];
    // The half-length is large enough that the line reaches past the edges of a typical preview.
    float iSize = 1000;

    line[0] = focusX - iSize;
    line[1] = focusY;

    line[2] = focusX + iSize;
    line[3] = focusY;

    // With the focus at (500,400) and an angle of 90, the endpoint (-500,400) maps to (500,-600),
    // and (1500,400) maps to (500,1400).
    rotationMatrix.setRotate(areaHalfLength, focusX, focusY);

    rotationMatrix.mapPoints(line);

    int sourceSizeW = sourceTexture.getWidth();
    int sourceSizeH = sourceTexture.getHeight();
    int sourceSizeMin = Math.min(sourceSizeW, sourceSizeH);

    linearShader.setStartPosition(
        line[0] / sourceSizeW,
        line[1] / sourceSizeH);


    linearShader.setEndPosition(
        line[2] / sourceSizeW,
        line[3] / sourceSizeH);


    linearShader.setBlurRadius(blurRadius);
    // Both widths are divided by the shorter source side, like the radial size, so they stay
    // proportional on non-square images.
    linearShader.setSize(gradientRadius / sourceSizeMin);
    linearShader.setGradientSize(featherSize / sourceSizeMin);
    linearShader.setTexSize(textureRect.width(), textureRect.height());

    // first blur pass
    blurTextureA.bind();
    linearShader.setDelta(0.5f, 0.5f);
    linearShader.bindImage(sourceTexture);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    blurTextureA.unbind();

    // second blur pass
    resultTexture.bind();
    linearShader.setDelta(-0.5f, 0.5f);
    linearShader.bindImage(blurTextureA);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    resultTexture.unbind();
    program.disable();
  }

  /**
   * Here the line runs from the focus point to a point featherSize pixels above it, so after
   * rotation its length equals the feather width.
   */
  protected void drawLinear(
      GlTexture sourceTexture,
      Rect textureRect,
      float blurRadius,
      float focusX, float focusY,
      float areaHalfLength,
      float gradientRadius, float featherSize) {
    program.enable(mirroredShader);

    float[] line = new float[4];

    line[0] = focusX;
    line[1] = focusY;

    line[2] = focusX;
    // With the focus at (500,400) and a feather of 150, the end starts at (500,250) before
    // rotation.
    line[3] = focusY - featherSize;

    rotationMatrix.setRotate(areaHalfLength, focusX, focusY);

    rotationMatrix.mapPoints(line);

    int sourceSizeW = sourceTexture.getWidth();
    int sourceSizeH = sourceTexture.getHeight();

    // Only position normalisation applies here; no size or gradient width is sent to this shader.
    mirroredShader.setStartPosition(
        line[0] / sourceSizeW,
        line[1] / sourceSizeH);


    mirroredShader.setEndPosition(
        line[2] / sourceSizeW,
        line[3] / sourceSizeH);


    mirroredShader.setBlurRadius(blurRadius);
    mirroredShader.setTexSize(textureRect.width(), textureRect.height());

    // first blur pass
    blurTextureA.bind();
    mirroredShader.setDelta(0.5f, 0.5f);
    mirroredShader.bindImage(sourceTexture);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    blurTextureA.unbind();

    // second blur pass
    resultTexture.bind();
    mirroredShader.setDelta(-0.5f, 0.5f);
    mirroredShader.bindImage(blurTextureA);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    resultTexture.unbind();
    program.disable();
  }

  /**
   * Passes only the blur radius and texture size to gaussianShader, then runs the same two passes
   * as the other modes.
   */
  protected void drawGaussian(
      GlTexture sourceTexture,
      Rect textureRect,
      float blurRadius,
      float focusX, float focusY,
      float areaHalfLength, float gradientRadius, float featherSize) {
    program.enable(gaussianShader);

    float[] line = new float[4];

    line[0] = focusX - 1000;
    line[1] = focusY;

    line[2] = focusX + 1000;
    line[3] = focusY;

    rotationMatrix.setRotate(areaHalfLength, focusX, focusY);

    rotationMatrix.mapPoints(line);


    gaussianShader.setBlurRadius(blurRadius);

    gaussianShader.setTexSize(textureRect.width(), textureRect.height());

    // first blur pass
    blurTextureA.bind();
    gaussianShader.setDelta(0.5f, 0.5f);
    gaussianShader.bindImage(sourceTexture);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    blurTextureA.unbind();

    // second blur pass
    resultTexture.bind();
    gaussianShader.setDelta(-0.5f, 0.5f);
    gaussianShader.bindImage(blurTextureA);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    resultTexture.unbind();
    program.disable();
  }



  /**
   * Must run before render, which dereferences both fields without a null check.
   */
  @Override
  public void initStates(StateManager2 stateHandler) {
    this.editorShowState = stateHandler.getState(EditorShowState.class);
    this.focusSettings = stateHandler.getSettings(FocusSettings.class);
  }

  /**
   * All three targets are allocated once at viewWidth x viewHeight, with linear filtering and edge
   * clamping, so samples taken past the border repeat edge pixels instead of wrapping around.
   */
  @Override
  protected void initOperation() {
    program = new GlShader(GlShader.DEFAULT_TEX_COORDS, true);

    imageShader = new GlInputTexture();

    linearShader = new GrainShader();
    radialShader = new BlurShader();
    gaussianShader = new SepiaShader();
    mirroredShader = new InvertShader();

    sourceTexture = new GlRenderTexture(viewWidth, viewHeight);
    blurTextureA = new GlRenderTexture(viewWidth, viewHeight);
    resultTexture = new GlRenderTexture(viewWidth, viewHeight);

    sourceTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    blurTextureA.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    resultTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
  }

  @Override
  public void release() {
    super.release();
  }
}
