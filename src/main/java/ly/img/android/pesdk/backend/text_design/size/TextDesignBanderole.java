/*
 * Describes a banderole: a background image, the font id for the text on it, and insets given
 * relative to a width. Four presets are built in the static block, each with its own insets
 * object, and CREATOR is assigned there too. getInsets turns the relative insets into a MultiRect
 * scaled to a given width. equals and hashCode compare image, font id and insets. The parcel form
 * writes and reads these three in the same order.
 */
package ly.img.android.pesdk.backend.text_design.size;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.R;
import ly.img.android.pesdk.scale.ScaleSettings;

public final class TextDesignBanderole
    implements ScaleSettings {

  public final ImageSource getImage() {
    return this.image;
  }

  /**
   * @return The relative insets scaled to the given width.
   */
  public final MultiRect getInsets(float width) {
    // The stored insets are passed to MultiRect.obtain, and the result of that call is scaled, not
    // the relativeInsets field.
    return MultiRect.obtain(this.relativeInsets).scaleSize(width);
  }

  public final String getFontId() {
    return this.fontId;
  }

  @Override
  public int describeContents() {
    // Takes the value from the ScaleSettings defaults rather than returning a constant.
    return ScaleSettings.Defaults.getDefaultValue(this);
  }

  @Override
  public boolean equals(Object other) {
    // The same reference returns true at once, and anything that is not a banderole, null
    // included, returns false. Otherwise all three fields must match, and Intrinsics.areEqual
    // counts two nulls as equal.
    if (this != other) {
      if (other instanceof TextDesignBanderole) {
        TextDesignBanderole banderole = (TextDesignBanderole) other;
        if (!Intrinsics.areEqual(this.image, banderole.image) ||
            !Intrinsics.areEqual(this.fontId, banderole.fontId) ||
            !Intrinsics.areEqual(this.relativeInsets, banderole.relativeInsets)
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
    ImageSource image = this.image;
    // A 31-multiplier chain with 0 for null fields. For example, a null image and fontId leave
    // only the insets hash, so objects that are equal under equals hash the same.
    int imageHash = (image != null ? image.hashCode() : 0) * 31;
    String fontId = this.fontId;
    int fontHash = (imageHash + (fontId != null ? fontId.hashCode() : 0)) * 31;
    MultiRect insets = this.relativeInsets;
    return fontHash + (insets != null ? insets.hashCode() : 0);
  }

  @Override
  public String toString() {
 return "TextDesignBanderole(" +
     "image=" + this.image + ", " +
     "fontId=" + this.fontId + ", " +
     "relativeInsets=" + this.relativeInsets + ")";
 }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes image, fontId and insets in the order the parcel constructor reads them; changing one
    // side alone would misread the parcel. The casts throw if a runtime object is not Parcelable.
    dest.writeParcelable((Parcelable) this.image, 0);
    dest.writeString(this.fontId);
    dest.writeParcelable((Parcelable) this.relativeInsets, 0);
  }

  private final ImageSource image;

  private final String fontId;

  private final MultiRect relativeInsets;

  public static final TextDesignBanderole BANDEROLE_SMALL;

  public static final TextDesignBanderole BLACK_BACKGROUND;

  public static final TextDesignBanderole CELEBRATE_01;

  public static final TextDesignBanderole CELEBRATE_02;

  public static final Parcelable.Creator<TextDesignBanderole> CREATOR;

  public static final TextDesignBanderole.Companion Companion = new TextDesignBanderole.Companion(null);

  public TextDesignBanderole(ImageSource image, String fontId, MultiRect relativeInsets) {
    this.image = image;
    this.fontId = fontId;
    this.relativeInsets = relativeInsets;
  }

  public TextDesignBanderole(Parcel parcel) {
    // Each read passes through Objects.requireNonNull, so a parcel that lacks any of the three
    // values fails with a NullPointerException instead of producing a partial banderole.
    this((ImageSource) Objects.requireNonNull(parcel
            .readParcelable(ImageSource.class.getClassLoader())),
        Objects.requireNonNull(parcel.readString()),
        (MultiRect) Objects.requireNonNull(parcel.readParcelable(MultiRect.class.getClassLoader())));
  }

  static {
    // BANDEROLE_SMALL and both celebrate presets use 0.05 on top and bottom and 0.2 on left and
    // right; BLACK_BACKGROUND uses 0.05 on every side. A fresh MultiRect is obtained before each
    // preset, so no two presets share an insets object.
    ImageSource image = ImageSource.create(R.drawable.imgly_text_design_asset_banderole_small);
    MultiRect insets = MultiRect.obtain();
    insets.setTop(0.05f);
    insets.setLeft(0.2f);
    insets.setBottom(0.05f);
    insets.setRight(0.2f);
    BANDEROLE_SMALL = new TextDesignBanderole(image, "imgly_font_campton_bold", insets);
    image = ImageSource.create(R.drawable.imgly_text_design_asset_black_background);
    insets = MultiRect.obtain();
    insets.setTop(0.05f);
    insets.setLeft(0.05f);
    insets.setBottom(0.05f);
    insets.setRight(0.05f);
    BLACK_BACKGROUND = new TextDesignBanderole(image, "imgly_font_campton_bold", insets);
    image = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_01);
    insets = MultiRect.obtain();
    insets.setTop(0.05f);
    insets.setLeft(0.2f);
    insets.setBottom(0.05f);
    insets.setRight(0.2f);
    CELEBRATE_01 = new TextDesignBanderole(image, "imgly_font_rasa_500", insets);
    image = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_02);
    insets = MultiRect.obtain();
    insets.setTop(0.05f);
    insets.setLeft(0.2f);
    insets.setBottom(0.05f);
    insets.setRight(0.2f);
    CELEBRATE_02 = new TextDesignBanderole(image, "imgly_font_rasa_500", insets);
    CREATOR = new Parcelable.Creator<TextDesignBanderole>() {
      @Override
      public TextDesignBanderole createFromParcel(Parcel source) {
        return new TextDesignBanderole(source);
      }

      @Override
      public TextDesignBanderole[] newArray(int size) {
        return new TextDesignBanderole[size];
      }
    };
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
