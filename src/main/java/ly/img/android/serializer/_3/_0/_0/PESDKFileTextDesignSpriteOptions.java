/*
 * Holds every setting of one text design layer for writing and reading. Nearly all fields are
 * boxed or objects, so an unset one stays null and the NON_NULL rule leaves it out, while
 * inverted, a primitive, is always written. Flags and numbers come back boxed from the getters, so
 * callers must handle null.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A text design: identifier, text, seed, colour, padding, position (crop-relative), rotation in radians, inversion, width and flips.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileTextDesignSpriteOptions {

    @JsonProperty
    private String identifier;

    @JsonProperty
    private String text;

    /**
     * A boxed Long, so a missing seed stays null and is left out; setSeed takes a Long and so can
     * clear it again.
     */
    @JsonProperty
    private Long seed;

    @JsonProperty
    private PESDKFileSuperColor color;

    @JsonProperty
    private Double padding;

    @JsonProperty
    private PESDKFileVector position;

    @JsonProperty
    private Double rotation;

    /**
     * A primitive, so it is written as false even when never set, unlike the two Boolean flips
     * below.
     */
    @JsonProperty
    private boolean inverted;

    @JsonProperty
    private Double width;

    @JsonProperty
    private Boolean flipHorizontally;

    @JsonProperty
    private Boolean flipVertically;

    public PESDKFileTextDesignSpriteOptions setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    public PESDKFileTextDesignSpriteOptions setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * Accepts null, unlike the primitive setters, which can only store a value.
     */
    public PESDKFileTextDesignSpriteOptions setSeed(Long seed) {
        this.seed = seed;
        return this;
    }

    public Long getSeed() {
        return seed;
    }

    public PESDKFileTextDesignSpriteOptions setColor(PESDKFileSuperColor color) {
        this.color = color;
        return this;
    }

    public PESDKFileSuperColor getColor() {
        return color;
    }

    public PESDKFileTextDesignSpriteOptions setPadding(double padding) {
        this.padding = padding;
        return this;
    }

    public Double getPadding() {
        return padding;
    }

    public PESDKFileTextDesignSpriteOptions setPosition(PESDKFileVector position) {
        this.position = position;
        return this;
    }

    public PESDKFileVector getPosition() {
        return position;
    }

    public PESDKFileTextDesignSpriteOptions setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    public Double getRotation() {
        return rotation;
    }

    public PESDKFileTextDesignSpriteOptions setInverted(boolean inverted) {
        this.inverted = inverted;
        return this;
    }

    public boolean getInverted() {
        return inverted;
    }

    /**
     * Takes a primitive, so the field can be set but not cleared to null through it.
     */
    public PESDKFileTextDesignSpriteOptions setWidth(double width) {
        this.width = width;
        return this;
    }

    public Double getWidth() {
        return width;
    }

    public PESDKFileTextDesignSpriteOptions setFlipHorizontally(boolean flipHorizontally) {
        this.flipHorizontally = flipHorizontally;
        return this;
    }

    public Boolean getFlipHorizontally() {
        return flipHorizontally;
    }

    /**
     * No setter exists; the value comes only from Jackson filling the field, so objects built in
     * code return null here.
     */
    public Boolean getFlipVertically() {
        return flipVertically;
    }
}
