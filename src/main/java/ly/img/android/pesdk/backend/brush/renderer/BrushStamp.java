/*
 * Renders one brush stamp, a round radial-gradient disk twice the brush width across in view
 * units. It draws copies of this disk onto a Canvas with a fixed per-stamp alpha, or, after init,
 * exposes it as a GL texture bound to a shader. The stamp alpha falls as stamps overlap more, so
 * dense strokes do not saturate early.
 */
package ly.img.android.pesdk.backend.brush.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.colorfilter.ContrastShader;
import ly.img.android.pesdk.backend.brush.paint.BrushSettings;
import ly.img.android.pesdk.util.BitmapPool;
import ly.img.android.pesdk.util.RectTransform;

public class BrushStamp {
    private final double centerOffset;
    private final BrushSettings brush;
    private final int alpha;
    private final double radius;
    private final RectTransform scale;
    private Bitmap stampBitmap;
    private Paint paint;
    private GlTexture texture;
    private boolean needsInit = true;
    private ContrastShader renderer;

    public BrushStamp(BrushSettings brush, RectTransform scale) {
        this.brush = brush;
        this.scale = scale;
        this.stampBitmap = createStampBitmap();
        this.radius = scale.toViewSize(brush.width);
        this.centerOffset = scale.toViewSize(brush.width);
        // Alpha is 255 / (1 + width / (2·step) · (1 − flow)), rounded up, where step is the larger
        // of spacing and the image size of one view unit. Example: width 10, step 1, flow 0.5
        // gives 255/3.5 = 72.86, so 73. Flow 1 gives 255.
        this.alpha = (int) Math.ceil(255.0 / (1.0 + (brush.width / (Math.max(brush.spacing, scale.toImageSize(1.0)) * 2.0)) * (1.0 - brush.flow)));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(alpha);
    }

    private Bitmap createStampBitmap() {
        final Bitmap bitmap = BitmapPool.getInstance().obtain((int) Math.ceil(scale.toViewSize(brush.width * 2)), (int) Math.ceil(scale.toViewSize(brush.width * 2)), Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        final float radius = (float) scale.toViewSize(brush.width);
        // The disk is opaque white up to the flow fraction of the radius and fades to transparent
        // at the edge; the colour is applied later by a paint filter or the shader.
        paint.setShader(new RadialGradient(radius, radius, radius, new int[]{0xFFFFFFFF, 0x00FFFFFF}, new float[]{(float) brush.flow, 1.0f}, Shader.TileMode.CLAMP));
        c.drawCircle(radius, radius, radius, paint);
        // The result is an immutable copy, and the pooled bitmap is handed back to the pool.
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        BitmapPool.getInstance().recycle(bitmap);
        return copy;
    }

    public void init() {
        // GL objects are created at most once for each stamp, on first use.
        if (needsInit) {
            needsInit = false;
            texture = new GlTexture();
            texture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
            texture.setBitmap(stampBitmap);
            renderer = new ContrastShader();
        }
    }

    void drawStamp(Canvas canvas, double cx, double cy) {
        if (canvas != null) {
            // Shifting by the radius centres the bitmap on the point, and a null canvas is
            // skipped.
            canvas.drawBitmap(stampBitmap, (float) (scale.toViewX(cx) - radius), (float) (scale.toViewY(cy) - centerOffset), paint);
        }
    }

    void expandBounds(RectF bounds) {
        // The left and top edges grow by the radius plus one pixel; the right and bottom edges
        // grow by the rest of the bitmap size plus one pixel, so the rect covers every stamp.
        bounds.set((float) (bounds.left - 1.0f - radius), (float) (bounds.top - 1.0f - centerOffset), (float) (bounds.right + 1.0f + (scale.toViewSize(brush.width * 2) - radius)), (float) (bounds.bottom + 1.0f + (scale.toViewSize(brush.width * 2) - centerOffset)));
    }

    public GlProgram buildRenderer() {
        // init must have run first, otherwise renderer and texture are still null.
        renderer.use();
        renderer.bindImage(texture);
        renderer.setColor(
                (float) Color.red(brush.steps) / 255.0f,
                (float) Color.green(brush.steps) / 255.0f,
                (float) Color.blue(brush.steps) / 255.0f,
                (float) alpha / 255.0f);

        renderer.setBrushSize((float) scale.toViewSize(brush.width * 2));
        return renderer;
    }
}
