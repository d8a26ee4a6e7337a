/*
 * Base for text design layouts that place text elements inside a fixed width and draw them on a
 * canvas. A subclass builds its elements in createElements, which is also where the layouts here
 * set the height through getSize(). getElements builds the list on first use and keeps it, and
 * resetElements rebuilds it. drawElements draws the text of each element into the frame given by
 * getElementFrame, using that element's font and the colour and alignment of the shared
 * attributes. Width is fixed at construction, while height starts at 0 until something sets it.
 */
package ly.img.android.pesdk.backend.text_design.layout.base;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.Iterator;
import java.util.List;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.measure.TextMeasurer;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.render.TextDesignRenderer;
import ly.img.android.pesdk.backend.text_design.size.SizeValue;
import ly.img.android.pesdk.backend.text_design.size.TextDesignElement;

public abstract class BaseTextLayout {

  public static final Companion Companion = new Companion(null);
  private final WordList words;
  private final float width;
  private TextDesignAttributes attributes;
  /**
   * Width comes from the constructor; height is 0 until createElements or a caller of getBounds
   * sets it.
   */
  private SizeValue size;
  private float fontScale;
  private List<TextDesignElement> elements;
  /**
   * The rect of the layout from 0,0; its height is the height of the size.
   */
  private final MultiRect bounds = new MultiRect() {
    @Override
    public void setHeight(float height) {
      // Writing to the size first makes the layout height follow any height set on the rect
      // returned by getBounds.
      size.setHeight(height);
      super.setHeight(height);
    }

    @Override
    public float getHeight() {
      return size.getHeight();
    }
  };

  public static final class Companion {
    private Companion() {

    }

    public Companion(DefaultConstructorMarker marker) {this();
    }
  }

  public BaseTextLayout(WordList words, float width, TextDesignAttributes attributes) {
    Intrinsics.checkParameterIsNotNull(words, "words");
    Intrinsics.checkParameterIsNotNull(attributes, "attributes");
    this.words = words;
    this.width = width;
    this.attributes = attributes;
    this.size = new SizeValue(this.width, 0.0f);
    this.elements = CollectionsKt.emptyList();
  }

  protected abstract List<TextDesignElement> createElements();

  /**
   * Returns the rect that MultiRect.obtain gives for the element's stored frame. Subclasses can
   * override this to change where drawElements places each element's text.
   */
  public MultiRect getElementFrame(TextDesignElement textDesignElement, float fontScale) {
    Intrinsics.checkParameterIsNotNull(textDesignElement, "element");
    MultiRect frame = MultiRect.obtain(textDesignElement.getFrame());
    Intrinsics.checkExpressionValueIsNotNull(frame, "MultiRect.obtain(element.frame)");
    return frame;
  }

  public final float getFontScale() {
    return this.fontScale;
  }

  public final void setFontScale(float fontScale) {
    this.fontScale = fontScale;
  }

  public void onDrawBackground(Canvas canvas) {
    Intrinsics.checkParameterIsNotNull(canvas, "canvas");
  }

  public void onDrawForeground(Canvas canvas) {
    Intrinsics.checkParameterIsNotNull(canvas, "canvas");
  }

  protected final List<TextDesignElement> getElements() {
    List list;
    // An empty list counts as not yet built, so a layout whose createElements returns no elements
    // calls it again on every access.
    if (this.elements.isEmpty()) {
      list = createElements();
      this.elements = list;
    }

    return this.elements;
  }

  public void drawElements(Canvas canvas) {
    Intrinsics.checkParameterIsNotNull(canvas, "canvas");

    Iterator iterator = getElements().iterator();
    while (iterator.hasNext()) {
      TextDesignElement element = (TextDesignElement) iterator.next();
      // Each element is drawn between save and restore, so canvas state changed while drawing it
      // is undone before the next element.
      canvas.save();

      String text = element.getText();
      TextMeasurer measurer = new TextMeasurer(element.getFont());

      TextPaint paintBase = new TextPaint();
      paintBase.setTypeface(measurer.getFont());
      paintBase.setAntiAlias(true);
      paintBase.setFilterBitmap(true);
      paintBase.setTextAlign(Paint.Align.LEFT);

      // The LEFT alignment set above is replaced here by the attributes' alignment. The fixed size
      // 1000 is the same size the layouts in this package measure text at before scaling frames to
      // the width.
      Paint paint = (Paint) paintBase;
      paint.setTextAlign(this.attributes.getAlignment());
      paint.setTextSize(1000.0f);
      paint.setColor(this.attributes.getTextColor());

      TextDesignRenderer.drawScaledText(canvas, text, (Paint) paintBase, getElementFrame(element, 1000.0f),
          element.getFixOffset());
      canvas.restore();
    }
  }

  /**
   * @return the rect of the layout; setting its height sets the height of the layout
   */
  public final MultiRect getBounds() {
    // Refills and returns one shared rect, so a rect kept from an earlier call changes on the next
    // call.
    bounds.set(0.0f, 0.0f, this.size.getWidth(), this.size.getHeight());
    return bounds;
  }

  /**
   * @return a new rect from 0,0 to the size of the layout
   */
  protected final MultiRect getBoundsRect() {
    // Unlike getBounds, each call obtains its own rect.
    return MultiRect.obtainAt(0.0f, 0.0f, this.size.getWidth(), this.size.getHeight());
  }

  public final SizeValue getSize() {
    return this.size;
  }

  protected MultiRect getFrame() {
    MultiRect obtain = MultiRect.obtainAt(0.0f, 0.0f, this.size.getWidth(), this.size.getHeight());
    Intrinsics.checkExpressionValueIsNotNull(obtain, "MultiRect.obtain(0.0f, 0… size.width, size.height)");
    return obtain;
  }

  protected MultiRect getTextFrame() {
    MultiRect obtain = MultiRect.obtain(getFrame());
    Intrinsics.checkExpressionValueIsNotNull(obtain, "MultiRect.obtain(frame)");
    return obtain;
  }

  public final void resetElements() {
    // Calls createElements directly, so the layouts here recompute their height and frames from
    // the current size and words.
    this.elements = createElements();
  }

  public final WordList getWords() {
    return this.words;
  }

  public final TextDesignAttributes getAttributes() {
    return this.attributes;
  }
}
