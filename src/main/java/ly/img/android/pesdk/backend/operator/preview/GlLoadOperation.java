/*
 * Loads the source image as the first preview texture. initStates queues a serial task that
 * decodes the image, or falls back to a broken-file bitmap, and stores the bitmap, rotation and
 * image rect. A later render uploads that bitmap once, draws it rotated into scaledTexture at the
 * image rect size, and creates a square thumbnail from it. The loaded* and loadFinished fields are
 * how the task passes its result to render.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import ly.img.android.PesdkApi;
import ly.img.android.ResourceIds;
import ly.img.android.gl.input.GlInputTexture;
import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.TaskManager;

public class GlLoadOperation extends GlOperation {
  private EditorLoadSettings loadSettings;
  private GlTexture previewTexture;
  private GlRenderTexture scaledTexture;

  private Bitmap loadedBitmap;
  private Rect loadedRect;
  private int rotation;
  private boolean loadFinished;
  private boolean textureUploaded;
  private GlShader rotationProgram;
  private GlInputTexture meshBuffer;


  /**
   * Starts with no pending upload; until the task finishes, render leaves the texture alone, and
   * the empty bitmap is the placeholder.
   */
  public GlLoadOperation() {
    this.rotation = 0;
    this.loadFinished = false;
    this.textureUploaded = false;
    this.loadedBitmap = BitmapLoader.EMPTY_BITMAP;
    this.loadedRect = null;
  }

  @Override
  @SuppressLint("SwitchIntDef")
  public GlTexture render(GlTexture previewTexture) {
    // Uploads exactly once per finished load; afterwards the bitmap reference is dropped, and
    // textureUploaded stays true until the next load resets it.
    if (!textureUploaded && loadFinished) {
      this.previewTexture.setBitmap(this.loadedBitmap);
      this.textureUploaded = true;
      this.loadedBitmap = null;

      release();
    }
    if (isRenderRequired()) {
      if (loadedRect != null) {
        // Only 0, 90, 180 and 270 change the coordinates; any other value keeps whatever
        // coordinates were set last.
        switch (rotation) {
          case 0:
            rotationProgram.setTexCoords(GlShader.DEFAULT_TEX_COORDS);
            break;
          case 90:
            rotationProgram.setTexCoords(GlShader.ROTATE_90_TEX_COORDS);
            break;
          case 180:
            rotationProgram.setTexCoords(GlShader.ROTATE_180_TEX_COORDS);
            break;
          case 270:
            rotationProgram.setTexCoords(GlShader.ROTATE_270_TEX_COORDS);
            break;
          default:
            break;
        }

        int layerRenderFlag = GLES20.GL_BLEND;
        GLES20.glEnable(layerRenderFlag);

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // A render texture of the loaded rect size is created only when none of that size exists.
        if (scaledTexture == null || scaledTexture.getWidth() != loadedRect.width()
            || scaledTexture.getHeight() != loadedRect.height()) {
          scaledTexture = new GlRenderTexture(loadedRect.width(), loadedRect.height());
        }
        // Filtering is set on every render, even when the texture is reused.
        scaledTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        scaledTexture.bind();
        rotationProgram.enable(meshBuffer);
        meshBuffer.setTexture(this.previewTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        rotationProgram.disable();
        scaledTexture.unbind();

        // Reads back scaledTexture, so it must run after the draw into it and before
        // endRenderTarget.
        createPreview();

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        endRenderTarget();
      }
    }
    // Before the first rotated draw, the raw uploaded texture is returned; afterwards it is
    // scaledTexture.
    return scaledTexture == null ? this.previewTexture : scaledTexture;
  }

  /**
   * Reads a square region fitted into scaledTexture, flips it vertically and hands it to
   * EditorLoadSettings as the thumbnail; any failure is logged so that render continues.
   */
  private void createPreview() {
    try {

      // For a 1000x800 texture, the square is 800x800.
      int smallest = Math.min(scaledTexture.getWidth(), scaledTexture.getHeight());
      MultiRect area = MultiRect.obtainFitted(smallest, smallest,
          scaledTexture.getWidth(), scaledTexture.getHeight());
      Rect rect = area.toRect();

      area.recycle2();
      Bitmap resultPreview = scaledTexture.readBitmap(rect.left, rect.top, rect.width(), rect.height());
      RectPool.release(rect);

      // Flip vertically, the texture rows are stored bottom-up
      Matrix m = new Matrix();
      m.setScale(1, -1, resultPreview.getHeight(), resultPreview.getWidth());
      Bitmap flippedPreview = Bitmap.createBitmap(resultPreview, 0, 0, resultPreview.getWidth(), resultPreview.getHeight(), m, true);
      // The unflipped readback is recycled at once because only the flipped copy is passed on.
      resultPreview.recycle();


      EditorLoadSettings.createThumbnail(flippedPreview);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Writes its result into this operation's fields from a serial TaskManager task, so render sees
   * nothing until loadFinished becomes true.
   */
  protected void loadPreview(final EditorLoadSettings loadSettings, final EditorShowState editorShowState) {
    final GlLoadOperation that = this;
    TaskManager.getInstance().enqueue(new TaskManager.SerialTask("GlLoadOperationLoadPreview") {
      @Override
      public void run() {
        if (!loadSettings.isImageBroken()) {
          Uri loadSourceUri = loadSettings.getSourceUri();
          that.rotation = loadSettings.getRotation();
          Rect rect = editorShowState.getImageRect();
          ImageSource imageSource = ImageSource.create(loadSourceUri);
          that.loadedBitmap = imageSource.getBitmap(rect.width(), rect.height(), false);
        } else {
          that.loadedBitmap = BitmapLoader.loadBitmapFromResource(
              PesdkApi.getResources(),
              ResourceIds.DrawableIds.imgly_broken_or_missing_file);
        }
        // Covers a decode that returns null as well as a broken image, so render never uploads a
        // null bitmap.
        if (that.loadedBitmap == null) {
          that.loadedBitmap = BitmapLoader.loadBitmapFromResource(
              PesdkApi.getResources(),
              ResourceIds.DrawableIds.imgly_broken_or_missing_file);
        }

        // The bitmap, rotation and rect are all stored before loadFinished is set, because render
        // reads them as soon as it sees that flag.
        that.loadedRect = editorShowState.getImageRect();

        that.loadFinished = true;
        that.textureUploaded = false;

        that.release();
      }
    });
  }

  @Override
  public void initStates(StateManager2 stateHandler) {
    loadSettings = stateHandler.getSettings(EditorLoadSettings.class);
    // Starts the load as soon as the states are known, before any render.
    loadPreview(loadSettings, stateHandler.getState(EditorShowState.class));
  }

  @Override
  protected void initOperation() {
    previewTexture = new GlTexture();
    previewTexture.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    rotationProgram = new GlShader(GlShader.DEFAULT_TEX_COORDS, false);
    meshBuffer = new GlInputTexture();
  }
}
