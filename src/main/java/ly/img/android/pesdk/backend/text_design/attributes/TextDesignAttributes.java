/*
 * Holds the styling of a text design: a font, a tint colour, a text colour, a paint alignment and
 * a line spacing, all mutable through setters. The five-argument constructor rejects a null font
 * or alignment. The seven-argument constructor first replaces chosen arguments with defaults from
 * a bit mask, then passes them to the five-argument one. Equality and hashing cover all five
 * fields, so two instances holding the same values compare equal and hash alike.
 */
package ly.img.android.pesdk.backend.text_design.attributes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Paint;

import ly.img.android.pesdk.backend.model.config.FontConfig;

public final class TextDesignAttributes {

  public static final Companion Companion = new Companion(null);
  /**
   * Mask 30 sets bits 2, 4, 8 and 16, so this default gets tint -1, text colour -1, LEFT alignment
   * and line spacing 1.0. The null alignment passed here is replaced before the null check runs.
   * The instance is mutable, so a setter called on it changes what every reader of DEFAULT sees.
   */
  public static final TextDesignAttributes DEFAULT = new TextDesignAttributes(new FontConfig("", ""), 0, 0, null, 0.0f, 30, null);
  private FontConfig font;
  private int tintColor;
  private int textColor;
  private Paint.Align alignment;
  private float lineSpacing;

  public static final class Companion {
      private Companion() {

      }

      public Companion(DefaultConstructorMarker marker) {this();
      }
    }

  public TextDesignAttributes(FontConfig font, int tintColor, int textColor, Paint.Align alignment, float lineSpacing) {

    Intrinsics.checkParameterIsNotNull(font, "font");
    Intrinsics.checkParameterIsNotNull(alignment, "alignment");
    this.font = font;
    this.tintColor = tintColor;
    this.textColor = textColor;
    this.alignment = alignment;
    this.lineSpacing = lineSpacing;
  }

  // Each bit set in mask replaces the matching argument with its default value
  public TextDesignAttributes(FontConfig font, int tintColor, int textColor, Paint.Align alignment, float lineSpacing, int mask, DefaultConstructorMarker marker) {
    // Bit 1 is not tested, so the font is always taken as passed. With bit 4 set the text colour
    // copies the resolved tint: mask 4 with tint 0xFF00FF00 gives text colour 0xFF00FF00, while
    // mask 6 gives -1 for both.
    this(font,
        (mask & 2) != 0 ? -1 : tintColor ,
        (mask & 4) != 0 ? ((mask & 2) != 0 ? -1 : tintColor) : textColor ,
        (mask & 8) != 0 ? Paint.Align.LEFT : alignment ,
        (mask & 16) != 0 ? 1.0f : lineSpacing);
  }

  public final FontConfig getFont() {
    return font;
  }

  public final void setLineSpacing(float lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

  public final void setTintColor(int tintColor) {
    this.tintColor = tintColor;
  }

  public final void setAlignment(Paint.Align align) {
    Intrinsics.checkParameterIsNotNull(align, "<set-?>");
    this.alignment = align;
  }

  public final void setFont(FontConfig config) {
    Intrinsics.checkParameterIsNotNull(config, "<set-?>");
    this.font = config;
  }

  public final int getTextColor() {
    return this.textColor;
  }

  public final void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public final Paint.Align getAlignment() {
    return this.alignment;
  }

  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("TextDesignAttributes(font=");
    stringBuilder.append(this.font);
    stringBuilder.append(", tintColor=");
    stringBuilder.append(this.tintColor);
    stringBuilder.append(", textColor=");
    stringBuilder.append(this.textColor);
    stringBuilder.append(", alignment=");
    stringBuilder.append(this.alignment);
    stringBuilder.append(", lineSpacing=");
    stringBuilder.append(this.lineSpacing);
    stringBuilder.append(")");
    return stringBuilder.toString();
  }

  public boolean equals(Object obj) {
    boolean isSame = true;
    if (this != obj) {
      if (!(obj instanceof TextDesignAttributes)) {
        return false;
      } else {
        TextDesignAttributes other = (TextDesignAttributes) obj;
        isSame = isSame && Intrinsics.areEqual(this.font, other.font);
        isSame = isSame && this.tintColor == other.tintColor;
        isSame = isSame && this.textColor == other.textColor;
        isSame = isSame && Intrinsics.areEqual(this.alignment, other.alignment);
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the floatToIntBits value used in hashCode.
        isSame = isSame && Float.compare(this.lineSpacing, other.lineSpacing) == 0;
      }
    }
    return isSame;
  }

  public int hashCode() {
    int hash = (this.font != null ? this.font.hashCode() : 0);
    // Fields are folded in the same order that equals compares them, with the running hash
    // multiplied by 31 before each one is added.
    hash = (hash * 31 + this.tintColor) * 31 + this.textColor;
    hash = (hash * 31 + (alignment != null ? alignment.hashCode() : 0));
    return hash * 31 + Float.floatToIntBits(this.lineSpacing);
  }
}
