/*
 * Lays out one line of text with one or two images beside it and draws them. getFrame narrows the
 * text frame by the image width from computeImageArea. createElements appends image rects after
 * the text elements, and drawElements draws the first element as text and the later ones as
 * images. With no right image, a single image sits left or right of the text according to
 * imagePosition; with a right image, leftImage goes on the left and rightImage after the text.
 * Both images get the area computed from the left image's size.
 */
package ly.img.android.pesdk.backend.text_design.layout.pair;

import kotlin.collections.CollectionsKt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.measure.TextMeasurer;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.ShadowGeometry;
import ly.img.android.pesdk.backend.text_design.size.SizeValue;
import ly.img.android.pesdk.backend.text_design.size.TextDesignElement;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout;
import ly.img.android.pesdk.backend.text_design.render.TextDesignRenderer;
import ly.img.android.pesdk.scale.DrawUtils;
import ly.img.android.pesdk.scale.ScaleMode;

public class ImagePairTextDesign extends SingleLineLayout {

    /**
     * When null, computeImageArea measures with ImageSize.ZERO and drawElements skips this image.
     */
    private ImageSource leftImage;
    /**
     * A non-null right image switches createElements, getFrame and computeImageArea to the
     * two-image layout.
     */
    private ImageSource rightImage;
    private ImagePosition imagePosition;

    public ImagePairTextDesign(
            final WordList words,
            final float fontScale,
            final TextDesignAttributes attributes,
            final ImageSource image,
            final ImageSource rightImage,
            final ImagePosition imagePosition) {
        super(words, fontScale, attributes);
        this.leftImage = image;
        this.rightImage = rightImage;
        this.imagePosition = imagePosition;
    }

    /**
     * Only read when rightImage is null.
     */
    public enum ImagePosition {
        left, right
    }

