/*
 * Draws a decorative shape without text in its bounds, in the text colour. The shape is either one
 * filled rectangle or two bars, each a third of the height, in the top and bottom thirds. Either
 * bar can be drawn as a row of dots instead. The type given at construction picks the shape, and
 * one lazily created fill paint draws every shape.
 */
package ly.img.android.pesdk.backend.text_design.model.layout.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.TextDesignElement;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;

/**
 * A text design that draws filled or dotted bars inside its bounds.
 */
public final class TextFrame extends BaseTextLayout {

    /**
     * Must not be null when drawing, because a Java switch on a null enum throws
     * NullPointerException.
     */
    private FrameType type;

    private Paint paint;

    public TextFrame(float width, float height, float fontScale, FrameType type) {
        super(new WordList(), width, TextDesignAttributes.DEFAULT);
        this.type = type;
        // The height is set directly on the bounds after the base constructor has run.
        getBounds().setHeight(height);
        setFontScale(fontScale);
    }

    @Override
    protected List<TextDesignElement> createElements() {
        // The single element carries empty text; drawElements ignores it and works from the
        // bounds.
        TextDesignElement layoutElement = new TextDesignElement("", getFrame(), getAttributes().getFont());
        return Arrays.asList(layoutElement);
    }

    private void drawPunctuation(MultiRect rect, Canvas canvas) {
        // The dot diameter equals the bar height, and the centres are two diameters apart.
        // Example: height 10 and width 100 give centres at 5, 25, 45, 65 and 85; 105 is not below
        // 95, so 5 dots are drawn.
        float radius = rect.getHeight() / 2;
        float x = rect.getLeft() + radius;
        float maxX = rect.getRight() - radius;
        float y = rect.centerY();
        while (x < maxX) {
            canvas.drawCircle(x, y, radius, getPaint());
            x += 4 * radius;
        }
    }

    @Override
    public void drawElements(Canvas canvas) {
        // Example: a height of 90 gives bars from 0 to 30 and from 60 to 90 below the bounds top,
        // with a 30 gap between them.
        float tripleHeight = getBoundsRect().getHeight() / 3;
        MultiRect firstRect = MultiRect.obtain();
        firstRect.setTop(getBoundsRect().getTop());
        firstRect.setLeft(getBoundsRect().getLeft());
        firstRect.setRight(firstRect.getLeft() + getBoundsRect().getWidth());
        firstRect.setBottom(firstRect.getTop() + tripleHeight);
        MultiRect secondRect = MultiRect.obtain();
        secondRect.setTop(getBoundsRect().getTop() + 2 * tripleHeight);
        secondRect.setLeft(getBoundsRect().getLeft());
        secondRect.setRight(secondRect.getLeft() + getBoundsRect().getWidth());
        secondRect.setBottom(tripleHeight + secondRect.getTop());

        // All four types have their own case, so no non-null value reaches the default branch.
        switch (type) {
            case rect:
                canvas.drawRect(getBoundsRect(), getPaint());
                break;
            case doubleRect:
                canvas.drawRect(firstRect, getPaint());
                canvas.drawRect(secondRect, getPaint());
                break;
            case doubleRectFirstPunctuated:
                drawPunctuation(firstRect, canvas);
                canvas.drawRect(secondRect, getPaint());
                break;
            case doubleRectSecondPunctuated:
                canvas.drawRect(firstRect, getPaint());
                drawPunctuation(secondRect, canvas);
                break;
            default:
                break;
        }

    }

    // Created on first use
    public final synchronized Paint getPaint() {
        if (paint == null) {
            Paint newPaint = new Paint();
            newPaint.setFilterBitmap(true);
            newPaint.setAntiAlias(true);
            // The colour is read once, when the paint is first created.
            newPaint.setColor(getAttributes().getTextColor());
            newPaint.setStyle(Paint.Style.FILL);
            paint = newPaint;
        }
        return paint;
    }

    public enum FrameType {
        rect, doubleRect, doubleRectFirstPunctuated, doubleRectSecondPunctuated
    }

}
