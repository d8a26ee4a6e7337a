/*
 * Lays out and draws one line of text, the first word of the word list, fitted into the bounds
 * minus the image insets. measureLayout gives the text and a paint to a shared TextInBoundsDrawer.
 * It then scales the measured bounds so their width fills the inset width times fitScale.
 * getElementFrame places that size according to the centered flag or the alignment. createElements
 * stores this frame and may grow the bounds height from it. drawElements calls getElementFrame
 * again, which reloads the drawer's working text, before it asks the drawer for render bounds and
 * draws.
 */
package ly.img.android.pesdk.backend.text_design.layout.mask;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer;
import ly.img.android.pesdk.backend.text_design.measure.TextMeasurer;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.TextDesignElement;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.scale.MathKt;

/**
 * A simple text design that draws one text line.
 */
public class TextLineLayout extends ImageMaskTextDesign {

    /**
     * Read only for CENTER alignment, where the frame height times this value is added to the top
     * offset.
     */
    private float lineSpacing;
    /**
     * When true, the top and bottom insets count toward the height used for vertical placement,
     * the bounds height is recomputed on every createElements call, and no ratio limit is given to
     * the drawer.
     */
    private boolean withInsets;
    /**
     * Multiplier on the width fit: 1 makes the text exactly as wide as the inset bounds, and 0.5
     * makes it half as wide.
     */
    private float fitScale;
    /**
     * Acts as a lower limit on the bounds height in createElements.
     */
    private float maxHeight;
    private boolean centered;

    /**
     * Shared by measuring and drawing; it keeps the working text from the last measureLayout call.
     */
    private TextInBoundsDrawer textInBoundsDrawer;

    public TextLineLayout(WordList words, float scale, TextDesignAttributes attributes, ImageSource source,
            MultiRect imageInsets, Rect rect, int maxTextLayoutWidth, float lineSpacing, boolean withInsets,
            float fitScale, float maxHeight, boolean centered) {
        super(words, scale, attributes, source, imageInsets, rect, maxTextLayoutWidth);
        this.lineSpacing = lineSpacing;
        this.withInsets = withInsets;
        this.fitScale = fitScale;
        this.maxHeight = maxHeight;
        this.centered = centered;
    }

    /**
     * Kotlin default arguments: bits 128, 256, 1024 and 2048 of defaults give no line spacing,
     * insets added to the height, no minimum height and centred text.
     */
    public TextLineLayout(WordList words, float scale, TextDesignAttributes attributes, ImageSource source,
            MultiRect imageInsets, Rect rect, int maxTextLayoutWidth, float lineSpacing, boolean withInsets,
            float fitScale, float maxHeight, boolean centered, int defaults, DefaultConstructorMarker marker) {
        // Example: defaults 128 | 2048 replace lineSpacing with 0 and centered with true, while
        // the other passed values are kept.
        this(words, scale, attributes, source, imageInsets, rect, maxTextLayoutWidth,
                (defaults & 128) != 0 ? 0f : lineSpacing,
                (defaults & 256) != 0 || withInsets,
                fitScale,
                (defaults & 1024) != 0 ? 0f : maxHeight,
                (defaults & 2048) != 0 || centered);
    }

    /**
     * An outlined line draws its text over the image instead of cutting it out of the image.
     */
    public final void setOutlined(boolean outlined) {
        setInverted(!outlined);
    }

    // Created on first use
    private synchronized TextInBoundsDrawer getTextInBoundsDrawer() {
        // Synchronized so that concurrent first calls create only one drawer; its options are set
        // before the field is assigned.
        if (textInBoundsDrawer == null) {
            TextInBoundsDrawer drawer = new TextInBoundsDrawer();
            drawer.setFlipDefaultTextRatio(false);
            drawer.setDontContinueFontAfterNewText(true);
            textInBoundsDrawer = drawer;
        }
        return textInBoundsDrawer;
    }

    /**
     * Create a paint object for the given font
     *
     * @param font the to-be-used font
     * @return TextPaint that is able to draw text the given font
     */
    public final TextPaint createTextPaint(FontConfig font) {
        TextMeasurer textMeasurer = new TextMeasurer(font);
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(textMeasurer.getFont());
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextAlign(getAttributes().getAlignment());
        // Text is measured at this large size and later scaled by the width fit, so this value
        // sets the measuring precision rather than the drawn size.
        textPaint.setTextSize(1000f);
        textPaint.setColor(getAttributes().getTextColor());
        return textPaint;
    }

    @Override
    protected List<TextDesignElement> createElements() {
        // Only the first word is used, so the list needs at least one entry.
        String word = getWords().get(0);
        MultiRect frame = getFrame();
        TextDesignElement layoutElement = new TextDesignElement(word, frame, getAttributes().getFont());
        layoutElement.getFrame().set(getElementFrame(layoutElement, 1000f));

        // A height of 1 or less counts as unset. Example: text height 40 with insets 10 and 5
        // gives 55, and a maxHeight of 80 then raises it to 80.
        if (withInsets || getBounds().getHeight() <= 1) {
            getBounds().setHeight(layoutElement.getFrame().getHeight() + getImageInsets().getTop() + getImageInsets().getBottom());
        }
        getBounds().setHeight(MathKt.maxFloat(getBounds().getHeight(), maxHeight));

        return Arrays.asList(layoutElement);
    }

