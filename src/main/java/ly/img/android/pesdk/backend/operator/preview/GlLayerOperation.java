/*
 * Composites the preview with its layer list into a view-sized buffer, optionally samples pixels
 * for the color pipette, and draws the result. renderPass builds the combined transform, runs the
 * mask pass into a framebuffer, and draws each layer with premultiplied-alpha blending.
 * ShaderLayers that report a change get a fresh buffer from swapBufferTextures. bufferTextureB is
 * then read for the pipette and drawn, either into the given render texture or into the current
 * target. initStates and initOperation must both run before renderPass.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.List;

import ly.img.android.PesdkApi;
import ly.img.android.ResourceIds;
import ly.img.android.gl.PixelBuffer;
import ly.img.android.gl.input.GlInputTexture;
import ly.img.android.gl.program.GlBlendPass;
import ly.img.android.gl.program.GlFrameBuffer;
import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.layer.base.ShaderLayer;
import ly.img.android.pesdk.backend.layer.base.SizedLayer;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.BitmapLoader;

public class GlLayerOperation extends GlScreenOperation {
  /**
   * Half the pipette sample window, 7 dp rounded to pixels; at density 2 this gives padding 14 and
   * gridSize 29.
   */
  private static int padding =
      Math.round(7 * PesdkApi.getResources().getDisplayMetrics().density);
  private static int gridSize = (padding * 2 + 1);
  private EditorShowState editorShowState;
  private LayerListSettings layerListSettings;
  private ColorPipetteState colorPipetteState;
  private GlBlendPass maskProgram;
  private GlShader blendProgram;
  private GlShader outputProgram;
  private GlInputTexture inputMesh;

  private GlRenderTexture bufferTextureA;
  private GlRenderTexture bufferTextureB;
  private GlTexture lutTexture;

  private GlFrameBuffer blendOperation;
  /**
   * Holds one gridSize x gridSize block, for example 29*29 = 841 ints.
   */
  private int[] pixelBuffer = new int[gridSize * gridSize];
  private MultiRect layerMatrix = MultiRect.obtainPermanent();
  private TransformMatrix transformMatrix = TransformMatrix.create();
  private PixelBuffer pipetteBitmapBuffer = new PixelBuffer(gridSize, gridSize);

  /**
   * Unbinds B, marks A dirty, then swaps the two fields and returns the new A (the old B), so a
   * changed ShaderLayer draws into the buffer that was not current.
   */
  private final GlRenderTexture swapBufferTextures() {
    GlRenderTexture tmp = bufferTextureA;

    bufferTextureB.unbind();
    bufferTextureA.setDirty(true);

    bufferTextureA = bufferTextureB;
    bufferTextureB = tmp;
    return bufferTextureA;
  }

  @Override
  public GlTexture renderPass(
      GlTexture sourceTexture,
      boolean directRender,
      GlRenderTexture glRenderTexture
  ) {
    GlRenderTexture resultTexture = null;

    // The editor transformation comes first and the source texture's own transform, if any, is
    // post-concatenated, so the texture transform is applied after it.
    transformMatrix.set(editorShowState.getTransformation());
    TransformMatrix imgTranslationMat = sourceTexture.getTransform();
    if (imgTranslationMat != null) {
      transformMatrix.postConcat(imgTranslationMat);
    }
    maskProgram.prepare(
        editorShowState.getImageFloatRect(),
        transformMatrix,
        viewWidth,
        viewHeight);


    blendOperation
        .prepare(editorShowState.getTransformedRect(transformMatrix, layerMatrix), viewWidth, viewHeight)
        .bind();

    // For PNG images, lutTexture is tiled under the image first; blendProgram's texture
    // coordinates run 0..6 and lutTexture wraps with GL_REPEAT, so the bitmap repeats 6 times
    // along each axis.
    if (editorShowState.isImagePng()) {
      blendProgram.enable(inputMesh);
      inputMesh.setTexture(lutTexture);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      blendProgram.disable();
    }

    final boolean maskMode = editorShowState.hasCanvasMode(16);
    final boolean pngMode = editorShowState.hasCanvasMode(32);

    // With canvas mode 16 set, the framebuffer is unbound before the mask pass instead of after
    // it, so the mask is drawn to whatever target is current rather than into blendOperation.
    if (maskMode) {
      blendOperation.unbind();
    }
    bufferTextureB.setDirty(true);
    maskProgram.enable(inputMesh);
    inputMesh.setTexture(sourceTexture);
    maskProgram.apply();
    maskProgram.disable();
    if (!maskMode) {
      blendOperation.unbind();
    }

    // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the premultiplied-alpha over operator; it is set again
    // after every layer because a layer may change the blend function while drawing.
    int layerRenderFlag = GLES20.GL_BLEND;
    GLES20.glEnable(layerRenderFlag);
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    List<LayerListSettings.LayerSettings> layerList = layerListSettings.getLayers();
    int layerCount = layerList.size();
    for (int i = 0; i < layerCount; i++) {
      try {
        Layer layer = layerList.get(i).getLayer();
        // A layer is processed when it is not valid or when canvas mode 32 is off; with mode 32
        // on, valid layers are skipped.
        if (!layer.isValid() || !pngMode) {
          if (layer instanceof SizedLayer) {
            ((SizedLayer) layer).setImageSize(viewWidth, viewHeight);
          } else if (layer instanceof ShaderLayer) {
            ShaderLayer shaderLayer = (ShaderLayer) layer;
            GlRenderTexture renderTexture = null;
            // Only a ShaderLayer that reports a change gets a swapped buffer; otherwise it draws
            // with a null texture.
            if (shaderLayer.onChange()) {
              renderTexture = swapBufferTextures();
            }

            shaderLayer.draw(renderTexture, viewWidth, viewHeight);
          }
        }
      } catch (Exception e) {
        // A failing layer is logged and skipped, so the remaining layers and the output pass still
        // run.
        e.printStackTrace();
      }
      GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }
    bufferTextureB.unbind();


    // When the flag is set, the given texture is bound so that the output draw below lands in it
    // and it is returned; otherwise the output goes to the current target and null is returned.
    if (directRender) {
      resultTexture = glRenderTexture;
      resultTexture.bind();
    }

    if (colorPipetteState.active) {
      boolean smooth = colorPipetteState.consumePositionChange();
      int posX = Math.round(colorPipetteState.getPipetteX()) - padding;
      // GL rows count from the bottom, so the pipette's y is flipped; with a height of 1000, a
      // pipette y of 100 and padding 14, posY = round(899) - 14 = 885.
      int posY = Math.round(bufferTextureB.getHeight() - 1 - colorPipetteState.getPipetteY()) - padding;
      bufferTextureB.readPixels(pipetteBitmapBuffer, posX, posY, gridSize, gridSize);
      int[] pixels = pipetteBitmapBuffer.pixels;
      int[] bytes = new int[pixels.length];

      // Swap red and blue, force full alpha and flip the rows vertically
      int ll = 0;
      // ll always equals l. A pixel 0x00332211 becomes 0xFF112233: the low and high colour bytes
      // swap, green stays, and alpha is forced to 0xFF.
      for (int l = 0; l < pipetteBitmapBuffer.height; l++, ll++) {
        for (int k = 0; k < pipetteBitmapBuffer.width; k++) {
          int bbre = pixels[l * pipetteBitmapBuffer.width + k];
          int bbrgb = 0;
          bbrgb |= 0xFF000000;               //A
          bbrgb |= (bbre << 16) & 0x00FF0000;//R
          bbrgb |= bbre & 0x0000FF00;//G
          bbrgb |= (bbre >> 16) & 0x000000FF;//B
          // Source row l goes to row height-1-l, so row 0 of the read block ends up last.
          int bbi = (pipetteBitmapBuffer.height - ll - 1) * pipetteBitmapBuffer.width + k;
          bytes[bbi] = bbrgb;
        }
      }
      colorPipetteState.setPixels(bytes, gridSize, gridSize);

      // consumePositionChange decides whether the sampled color is refreshed (smoothed) or the
      // smoothing is reset.
      if (smooth) {
        colorPipetteState.refreshColor();
      } else {
        colorPipetteState.resetSmoothColor();
      }
    }

    // Draws the composited bufferTextureB as a full-screen quad into whichever target is bound at
    // this point.
    outputProgram.enable(inputMesh);
    inputMesh.setTexture(bufferTextureB);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    outputProgram.disable();

    if (directRender) {
      resultTexture.unbind();
    } else {
      resultTexture = null;
    }

    return resultTexture;
  }

  @Override
  public void initStates(StateManager2 stateManager) {
    editorShowState = stateManager.getState(EditorShowState.class);
    layerListSettings = stateManager.getSettings(LayerListSettings.class);
    colorPipetteState = stateManager.getState(ColorPipetteState.class);
  }

  @Override
  protected void initOperation() {
    blendOperation = new GlFrameBuffer();
    maskProgram = new GlBlendPass(GlShader.DEFAULT_TEX_COORDS, false);

    inputMesh = new GlInputTexture();

    bufferTextureB = new GlRenderTexture(viewWidth, viewHeight);
    // Both layer buffers use nearest filtering at view size, so a pipette read at integer
    // positions returns stored pixels without interpolation.
    bufferTextureB.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);

    bufferTextureA = new GlRenderTexture(viewWidth, viewHeight);
    bufferTextureA.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);

    lutTexture = new GlTexture();
    lutTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_REPEAT);
    float density = PesdkApi.getResources().getDisplayMetrics().density;

    // The LUT bitmap is 60 x 80 dp, scaled by density; at density 2 it is 120 x 160 px.
    Bitmap lutBitmap = BitmapLoader.createBitmapFromDrawable(PesdkApi.getResources(),
        ResourceIds.DrawableIds.imgly_transparent_identity,
        Math.round(60 * density),
        Math.round(density * 80));

    lutTexture.setBitmap(lutBitmap);

    outputProgram = new GlShader(GlShader.DEFAULT_TEX_COORDS, true);

    float[] vertices = new float[]{
        -1f, 1f,
        -1f, -1f,
        1f, 1f,
        1f, -1f,
    };
    // Coordinates beyond 1 combine with lutTexture's GL_REPEAT wrap to produce the 6x6 tiling
    // drawn for PNG images.
    float[] texCoords = new float[]{
        0f, 0f,
        0f, 6f,
        6f, 0f,
        6f, 6f,
    };

    blendProgram = new GlShader(vertices, texCoords, true);
    transformMatrix.reset();
  }

  @Override
  public void release() {
    super.release();
  }
}
