/*
 * Holds one piece of laid-out text: its string, frame, font, a scale and a fixOffset flag. All
 * five fields take part in equals, hashCode and toString, but only four have getters, so scale is
 * read only by those methods. The constructor with a mask picks a default for each flagged
 * argument before delegating to the full constructor.
 */
package ly.img.android.pesdk.backend.text_design.size;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.rect.MultiRect;

public final class TextDesignElement {

  public final String getText() {
    return this.text;
  }

  public final MultiRect getFrame() {
    return this.frame;
  }

  public final FontConfig getFont() {
    return this.font;
  }

  public final boolean getFixOffset() {
    return this.fixOffset;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof TextDesignElement) {
        TextDesignElement element = (TextDesignElement) other;
        // Float.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. This
        // keeps equals in step with the floatToIntBits hash.
        if (!Intrinsics.areEqual(this.text, element.text) ||
            !Intrinsics.areEqual(this.frame, element.frame) ||
            !Intrinsics.areEqual(this.font, element.font) ||
            Float.compare(this.scale, element.scale) != 0 ||
            (this.fixOffset == element.fixOffset) != true
            ) {
          return false;
        }
      } else {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    String text = this.text;
    int textHash = (text != null ? text.hashCode() : 0) * 31;
    MultiRect frame = this.frame;
    int frameHash = (textHash + (frame != null ? frame.hashCode() : 0)) * 31;
    FontConfig font = this.font;
    int fontHash = (frameHash + (font != null ? font.hashCode() : 0)) * 31;
    int fixOffsetHash = this.fixOffset ? 1 : 0;

    // fixOffset adds 1 or 0 last, after the scale bits have joined the 31-multiplier chain.
    return (fontHash + Float.floatToIntBits(this.scale)) * 31 + fixOffsetHash;

  }

  @Override
  public String toString() {
    return "TextDesignElement(" +
        "text=" +
        this.text +
        ", frame=" +
        this.frame +
        ", font=" +
        this.font +
        ", scale=" +
        this.scale +
        ", fixOffset=" +
        this.fixOffset +
        ")";
  }

  private final String text;
  private final MultiRect frame;
  private final FontConfig font;

  private float scale;

  private final boolean fixOffset;

  public TextDesignElement(String text, MultiRect frame, FontConfig font, float scale, boolean fixOffset) {
    this.text = text;
    this.frame = frame;
    this.font = font;
    this.scale = scale;
    this.fixOffset = fixOffset;
  }

  /**
   * With the default scale 1.0 and fixOffset false.
   */
  public TextDesignElement(String text, MultiRect frame, FontConfig font) {
    this(text, frame, font, 1.0F, false);
  }

  /**
   * Uses the default scale (bit 8) and fixOffset (bit 16) where the mask says so.
   */
  public TextDesignElement( String text,  MultiRect frame,
       FontConfig font, float scale, boolean fixOffset, int mask, DefaultConstructorMarker marker) {
    // Bit 8 replaces scale with 1.0 and bit 16 replaces fixOffset with false. For example, mask 24
    // applies both defaults, while mask 8 keeps the fixOffset that was passed. Other bits and the
    // marker have no effect.
    this(text, frame, font, (mask & 8) != 0 ? 1.0F : scale, (mask & 16) != 0 ? false : fixOffset);
  }
}
