package ly.img.android.pesdk.backend.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import ly.img.android.pesdk.backend.model.rect.MultiRect;

/**
 * Lays a text out in lines (a StaticLayout) and draws it. The lines break at the line breaks of
 * the text; with a working max ratio (width / height of the box the text goes into) the text also
 * wraps at spaces, to the narrowest width whose box is still at least that wide for its height.
 */
public class TextInBoundsDrawer {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private TextPaint workingPaint = textPaint;
    private float workingMaxRatio = -1;
    private boolean flipDefaultTextRatio = true;
    private boolean dontContinueFontAfterNewText = false;
    private StaticLayout layout;

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * @return the distance between two lines of the text paint
     */
    public float getLineHeight() {
        return textPaint.getFontSpacing();
    }

    /**
     * @param flipDefaultTextRatio true: without a working max ratio the text is laid out in a
     *                             square box; false: each line as wide as its text
     */
    public void setFlipDefaultTextRatio(boolean flipDefaultTextRatio) {
        this.flipDefaultTextRatio = flipDefaultTextRatio;
        layout = null;
    }

    /**
     * @param dontContinueFontAfterNewText true: a new working text drops the working max ratio
     */
    public void setDontContinueFontAfterNewText(boolean dontContinueFontAfterNewText) {
        this.dontContinueFontAfterNewText = dontContinueFontAfterNewText;
    }

    /**
     * @param text  the text to lay out
     * @param isNew whether it is a new text (then the working max ratio may be dropped)
     * @param paint the paint to lay it out and draw it with
     */
    public void setWorkingText(String text, boolean isNew, TextPaint paint) {
        this.text = text != null ? text : "";
        this.workingPaint = paint != null ? paint : textPaint;
        if (isNew && dontContinueFontAfterNewText) {
            workingMaxRatio = -1;
        }
        layout = null;
    }

    public void setWorkingMaxRatio(float ratio) {
        this.workingMaxRatio = ratio;
        layout = null;
    }

    /**
     * @param bounds set to the box of the laid out text, from 0,0
     * @return bounds
     */
    public MultiRect requestRenderBounds(MultiRect bounds) {
        StaticLayout layout = getLayout();
        bounds.set(0, 0, layout.getWidth(), layout.getHeight());
        return bounds;
    }

    /**
     * Draws the text with its box at 0,0.
     */
    public void draw(Canvas canvas) {
        getLayout().draw(canvas);
    }

    private StaticLayout getLayout() {
        if (layout == null) {
            TextPaint paint = new TextPaint(workingPaint);
            Layout.Alignment alignment;
            switch (workingPaint.getTextAlign()) {
                case CENTER:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case RIGHT:
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                default:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
            }
            // The layout aligns the lines itself.
            paint.setTextAlign(Paint.Align.LEFT);

            int naturalWidth = 1;
            int widestWord = 1;
            for (String line : text.split("\n", -1)) {
                naturalWidth = Math.max(naturalWidth, (int) Math.ceil(paint.measureText(line)));
                for (String word : line.split(" ")) {
                    widestWord = Math.max(widestWord, (int) Math.ceil(paint.measureText(word)));
                }
            }
            float ratio = workingMaxRatio > 0 ? workingMaxRatio : (flipDefaultTextRatio ? 1f : -1f);
            int width = naturalWidth;
            if (ratio > 0) {
                // Narrower boxes have more lines, so the ratio grows with the width: find the
                // narrowest width that reaches it.
                int low = widestWord;
                int high = naturalWidth;
                while (low < high) {
                    int mid = (low + high) / 2;
                    StaticLayout probe = createLayout(paint, mid, alignment);
                    if ((float) probe.getWidth() / probe.getHeight() >= ratio) {
                        high = mid;
                    } else {
                        low = mid + 1;
                    }
                }
                width = low;
            }
            layout = createLayout(paint, width, alignment);
        }
        return layout;
    }

    // The text layer's API: the text is measured with the text paint and laid out in a box of
    // a set width (setBoxWidth), or without one as wide as its widest line.

    private int boxWidth = -1;
    private TextContent content;

    /**
     * @param resetBoxWidth true: drop the set box width, the box is as wide as the text again
     */
    public synchronized void setText(String text, boolean resetBoxWidth, TextPaint paint) {
        this.text = text != null ? text : "";
        this.workingPaint = paint != null ? paint : textPaint;
        invalidate(resetBoxWidth);
    }

    public synchronized void updateText(String text, boolean resetBoxWidth) {
        setText(text, resetBoxWidth, workingPaint);
    }

    public synchronized String getText() {
        return text;
    }

    /**
     * Drops the layout, to be made again from the paint as it is now.
     */
    public synchronized void invalidate(boolean resetBoxWidth) {
        if (resetBoxWidth) {
            boxWidth = -1;
        }
        content = null;
        layout = null;
    }

    public synchronized void setBoxWidth(int boxWidth) {
        if (this.boxWidth != boxWidth) {
            this.boxWidth = boxWidth;
            content = null;
        }
    }

    /**
     * @return the width of the box the text is laid out in
     */
    public synchronized int getBoxWidth() {
        return getContent().width;
    }

    /**
     * @return the width of the widest line of the text
     */
    public synchronized int getContentWidth() {
        return Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, workingPaint)));
    }

    public synchronized void calculateLayout() {
        getContent();
    }

    /**
     * @param bounds set to the box of the laid out text, from 0,0
     */
    public synchronized void fillBounds(MultiRect bounds) {
        getContent().fillBounds(bounds);
    }

    /**
     * @return the laid out text; a change of the paint's alignment lays it out again
     */
    public synchronized TextContent getContent() {
        if (content == null || content.align != workingPaint.getTextAlign()) {
            int width = boxWidth > 0 ? boxWidth : getContentWidth();
            content = new TextContent(text, new TextPaint(workingPaint), width, getLineHeight() / 5f);
        }
        return content;
    }

    /**
     * A laid out text, drawn in its box from 0,0, with a padding around the box.
     */
    public static class TextContent {
        private final String text;
        private final TextPaint paint;
        private final Paint.Align align;
        private final int width;
        private final float padding;
        private final StaticLayout layout;

        TextContent(String text, TextPaint paint, int width, float padding) {
            this.text = text;
            this.paint = paint;
            this.align = paint.getTextAlign();
            this.width = width;
            this.padding = padding;
            Layout.Alignment alignment;
            switch (align) {
                case CENTER:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case RIGHT:
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                default:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
            }
            // The layout aligns the lines itself.
            paint.setTextAlign(Paint.Align.LEFT);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(alignment)
                    .setIncludePad(false)
                    .build();
        }

        /**
         * @return a content of its own paint, to be drawn while this one changes
         */
        public TextContent copy() {
            TextPaint paintCopy = new TextPaint(paint);
            paintCopy.setTextAlign(align);
            return new TextContent(text, paintCopy, width, padding);
        }

        /**
         * @return the paint the text is drawn with
         */
        public TextPaint getTextPaint() {
            return paint;
        }

        public float getPadding() {
            return padding;
        }

        public void fillBounds(MultiRect bounds) {
            bounds.set(0, 0, width, layout.getHeight());
        }

        /**
         * @return the box with the padding around it
         */
        public MultiRect obtainBounds() {
            MultiRect bounds = MultiRect.obtain();
            fillBounds(bounds);
            bounds.expand(padding);
            return bounds;
        }

        public void draw(Canvas canvas) {
            layout.draw(canvas);
        }
    }

    private StaticLayout createLayout(TextPaint paint, int width, Layout.Alignment alignment) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment)
                .setIncludePad(false)
                .build();
    }
}
