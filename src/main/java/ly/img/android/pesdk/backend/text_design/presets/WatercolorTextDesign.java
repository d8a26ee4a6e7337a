/*
 * Defines a speech-bubble text design that is outlined and centered and always uses the same
 * three-entry list of row types. countLines ignores its words and returns one static list, so a
 * one-word text and a long text get the same rows. The static identifier, fonts and companion are
 * assigned in the static block at the end of the class. CREATOR rebuilds instances through the
 * parcel constructor.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.backend.text_design.measure.WordList;

public class WatercolorTextDesign extends MaskedSpeechBubbleDesign {

  public static final Companion Companion;

  public static String IDENTIFIER;

  private static final List<String> defaultFonts;

  /**
   * Companion object.
   */
  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }


  /**
   * Built once when the class loads and shared by every instance, and countLines returns it as it
   * is.
   */
  private static final List<MaskedTextDesign.RowType> elements = CollectionsKt.listOf(new MaskedTextDesign.RowType[]{
          MaskedTextDesign.RowType.Companion.getSpeechBubble3(),
          MaskedTextDesign.RowType.Companion.getSpeechBubbleSmall(),
          MaskedTextDesign.RowType.Companion.getSpeechBubble4(),
      }
  );


  @Override
  public List<MaskedTextDesign.RowType> countLines(WordList words) {
    // The word list is never read, so every input gets speechBubble3, speechBubbleSmall and
    // speechBubble4, in that order.
    return elements;
  }

  @Override
  public boolean isOutlined() {
    return true;
  }

  @Override
  public Paint.Align getAlignment() {
    return Paint.Align.CENTER;
  }

  public static final Parcelable.Creator<WatercolorTextDesign> CREATOR = new Parcelable.Creator<WatercolorTextDesign>() {
    /**
     * {@inheritDoc}
     */
    @Override
    public WatercolorTextDesign createFromParcel(final Parcel source) {
      return new WatercolorTextDesign(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WatercolorTextDesign[] newArray(final int size) {
      return new WatercolorTextDesign[size];
    }
  };

  /**
   * Constructs a {@link WatercolorTextDesign} from a given {@link Parcel}.
   *
   * @param parcel The {@link Parcel} to construct this {@link WatercolorTextDesign} from.
   */
  public WatercolorTextDesign(Parcel parcel) {
    super(parcel);
  }

  /**
   * Default constructor.
   */
  public WatercolorTextDesign() {
    // IDENTIFIER and defaultFonts are already set here, because the static block finishes before
    // any instance can be constructed.
    this(IDENTIFIER, defaultFonts);
  }

  /**
   * @param identifier The identifier for the {@link WatercolorTextDesign}.
   * @param fonts      The list of all available fonts for the {@link WatercolorTextDesign}.
   */
  public WatercolorTextDesign(final String identifier, final List<String> fonts) {
    super(identifier, fonts);
  }

  static {
    Companion = new Companion(null);
    IDENTIFIER = "imgly_text_design_watercolor";
    // Three font ids for the no-argument constructor; the second id appears twice.
    defaultFonts = CollectionsKt.listOf(new String[]{
            "imgly_font_permanent_marker",
            "imgly_font_wolesbro",
            "imgly_font_wolesbro"
        }
    );
  }
}