    @Override
    protected List<TextDesignElement> createElements() {
        List<TextDesignElement> elements = super.createElements();
        // The first image rect starts at the top-left corner of the bounds and takes its size from
        // computeImageArea.
        MultiRect leftImageRect = MultiRect.obtain();
        leftImageRect.setTop(getBoundsRect().getTop());
        leftImageRect.setLeft(getBoundsRect().getLeft());
        leftImageRect.setRight(leftImageRect.getLeft() + computeImageArea().getWidth());
        leftImageRect.setBottom(leftImageRect.getTop() + computeImageArea().getHeight());
        // A single image placed on the right is moved right by the text frame's width.
        if (rightImage == null && imagePosition == ImagePosition.right) {
            leftImageRect.offset(getFrame().getWidth(), 0f);
        }
        elements.add(
                new TextDesignElement(
                        "stickerClock",
                        leftImageRect,
                        getAttributes().getFont(),
                        0.0F, false, 24, null));

        if (rightImage != null) {
            // Index size - 2 is the element just before the image rect added above, that is, the
            // last element from super.createElements. If there is no such element, no second image
            // rect is added.
            TextDesignElement lastElement = CollectionsKt.getOrNull(elements, elements.size() - 2);
            if (lastElement != null) {
                // The second image starts as a copy of the first rect and is then offset by the
                // last text element's frame width plus its own width.
                MultiRect rightImageRect = MultiRect.obtainCopy(leftImageRect);
                rightImageRect.offset(lastElement.getFrame().getWidth() + rightImageRect.getWidth(), 0f);
                elements.add(
                        new TextDesignElement(
                                "stickerClock",
                                rightImageRect,
                                getAttributes().getFont(),
                                0.0F, false, 24, null));
            }
        }
        return elements;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void drawElements(final Canvas canvas) {
        // Relies on the order from createElements: index 0 is the text, index 1 the first image
        // rect, and index 2 the optional second image rect.
        TextDesignElement textDesignElement = getElements().get(0);
        TextDesignElement imageDesignElement = getElements().get(1);

        // save and restore keep any canvas state changes made while drawing the text from reaching
        // the image draws.
        canvas.save();

        String drawText = textDesignElement.getText();
        TextMeasurer textMeasurer = new TextMeasurer(textDesignElement.getFont());
        TextPaint redTextPaint = new TextPaint();
        redTextPaint.setTypeface(textMeasurer.getFont());
        redTextPaint.setAntiAlias(true);
        redTextPaint.setFilterBitmap(true);
        redTextPaint.setTextAlign(Paint.Align.LEFT);

        // The attribute alignment replaces the LEFT alignment set just above.
        redTextPaint.setTextAlign(getAttributes().getAlignment());
        // The text size of 1000 matches the scale of 1000 passed to getElementFrame and the
        // measuring size used in computeImageArea.
        redTextPaint.setTextSize(1000f);
        redTextPaint.setColor(getAttributes().getTextColor());

        TextDesignRenderer.drawScaledText(
                canvas,
                drawText,
                redTextPaint, getElementFrame(textDesignElement, 1000f),
                true);

        canvas.restore();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        DrawUtils.applyColor(paint, getAttributes().getTextColor());


        if (leftImage != null) {
            // A rect is obtained from the element frame for this draw and recycled right after it.
            MultiRect destination = MultiRect.obtainCopy(imageDesignElement.getFrame());
            DrawUtils.drawImage(
                    canvas,
                    leftImage,
                    destination,
                    paint,
                    ScaleMode.FIT, null, 16, null);
            destination.recycle();
        }
        if (getElements().size() > 2) {
            TextDesignElement image = getElements().get(2);
            MultiRect dst = image.getFrame();
            // offsetTo changes element 2's stored frame itself, moving its left edge to the text
            // element's right edge. The change stays in place for later reads of that element.
            dst.offsetTo(getElements().get(0).getFrame().getRight(), dst.getTop());
            if (rightImage != null) {
                MultiRect destination = MultiRect.obtainCopy(dst);
                DrawUtils.drawImage(
                        canvas,
                        rightImage,
                        destination,
                        paint,
                        ScaleMode.FIT, null, 16, null);
                destination.recycle();
            }
        }
    }

    @Override
    protected MultiRect getFrame() {
        MultiRect textFrame = MultiRect.obtainCopy(super.getFrame());
        SizeValue imageSize = computeImageArea();
        // With no right image, space is reserved on the side where the image sits.
        // With a right image, the image width is taken from both sides. For example, a frame
        // 0..300 with image width 50 becomes 50..250.
        if (rightImage == null) {
            if (imagePosition == ImagePosition.left) {
                float left = textFrame.getLeft();
                textFrame.setLeft(left + imageSize.getWidth());
            } else {
                textFrame.setRight(textFrame.getRight() - imageSize.getWidth());
            }
        } else {
            textFrame.setLeft(textFrame.getLeft() + imageSize.getWidth());
            textFrame.setRight(textFrame.getRight() - imageSize.getWidth());
        }
        return textFrame;
    }

    public final SizeValue computeImageArea() {
        // Only the left image's size is read; with two images, both share this area.
        ImageSize imageSize = leftImage != null ? leftImage.getSize() : null;
        if (imageSize == null) {
            imageSize = ImageSize.ZERO;
        }
        // The words are split into one line and the last entry is measured at size 1000. If there
        // is no line, the raw image size is returned.
        String word = CollectionsKt.lastOrNull(getWords().splitIntoLines(1));
        if (word != null) {
            MultiRect measuredTextFrame = TextMeasurer.measure$default(
                    new TextMeasurer(getAttributes().getFont()),
                    word, 1000f, null, 0.0F, null, 28, null);
            // With two images the width is doubled so computeShadowOffsetX fits both, and the result
            // is halved again. For example, a 40-wide image is passed as 80, and a result of 160
            // gives each image 80.
            int leftFactor = rightImage != null ? 2 : 1;
            float[] sizes = ShadowGeometry.Companion.computeShadowOffsetX(
                    getBoundsRect().getWidth(),
                    (float) imageSize.width * leftFactor,
                    imageSize.height,
                    measuredTextFrame.getWidth(),
                    measuredTextFrame.getHeight());
            // sizes[0] becomes the width and sizes[1] the height of the area each image gets.
            return new SizeValue(
                    sizes[0] / leftFactor,
                    sizes[1]);
        } else {
            return new SizeValue(imageSize);
        }
    }

}
