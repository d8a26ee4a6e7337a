package ly.img.android.pesdk.backend.text_design.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.measure.TextMeasurer;

/**
 * Just an object to hold some functions for the text rendering
 */
public final class TextDesignRenderer {

  /**
   * This functions draw a one line text into a specified center rectangle of this frame.
   * Having default paint parameter like size.
   */
  public static final void drawScaledText(Canvas canvas, String text, Paint paint,
                                          MultiRect frame, boolean centered) {
    // Paired with restore below so the translate and scale never affect later drawing on this
    // canvas.
    canvas.save();
    // we will measure the text block and then we will stretch it to the needed width by scaling the
    // canvas
    TextMeasurer textMeasurer = new TextMeasurer(paint.getTypeface());

    // Now we need the width of the the text will be rendered
    MultiRect rect = TextMeasurer.measure$default(textMeasurer, text, 1000.0F, null, 0.0F,
        paint.getTextAlign(), 12, null);

    // One factor fits the measured width to the frame and also scales the height, e.g. frame 300
    // wide and text 600 wide gives 0.5.
    float scale = frame.getWidth() / rect.getWidth();

    //center and scale the text
    canvas.translate(frame.getLeft(), frame.getTop());
    canvas.scale(scale, scale);

    // Offsets by the measured rect so its top-left corner lands on the frame's top-left.
    if (centered) {
      canvas.translate(-rect.getLeft(), -rect.getTop());
    }

    canvas.drawText(text, 0.0F, 0.0F, paint);
    canvas.restore();
  }
}