    @Override
    public MultiRect getElementFrame(TextDesignElement element, float maxTextLayoutWidth) {
        MultiRect frame = MultiRect.obtainCopy(getBoundsRect());
        frame.setLeft(frame.getLeft() + getImageInsets().getLeft());
        frame.setRight(frame.getRight() - getImageInsets().getRight());

        // Holds the width, the height and the fit scale of the text.
        float[] size = measureLayout(element);

        float height = size[1];
        if (withInsets) height = getImageInsets().getTop() + height + getImageInsets().getBottom();

        // Centered placement overrides the alignment, and the horizontal start stays at the left
        // inset. The text is centred between the top and bottom insets, whether or not they were
        // added to the height.
        if (centered) {
            // Example: bounds height 100, insets 10 and 20 and text height 30 give (100 - 10 - 20
            // - 30) / 2 + 10 = 30.
            frame.setTop((getBoundsRect().getHeight() - getImageInsets().getTop() - getImageInsets().getBottom() - size[1]) / 2
                    + getImageInsets().getTop());
        } else {
            switch (getAttributes().getAlignment()) {
                case LEFT:
                    // Puts the text low in the bounds: bounds height 100, height 30 and top inset
                    // 10 give a top of 60.
                    frame.setTop(getBoundsRect().getHeight() - height - getImageInsets().getTop());
                    break;
                case CENTER:
                    frame.setTop(((getBoundsRect().getHeight() - height) / 2) + height * lineSpacing);
                    // Centres horizontally within the inset width: a width of 200 and a text width
                    // of 120 move the left edge by 40.
                    frame.setLeft(frame.getLeft() + (frame.getWidth() - size[0]) / 2);
                    break;
                case RIGHT:
                    frame.setTop(getImageInsets().getTop());
                    // The text's right edge lands on the right inset.
                    frame.setLeft(frame.getRight() - size[0]);
                    break;
                default:
                    throw new RuntimeException("Unsupported alignment mode");
            }
        }
        frame.setWidth(size[0]);
        frame.setHeight(size[1]);
        return frame;
    }

    /**
     * Measures the text of the element inside the inset bounds.
     *
     * @return width, height and scale of the fitted text
     */
    protected final float[] measureLayout(TextDesignElement layoutElement) {
        MultiRect insertedRect = MultiRect.obtainCopy(getBoundsRect());
        insertedRect.setTop(insertedRect.getTop() + getImageInsets().getTop());
        insertedRect.setLeft(insertedRect.getLeft() + getImageInsets().getLeft());
        insertedRect.setRight(insertedRect.getRight() - getImageInsets().getRight());
        insertedRect.setBottom(insertedRect.getBottom() - getImageInsets().getBottom());

        // A new paint is built on each call; setting the working text here is what drawElements
        // depends on.
        getTextInBoundsDrawer().setWorkingText(layoutElement.getText(), true, createTextPaint(layoutElement.getFont()));

        // The ratio limit applies only when the inset area is taller than 1 and the insets are not
        // added to the height.
        if (insertedRect.getHeight() > 1 && !withInsets) getTextInBoundsDrawer().setWorkingMaxRatio((float) insertedRect.getTargetRatio());
        MultiRect bounds = getTextInBoundsDrawer().requestRenderBounds(MultiRect.obtain());

        // Example: inset width 300, measured width 1500 and fitScale 0.8 give a fit of 0.16, so a
        // measured height of 400 becomes 64.
        float fit = insertedRect.getWidth() / bounds.getWidth() * fitScale;
        insertedRect.recycle();

        float[] size = MathKt.vector3(bounds.getWidth() * fit, bounds.getHeight() * fit, fit);
        bounds.recycle();
        return size;
    }

    @Override
    public void drawElements(Canvas canvas) {
        for (TextDesignElement element : getElements()) {
            // This also reloads this element's text into the drawer, so the render bounds below
            // belong to this element.
            MultiRect frame = getElementFrame(element, 1000f);
            MultiRect bounds = getTextInBoundsDrawer().requestRenderBounds(MultiRect.obtain());
            // Taking the smaller factor keeps the aspect ratio and fits both sides: 300/1500 and
            // 64/400 both give 0.2 here.
            float fit = Math.min(frame.getWidth() / bounds.getWidth(), frame.getHeight() / bounds.getHeight());
            canvas.save();
            canvas.translate(frame.getLeft(), frame.getTop());
            canvas.scale(fit, fit);

            // Moves the render bounds' own origin onto the frame corner, in scaled units.
            canvas.translate(-bounds.getLeft(), -bounds.getTop());
            getTextInBoundsDrawer().draw(canvas);
            canvas.restore();
            bounds.recycle();
        }
    }

}
