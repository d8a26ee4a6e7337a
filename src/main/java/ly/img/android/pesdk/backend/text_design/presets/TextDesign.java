package ly.img.android.pesdk.backend.text_design.presets;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.random.RandomListPicker;
import ly.img.android.pesdk.backend.random.RandomPoolKt;
import ly.img.android.pesdk.backend.random.RandomThreshold;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout;
import ly.img.android.pesdk.backend.text_design.layout.mask.ImageMaskTextDesign;
import ly.img.android.pesdk.backend.text_design.layout.split.ThreeLineLayout;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.TextDesignBanderole;
import ly.img.android.pesdk.scale.AssetLoader;

/**
 * The "blocks" preset and the base of the block presets: each line is either a normal row (one
 * word or two in one row, three or more words split into a pair of stacked rows beside a single
 * row) or, at random, a masked row: the text cut out of a banderole image, in the banderole's font.
 */
public class TextDesign extends AbstractTextDesign {

  public static String identifier = "imgly_text_design_blocks";

  private static final List<String> defaultFonts = CollectionsKt.listOf("imgly_font_campton_bold", "imgly_font_ostrich_sans_black");

  private static final List<TextDesignBanderole> defaultBanderoles = CollectionsKt.listOf(
      TextDesignBanderole.BANDEROLE_SMALL,
      TextDesignBanderole.BLACK_BACKGROUND
  );

  public static final Parcelable.Creator<TextDesign> CREATOR = new Parcelable.Creator<TextDesign>() {
    @Override
    public TextDesign createFromParcel(Parcel source) {
      return new TextDesign(source);
    }

    @Override
    public TextDesign[] newArray(int size) {
      return new TextDesign[size];
    }
  };

  /**
   * The kind of a row.
   */
  public enum Type {
    normal,
    masked
  }

  private final List<TextDesignBanderole> banderoles;

  private final RandomThreshold maskedRow = RandomPoolKt.addToPool(new RandomThreshold(2, 1), getListeners());

  private final RandomThreshold orientation = RandomPoolKt.addToPool(new RandomThreshold(), getListeners());

  private final RandomListPicker<TextDesignBanderole> banderolePicker = RandomPoolKt.addToPool(
      new RandomListPicker<>(new Function0<List<TextDesignBanderole>>() {
        @Override
        public List<TextDesignBanderole> invoke() {
          return banderoles;
        }
      }), getListeners());

  public TextDesign() {
    this(identifier, defaultFonts, defaultBanderoles);
  }

  public TextDesign(Parcel parcel) {
    super(parcel);
    this.banderoles = parcel.createTypedArrayList(TextDesignBanderole.CREATOR);
  }

  public TextDesign(String identifier, List<String> fonts, List<TextDesignBanderole> banderoles) {
    super(identifier, fonts);
    this.banderoles = banderoles;
  }

  /**
   * Kotlin default arguments: bit 4 of defaults gives the default banderoles.
   */
  public TextDesign(String identifier, List<String> fonts, List<TextDesignBanderole> banderoles, int defaults, DefaultConstructorMarker marker) {
    this(identifier, fonts, (defaults & 4) != 0 ? defaultBanderoles : banderoles);
  }

  /**
   * Rolls once per line whether the line is masked.
   */
  @Override
  protected BaseTextLayout createLine(WordList words, int lineIndex, float width, TextDesignAttributes attributes) {
    return createLine(words, maskedRow.roll() ? Type.masked : Type.normal, width, attributes);
  }

  protected BaseTextLayout createLine(WordList words, Type type, float width, TextDesignAttributes attributes) {
    if (type == Type.masked && !banderoles.isEmpty()) {
      TextDesignBanderole banderole = banderolePicker.next();
      attributes.setFont(AssetLoader.load(getAssetConfig(), Reflection.getOrCreateKotlinClass(FontConfig.class), banderole.getFontId()));
      return new ImageMaskTextDesign(words, width, attributes, banderole.getImage(), banderole.getInsets(width), new Rect(), -1);
    } else if (words.size() >= 3) {
      return new ThreeLineLayout(words, width, attributes,
          orientation.roll() ? ThreeLineLayout.Orientation.left : ThreeLineLayout.Orientation.right);
    } else {
      return new SingleLineLayout(words, width, attributes);
    }
  }

  /**
   * @return whether the design is laid out compact; CelebrateSimpleDesign masks no line of a
   * compact design
   */
  protected boolean isCompact() {
    return false;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(banderoles);
  }
}
