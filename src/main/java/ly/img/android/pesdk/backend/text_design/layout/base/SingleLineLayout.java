/*
 * Lays out the first line of the word list as one element that spans the full layout width. The
 * layout height comes from the text's measured aspect ratio plus the image insets.
 */
package ly.img.android.pesdk.backend.text_design.layout.base;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.measure.TextMeasurer;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.TextDesignElement;

public class SingleLineLayout extends BaseTextLayout {

  /**
   * Extra space above and below the text, zero here; subclasses reach it through getImageInsets.
   */
  private MultiRect imageInsets;

  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    private Companion() {

    }

    public Companion(DefaultConstructorMarker marker) {this();
    }
  }

  public SingleLineLayout(WordList words, float size, TextDesignAttributes attributes) {
    super(words, size, attributes);

    this.imageInsets = MultiRect.obtainPermanentAt(0.0f, 0.0f, 0.0f, 0.0f);
    Intrinsics.checkParameterIsNotNull(words, "words");
    Intrinsics.checkParameterIsNotNull(attributes, "attributes");
  }

  protected List<TextDesignElement> createElements() {
    String text = CollectionsKt.firstOrNull(getWords().splitIntoLines(1));

    if (text == null)
      text = "";
    // No text gives an empty list, which getElements treats as unbuilt, so it retries on every
    // access.
    if (((CharSequence) text).length() == 0) {
      return new ArrayList<>();
    } else {
      TextMeasurer measurer = new TextMeasurer(this.getAttributes().getFont());

      MultiRect textSize = TextMeasurer.measure$default(measurer, text, 1000.0f, null, 0.0f, null, 28, null);
      // The text is measured at size 1000, then scaled by the width ratio. A 2000 by 1000
      // measurement in a 500-wide layout scales by 0.25 to 500 by 250, so with zero insets the
      // height becomes 250.
      textSize.scaleSize(getTextFrame().width() / textSize.getWidth());

      getSize().setHeight(textSize.getHeight() + this.imageInsets.getTop() + this.imageInsets.getBottom());

      MultiRect textFrame = MultiRect.obtain(getTextFrame());
      // The frame covers the whole layout height, insets included, and is then shifted down by the
      // top inset.
      textFrame.setHeight(getSize().getHeight());
      textFrame.offset(0.0f, this.imageInsets.getTop());
      Intrinsics.checkExpressionValueIsNotNull(textFrame, "MultiRect.obtain(textFra…geInsets.top)\n          }");

      return CollectionsKt.mutableListOf(new TextDesignElement[]{new TextDesignElement(text, textFrame, getAttributes().getFont(), 0.0f, true, 8, null)});
    }
  }

  protected final MultiRect getImageInsets() {
    return this.imageInsets;
  }
}
