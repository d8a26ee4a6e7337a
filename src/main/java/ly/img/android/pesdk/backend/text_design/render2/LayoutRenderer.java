/*
 * Draws a prepared text-design layout onto a Canvas at any width. prepareLayout must run first: it
 * binds the design to the state handler, passes it the time and lays the text out in a
 * 1000-unit-wide reference space. draw and getAspectRatio throw "generate layout first" until
 * then. draw first paints the decoration at the real pixel size. It then scales the canvas from
 * reference units to pixels and draws every row, stacking the rows downward from the top inset. In
 * color-mask mode everything is drawn white, and an SRC_OUT fill then inverts that coverage into
 * the requested color.
 */
package ly.img.android.pesdk.backend.text_design.render2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.random.LcgRandom;
import ly.img.android.pesdk.backend.text_design.size.SizeValue;
import ly.img.android.pesdk.backend.text_design.size.TextDesignLayout;
import ly.img.android.pesdk.backend.text_design.decoration.DecorationRenderer;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.mask.ImageMaskTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;

public final class LayoutRenderer {


    public static final Companion Companion = new Companion(null);
    /**
     * The state handler that prepareLayout binds to each design before laying it out.
     */
    private final StateManager2 stateHandler;
    static final /* synthetic */ KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LayoutRenderer.class), "paint", "getPaint()Landroid/graphics/Paint;"))};
    /**
     * Created on first use with Kotlin's default synchronized lazy; only the color-mask fill below
     * uses it.
     */
    private final Lazy paint$delegate = LazyKt.lazy(PaintFactory.INSTANCE);
    /**
     * Stays null until prepareLayout runs; draw and getAspectRatio refuse to work without it.
     */
    private TextDesignLayout layout;
    /**
     * Seeds the LcgRandom given to the decoration, so draws that use the same time value get the
     * same random sequence.
     */
    private long time;

    public LayoutRenderer(StateManager2 stateHandler) {
        Intrinsics.checkParameterIsNotNull(stateHandler, "stateHandler");
        this.stateHandler = stateHandler;
    }

    /**
     * Colors come from color, or white when colorMask is true. The canvas is saved and restored
     * around all layout drawing, so its transform is unchanged afterwards.
     */
    public final void draw(Canvas canvas, float renderWidth, int color, boolean colorMask) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");

        // Factor from the 1000-unit layout space to pixels. For example, a renderWidth of 500
        // gives 0.5.
        float scale = renderWidth / 1000f;
        // Called before the null check below, so a missing layout throws here first.
        float aspectRatio = getAspectRatio();

        TextDesignLayout layout = this.layout;
        if (layout == null) {
            throw new RuntimeException("generate layout first");
        }

        // Rounds the pixel size. For example, a renderWidth of 499.6 becomes 500, and with an
        // aspect ratio of 2 the height becomes 250.
        float renderWidthI = Math.round(renderWidth);
        float renderHeightI = Math.round(renderWidthI / aspectRatio);
        // Copies the relative insets and scales them by 1000, so they are in the same reference
        // units as the rows.
        MultiRect insets = MultiRect.obtain();
        insets.setTop(layout.getRelativeInsets().getTop());
        insets.setLeft(layout.getRelativeInsets().getLeft());
        insets.setBottom(layout.getRelativeInsets().getBottom());
        insets.setRight(layout.getRelativeInsets().getRight());
        insets = insets.scaleSize(1000);

        // Vertical gap added after each row, in reference units, derived from the layout's scale.
        float lineMargin = 1000 * layout.getScale();
        float lineTop = insets.getTop();


        // The restore in the finally block undoes the scale below even if a row throws while
        // drawing.
        canvas.save();
        try {

            // The decoration draws before the canvas is scaled, so it works in real pixels and is
            // given the unscaled relative insets.
            DecorationRenderer draw = layout.getLayoutInfo();
            if (draw != null) {
                SizeValue size = new SizeValue(renderWidthI, renderHeightI);
                draw.draw(canvas, size, layout.getRelativeInsets(), colorMask ? Color.WHITE : color, new LcgRandom(time));
            }

            // Everything drawn from here until the restore uses 1000-unit layout coordinates.
            canvas.scale(scale, scale);

            // One pooled matrix is reset for each row and recycled after the loop.
            TransformMatrix matrix = TransformMatrix.obtain();
            for (BaseTextLayout line : layout.getRows()) {
                canvas.save();

                matrix.reset();
                // Places the row at the left inset and at the running top, then applies the row's
                // getFontScale value as the vertical skew factor.
                matrix.postTranslate(insets.getLeft(), lineTop);
                matrix.postSkew(0, line.getFontScale());
                canvas.concat(matrix);

                // Colors are written into each row on every draw, so a different color on the next
                // draw takes effect without laying out again.
                line.getAttributes().setTintColor(colorMask ? Color.WHITE : color);
                line.getAttributes().setTextColor(colorMask ? Color.WHITE : color);

                {
                    // Image-mask rows also get the color, and in mask mode they are forced to draw
                    // as a plain mask.
                    ImageMaskTextDesign maskLine = line instanceof ImageMaskTextDesign ? (ImageMaskTextDesign) line : null;
                    if (maskLine != null) {
                        maskLine.setColor(colorMask ? Color.WHITE : color);
                        maskLine.setForceMask(colorMask);
                    }
                }
                // Background, elements and foreground are drawn in this order, each inside the
                // row's own save/restore.
                line.onDrawBackground(canvas);
                line.drawElements(canvas);
                line.onDrawForeground(canvas);
                canvas.restore();
                // For example, a row 120 units tall with a margin of 30 moves the next row's top
                // down by 150.
                lineTop += line.getBounds().getHeight() + lineMargin;
            }
            matrix.recycle();

        } finally {
            canvas.restore();
        }

        // SRC_OUT keeps the source only where the destination is transparent. So the fill paints
        // color wherever nothing was drawn and clears the white text pixels, giving an inverted
        // mask. The rectangle reaches one pixel past each edge so that rounding leaves no
        // uncovered border.
        if (colorMask) {
            MultiRect rect = MultiRect.obtainAt(-1f, -1f, renderWidthI + 1, renderHeightI + 1);

            Paint paint = getPaint();
            // A new xfermode is set on the shared paint on each mask draw, and it stays on that
            // paint afterwards.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            paint.setColor(color);
            canvas.drawRect(rect, paint);
            rect.recycle();
        }
    }

    /**
     * The order matters: the design is bound to the state handler and given the time before it
     * lays out the text at reference width 1000. The result replaces any earlier layout.
     */
    public final void prepareLayout(AbstractTextDesign layout, String text, long time) {
        Intrinsics.checkParameterIsNotNull(layout, "layout");
        Intrinsics.checkParameterIsNotNull(text, "text");

        this.time = time;
        layout.bindStateHandler(stateHandler);
        layout.updateTime(time);
        this.layout = layout.layout(text, 1000);
    }


    /**
     * Lets callers check before draw or getAspectRatio, which both throw without a layout.
     */
    public final boolean hasLayout() {
        return this.layout != null;
    }


    public final Paint getPaint() {
        Lazy lazy = this.paint$delegate;
        KProperty property = delegatedProperties[0];
        return (Paint) lazy.getValue();
    }


    /**
     * Gets the aspect ratio of the current layout.
     *
     * @return aspect ratio
     */
    public final float getAspectRatio() {


        // Width divided by height of the laid-out size. For example, 1000 by 250 gives 4; a zero
        // height gives a float infinity.
        TextDesignLayout layout = this.layout;
        SizeValue size = layout != null ? layout.calculateSize() : null;
        if (size != null) {
            return size.getWidth() / size.getHeight();
        } else {
            throw new RuntimeException("generate layout first");
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
