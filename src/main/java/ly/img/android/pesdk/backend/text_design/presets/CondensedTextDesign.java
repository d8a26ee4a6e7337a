/*
 * TextDesign preset with three default font identifiers that uses one font for every line of a
 * layout. Each layout call first draws a font from the random default picker and stores it, then
 * getFontForLine returns that stored font for every line. Lines are built as SingleLineLayout.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.text_design.size.TextDesignLayout;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout;
import ly.img.android.pesdk.backend.text_design.measure.WordList;

public class CondensedTextDesign extends TextDesign {

  /**
   * Used by the no-argument constructor.
   */
  public static String defaultIdentifier = "imgly_text_design_blocks_condensed";

  public static final Companion Companion = new Companion(null);

  private static final List<String> defaultFonts = CollectionsKt.listOf(new String[]{"imgly_font_ostrich_sans_heavy", "imgly_font_ostrich_sans_bold", "imgly_font_ostrich_sans_black"});

  /**
   * Rebuilds through the parcel constructor, which reads the font identifiers back.
   */
  public static final Parcelable.Creator<CondensedTextDesign> CREATOR = new Parcelable.Creator<CondensedTextDesign>() {
    @Override
    public CondensedTextDesign createFromParcel(Parcel source) {
      CondensedTextDesign design = new CondensedTextDesign(source);
      return design;
    }

    @Override
    public CondensedTextDesign[] newArray(int size) {
      return new CondensedTextDesign[size];
    }
  };

  /**
   * Shared by all lines of the current layout; FontConfig.DEFAULT until the first layout call
   * replaces it.
   */
  private FontConfig defaultFont;

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }

  public CondensedTextDesign() {
    this(defaultIdentifier, defaultFonts);
  }

  public CondensedTextDesign(Parcel parcel) {
    super(parcel);
    this.defaultFont = FontConfig.DEFAULT;
  }

  public CondensedTextDesign(String identifier, List<String> fonts) {
    super(identifier, fonts, null, 4, null);
    this.defaultFont = FontConfig.DEFAULT;
  }

  @Override
  protected FontConfig getFontForLine(int lineIndex, WordList words) {
    // Ignores the line index and words, so every line gets the same font.
    return this.defaultFont;
  }

  @Override
  protected BaseTextLayout createLine(WordList words, Type type, float width, TextDesignAttributes attributes) {
    SingleLineLayout line = new SingleLineLayout(words, width, attributes);
    return line;
  }

  @Override
  public TextDesignLayout layout(String text, float width) {
    // Picked before super.layout, so every getFontForLine call during this layout sees the same
    // font; the next layout call may pick a different one, depending on the seed.
    this.defaultFont = this.getDefaultFont().next();
    TextDesignLayout layout = super.layout(text, width);
    return layout;
  }
}
