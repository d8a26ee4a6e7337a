/*
 * Holds the editable settings of a text sticker: text, font, text color, background color and
 * alignment, all changeable through setters. getTypeface resolves the font to a Typeface, using
 * the system default when no font is set. The class is parcelable on its own rather than an
 * IdentifiedConfig, and it nests the FontConfig as a Parcelable. Equality and hashing cover all
 * five fields.
 */
package ly.img.android.pesdk.backend.model.config;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Generic string configuration item
 */
public class TextStickerConfig implements Parcelable {
    public static final Creator<TextStickerConfig> CREATOR = new Creator<TextStickerConfig>() {
        @Override
        public TextStickerConfig createFromParcel(Parcel in) {
            return new TextStickerConfig(in);
        }

        @Override
        public TextStickerConfig[] newArray(int size) {
            return new TextStickerConfig[size];
        }
    };
    private String text;
    private FontConfig font;
    private int color;
    private int backgroundColor;
    private Paint.Align align;


    protected TextStickerConfig(Parcel in) {
        text = in.readString();
        // The font is read with FontConfig's class loader; a font written as null reads back as
        // null.
        font = in.readParcelable(FontConfig.class.getClassLoader());
        color = in.readInt();
        backgroundColor = in.readInt();
        int tmpAlign = in.readInt();
        // -1 stands for a null alignment; any other value indexes Paint.Align.values().
        align = tmpAlign == -1 ? null : Paint.Align.values()[tmpAlign];
    }

    public TextStickerConfig(String text, Paint.Align align, FontConfig font, int color, int backColor) {
        this.text = text;
        this.color = color;
        this.font = font;
        this.backgroundColor = backColor;
        this.align = align;
    }

    public String getText() {
        return text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFont(FontConfig font) {
        this.font = font;
    }

    public FontConfig getFont() {
        return font;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public Typeface getTypeface() {
        // A null font yields Typeface.DEFAULT. A set font may still fall back to the default
        // inside FontConfig.getTypeface.
        return font == null ? Typeface.DEFAULT : font.getTypeface();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: text, font, color, background color, align
        // ordinal.
        dest.writeString(text);
        dest.writeParcelable(font, flags);
        dest.writeInt(color);
        dest.writeInt(backgroundColor);
        dest.writeInt(align == null ? -1 : align.ordinal());
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TextStickerConfig that = (TextStickerConfig) o;

        // The font is compared with IdentifiedConfig.equals, which checks class and identifier.
        // FontConfig.DEFAULT, being an anonymous subclass, never equals a plain FontConfig.
        return color == that.color
                && backgroundColor == that.backgroundColor
                && (text != null ? text.equals(that.text) : that.text == null) &&
                (font != null ? font.equals(that.font) : that.font == null) &&
                align == that.align;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals, using 0 for null text, font or align.
        int result = (text != null ? text.hashCode() : 0);
        result = 31 * result + (font != null ? font.hashCode() : 0);
        result = 31 * result + color;
        result = 31 * result + backgroundColor;
        result = 31 * result + (align != null ? align.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Colors print as signed decimal ints, and a null font or align prints as null.
        return "TextStickerConfig{" +
                "text='" + text + '\'' +
                ", font=" + font +
                ", color=" + color +
                ", backgroundColor=" + backgroundColor +
                ", align=" + align + "'}";
    }
}
