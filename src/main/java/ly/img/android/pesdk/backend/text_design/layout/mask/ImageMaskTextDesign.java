/*
 * Draws a single line of text together with an image that either lies behind the text or has the
 * text cut out of it. When unmasked, onDrawBackground may pick black or white text and paints the
 * tinted image under the text. When masked, onDrawForeground paints the image after the superclass
 * foreground with SRC_OUT, so pixels already drawn become holes in the image. The inverted and
 * forceMask flags pick the path, and the image insets set at construction shrink the text frame
 * and shift element frames.
 */
package ly.img.android.pesdk.backend.text_design.layout.mask;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.TextDesignElement;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout;
import ly.img.android.pesdk.scale.DrawUtils;
import ly.img.android.pesdk.scale.ScaleMode;

public class ImageMaskTextDesign extends SingleLineLayout {

    private final ImageSource image;
    private final Rect clipRect;
    private int color;
    private boolean autoTextColor;
    private boolean inverted;

    /**
     * @param words        The list of words that should be placed on the text design.
     * @param fontScaling  The scale for the text design.
     * @param attributes   The attributes of the text design.
     * @param image        The source for the mask image
     * @param color        The default color of the text and the image
     * @param clipRect     The clipping rect for the drawing of the image
     * @param customInsets The custom insets of the mask relative to the bounds
     */
    public ImageMaskTextDesign(final WordList words,
                               final float fontScaling,
                               final TextDesignAttributes attributes,
                               ImageSource image,
                               final MultiRect customInsets,
                               final Rect clipRect,
                               final int color) {
        super(words, fontScaling, attributes);
        this.image = image;
        this.clipRect = clipRect;
        this.color = color;
        getImageInsets().copyFrom(customInsets);
        autoTextColor = true;
        // Because inverted starts true, isMasked is true by default, and the image is drawn as a
        // foreground cut-out until setInverted(false) is called.
        inverted = true;
    }

    @Override
    public MultiRect getElementFrame(final TextDesignElement element, final float scale) {
        // When masked, the frame from the superclass is moved up by the top inset. For example, a
        // top of 40 with a top inset of 10 becomes 30.
        MultiRect frame = MultiRect.obtainCopy(super.getElementFrame(element, scale));
        if (isMasked()) {
            MultiRect imageInsets = getImageInsets();
            frame.offset(0f, -imageInsets.getTop());
        }
        return frame;
    }

    public final void setColor(final int color) {
        this.color = color;
    }

    @Override
    public void onDrawBackground(final Canvas canvas) {
        // Automatic text color applies only in unmasked mode. The RGB channels are summed, and
        // only pure white (255+255+255 = 765) gives black text; any other color, such as
        // 255+255+254 = 764, gives white text.
        if (autoTextColor && !isMasked()) {
            int colorV = Color.red(color) + Color.green(color) + Color.blue(color);
            if (colorV == 255 * 3) {
                getAttributes().setTextColor(Color.BLACK);
            } else {
                getAttributes().setTextColor(Color.WHITE);
            }
        }

        // In unmasked mode the image is painted here, behind the text. It is fitted into the
        // bounds, tinted with color and limited to clipRect.
        if (!isMasked() && !forceMask && image != null) {
            ImageSource image = this.image;

            MultiRect bounds = getBoundsRect();

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            DrawUtils.applyColor(paint, color);


            DrawUtils.drawImage(
                    canvas,
                    image,
                    bounds,
                    paint,
                    ScaleMode.FIT, clipRect);
        }
    }

    public final void setAutoTextColor(final boolean autoTextColor) {
        this.autoTextColor = autoTextColor;
    }

    @Override
    public void onDrawForeground(final Canvas canvas) {
        super.onDrawForeground(canvas);

        // Only masked mode draws here; the unmasked case is handled in onDrawBackground.
        if (!(isMasked() || forceMask) || image == null) {
            return;
        }

        ImageSource image = this.image;

        MultiRect bounds = getBoundsRect();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        DrawUtils.applyColor(paint, color);
        // SRC_OUT keeps the image only where the canvas is still transparent and clears pixels
        // already drawn by super.onDrawForeground, so the text shows as holes in the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        DrawUtils.drawImage(
                canvas,
                image,
                bounds,
                paint,
                ScaleMode.FIT, clipRect);
    }


    @Override
    protected MultiRect getFrame() {
        // The text frame is the bounds shrunk by the image insets on each side. For example, a
        // horizontal span of 0..200 with a left inset of 20 and a right inset of 30 gives 20..170.
        MultiRect textFrame = MultiRect.obtainCopy(getBoundsRect());
        textFrame.setTop(textFrame.getTop() + getImageInsets().getTop());
        textFrame.setLeft(textFrame.getLeft() + getImageInsets().getLeft());
        textFrame.setRight(textFrame.getRight() - getImageInsets().getRight());
        textFrame.setBottom(textFrame.getBottom() - getImageInsets().getBottom());
        return textFrame;
    }

    private boolean forceMask;

    public final void setInverted(final boolean b) {
        inverted = b;
    }

    public final void setForceMask(final boolean b) {
        forceMask = b;
    }

    /**
     * True when either flag is set, so setInverted(false) alone does not unmask while forceMask is
     * on.
     */
    public final boolean isMasked() {
        return inverted || forceMask;
    }

}
