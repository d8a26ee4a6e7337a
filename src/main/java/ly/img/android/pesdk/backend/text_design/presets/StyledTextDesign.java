package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import ly.img.android.pesdk.backend.random.RandomArrayPicker;
import ly.img.android.pesdk.backend.random.RandomPoolKt;
import ly.img.android.pesdk.backend.text_design.decoration.DecorationRenderer;
import ly.img.android.pesdk.backend.text_design.decoration.EqualWidthBackground;

/**
 * The "equal width" preset and the base of the styled presets: every line is stretched to the
 * same width (a single line row each), and the font style, a decoration drawn around the rows,
 * frames them.
 */
public class StyledTextDesign extends AbstractTextDesign {

  public static String identifier = "imgly_text_design_equal_width";

  private static final List<String> defaultFonts = CollectionsKt.listOf("imgly_font_oswald_semi_bold");

  public static final Parcelable.Creator<StyledTextDesign> CREATOR = new Parcelable.Creator<StyledTextDesign>() {
    @Override
    public StyledTextDesign createFromParcel(Parcel source) {
      return new StyledTextDesign(source);
    }

    @Override
    public StyledTextDesign[] newArray(int size) {
      return new StyledTextDesign[size];
    }
  };

  private final RandomArrayPicker<EqualWidthBackground> backgrounds = RandomPoolKt.addToPool(
      new RandomArrayPicker<>(new Function0<EqualWidthBackground[]>() {
        @Override
        public EqualWidthBackground[] invoke() {
          return EqualWidthBackground.getBackgrounds();
        }
      }), getListeners());

  public StyledTextDesign() {
    this(identifier, defaultFonts);
  }

  public StyledTextDesign(Parcel parcel) {
    super(parcel);
    setInsets();
  }

  public StyledTextDesign(String identifier, List<String> fonts) {
    super(identifier, fonts);
    setInsets();
  }

  /**
   * The font style leaves a tenth of the width free around the rows.
   */
  private void setInsets() {
    getBounds().set(0.1f, 0.1f, 0.1f, 0.1f);
  }

  /**
   * @return the decoration drawn around the rows, picked anew for each layout
   */
  protected DecorationRenderer getFontStyle() {
    return backgrounds.next();
  }

  @Override
  protected DecorationRenderer getLayoutAttributes() {
    return getFontStyle();
  }
}
