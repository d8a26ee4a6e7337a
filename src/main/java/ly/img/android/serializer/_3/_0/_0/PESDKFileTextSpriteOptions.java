/*
 * Holds one text sprite's settings as a Jackson-mapped record: each field is read from and written
 * to the JSON key of its own name through @JsonProperty, so Jackson reads and writes the private
 * fields directly. The setters return this so calls can be chained while building an object to
 * write. Every field is a boxed or object type that stays null until set; NON_NULL leaves those
 * keys out of the written JSON, and ignoreUnknown lets reading skip keys this class does not
 * declare. Alignment converts between the file's names and Paint.Align.
 */
package ly.img.android.serializer._3._0._0;

import android.graphics.Paint;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A text: text, font, size and box width, alignment, colours, position (crop-relative), rotation in radians and flips.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileTextSpriteOptions {

    @JsonProperty
    private String text;

    @JsonProperty
    private String fontIdentifier;

    /**
     * Like the other Double and Boolean fields, boxed so an unset value is null and omitted from
     * output; the setter takes a primitive, so a value set through it can't be put back to null.
     */
    @JsonProperty
    private Double fontSize;

    @JsonProperty
    private Double maxWidth;

    @JsonProperty
    private Alignment alignment;

    @JsonProperty
    private PESDKFileSuperColor color;

    @JsonProperty
    private PESDKFileSuperColor backgroundColor;

    @JsonProperty
    private PESDKFileVector position;

    @JsonProperty
    private Double rotation;

    @JsonProperty
    private Boolean flipHorizontally;

    @JsonProperty
    private Boolean flipVertically;

    public PESDKFileTextSpriteOptions setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public PESDKFileTextSpriteOptions setFontIdentifier(String fontIdentifier) {
        this.fontIdentifier = fontIdentifier;
        return this;
    }

    public String getFontIdentifier() {
        return fontIdentifier;
    }

    public PESDKFileTextSpriteOptions setFontSize(double fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Double getFontSize() {
        return fontSize;
    }

    public PESDKFileTextSpriteOptions setMaxWidth(double maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Double getMaxWidth() {
        return maxWidth;
    }

    public PESDKFileTextSpriteOptions setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public PESDKFileTextSpriteOptions setColor(PESDKFileSuperColor color) {
        this.color = color;
        return this;
    }

    public PESDKFileSuperColor getColor() {
        return color;
    }

    public PESDKFileTextSpriteOptions setBackgroundColor(PESDKFileSuperColor backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PESDKFileSuperColor getBackgroundColor() {
        return backgroundColor;
    }

    public PESDKFileTextSpriteOptions setPosition(PESDKFileVector position) {
        this.position = position;
        return this;
    }

    public PESDKFileVector getPosition() {
        return position;
    }

    public PESDKFileTextSpriteOptions setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    public Double getRotation() {
        return rotation;
    }

    public PESDKFileTextSpriteOptions setFlipHorizontally(boolean flipHorizontally) {
        this.flipHorizontally = flipHorizontally;
        return this;
    }

    public Boolean getFlipHorizontally() {
        return flipHorizontally;
    }

    public Boolean getFlipVertically() {
        return flipVertically;
    }

    /**
     * Maps one-to-one onto Paint.Align by constant name, so these three constants must keep
     * exactly the names of Paint.Align's constants, or valueOf throws IllegalArgumentException.
     */
    public enum Alignment {
        LEFT, CENTER, RIGHT;

        /**
         * A null align throws NullPointerException at name().
         */
        public static Alignment fromValue(Paint.Align align) {
            return valueOf(align.name());
        }

        /**
         * Converts back by the same name match, so fromValue(a).getValue() returns a.
         */
        public Paint.Align getValue() {
            return Paint.Align.valueOf(name());
        }
    }
}
