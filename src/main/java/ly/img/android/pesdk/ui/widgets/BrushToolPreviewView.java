/*
 * Draws a sample stroke with the current brush settings so the brush can be previewed. On each
 * size change it works out an inset area and rebuilds the brush; after the color, hardness or size
 * setters, refresh must be called. A rebuild records one zigzag path in relative coordinates and
 * hands it, with the inset area, to a BrushPathRenderer that draws it in onDraw.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import ly.img.android.pesdk.backend.brush.renderer.BrushPathRenderer;
import ly.img.android.pesdk.backend.brush.paint.BrushSettings;
import ly.img.android.pesdk.backend.brush.paint.PaintChunk;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.util.RectTransform;

public class BrushToolPreviewView extends RecyclerView {
    private BrushPathRenderer renderer;
    private RectTransform relativeContext;
    /**
     * The float 0.05f widened to double, as used by BrushSettings and by the padding sum in
     * onSizeChanged.
     */
    private double brushSize = 0.05f;
    private int brushColor = 0;

    private float brushHardness = 1f;
    private PaintState brush = new PaintState();

    public BrushToolPreviewView(Context context) {
        this(context, null);
    }

    public BrushToolPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BrushToolPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // View groups skip onDraw by default; without this call the preview stroke would never be
        // painted.
        setWillNotDraw(false);
    }

    private void rebuildBrush() {
        BrushSettings s = new BrushSettings(brushSize, brushHardness, brushColor);
        // Clears the previous chunks so each rebuild holds only the single sample stroke.
        brush.getChunks().clear();
        PaintChunk chunk = brush.startPaintChunk(s);
        // Four points in 0..1 coordinates that form a zigzag across the area, placed using
        // relativeContext.
        brush.addPoint(.0f, .0f);
        brush.addPoint(.25f, 1f);
        brush.addPoint(.5f, .0f);
        brush.addPoint(1f, 1f);
        brush.finishChunk();

        renderer = new BrushPathRenderer(chunk, relativeContext);
        // A software layer using the renderer's paint; the renderer itself draws on the canvas in
        // onDraw.
        setLayerType(LAYER_TYPE_SOFTWARE, renderer.createPaint());
    }

    public RectTransform getRelativeContext() {
        return relativeContext;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Stays null until the first onSizeChanged or refresh, so nothing is drawn before that.
        if (renderer != null) {
            renderer.drawSegments(canvas, 0f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Inset of brushSize plus 10 dp, rounded up: at density 2 and the default size,
        // ceil(20.05) = 21 px.
        int pad = (int) Math.ceil(brushSize + getResources().getDisplayMetrics().density * 10);

        // A new transform for the inset area is created on every size change, and the brush is
        // rebuilt against it.
        relativeContext = new RectTransform(RectPool.obtain(pad, pad, w - pad, h - pad));
        rebuildBrush();
    }

    public void setColor(int brushColor) {
        // The setters only store values; refresh applies them by rebuilding the brush and posting
        // a redraw.
        this.brushColor = brushColor;
    }

    public void setHardness(float brushHardness) {
        this.brushHardness = brushHardness;
    }

    public void setSize(double brushSize) {
        this.brushSize = brushSize;
    }


    public void refresh() {
        rebuildBrush();
        postInvalidate();
    }
}
