/*
 * Holds every setting of one sticker layer for writing and reading. All fields are boxed or
 * objects, so a field never set stays null and the NON_NULL rule leaves it out, letting a file
 * carry only the settings it needs. Nested values such as position, dimensions, adjustments and
 * tint colour are written as JSON objects inside the options.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A sticker: identifier, position (crop-relative), rotation in radians, dimensions, adjustments, flips, alpha and tint colour.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileStickerSpriteOptions {

    @JsonProperty
    private String identifier;

    @JsonProperty
    private PESDKFileVector position;

    @JsonProperty
    private Double rotation;

    @JsonProperty
    private PESDKFileDimensions dimensions;

    @JsonProperty
    private PESDKFileAdjustments adjustments;

    /**
     * Boolean rather than boolean, so an unset flip is omitted instead of written as false; a
     * reader must tell null apart from false.
     */
    @JsonProperty
    private Boolean flipHorizontally;

    @JsonProperty
    private Boolean flipVertically;

    @JsonProperty
    private Double alpha;

    @JsonProperty
    private PESDKFileSuperColor tintColor;

    public PESDKFileStickerSpriteOptions setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    public PESDKFileStickerSpriteOptions setPosition(PESDKFileVector position) {
        this.position = position;
        return this;
    }

    public PESDKFileVector getPosition() {
        return position;
    }

    /**
     * Stored as given, with no wrapping into one turn, so 7.0 stays 7.0.
     */
    public PESDKFileStickerSpriteOptions setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    public Double getRotation() {
        return rotation;
    }

    public PESDKFileStickerSpriteOptions setDimensions(PESDKFileDimensions dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    public PESDKFileDimensions getDimensions() {
        return dimensions;
    }

    public PESDKFileStickerSpriteOptions setAdjustments(PESDKFileAdjustments adjustments) {
        this.adjustments = adjustments;
        return this;
    }

    public PESDKFileAdjustments getAdjustments() {
        return adjustments;
    }

    public PESDKFileStickerSpriteOptions setFlipHorizontally(boolean flipHorizontally) {
        this.flipHorizontally = flipHorizontally;
        return this;
    }

    /**
     * Returns null, not false, when the flag was never set or was absent from the file; unboxing
     * it straight into a boolean then throws.
     */
    public Boolean getFlipHorizontally() {
        return flipHorizontally;
    }

    public PESDKFileStickerSpriteOptions setFlipVertically(boolean flipVertically) {
        this.flipVertically = flipVertically;
        return this;
    }

    public Boolean getFlipVertically() {
        return flipVertically;
    }

    public PESDKFileStickerSpriteOptions setAlpha(double alpha) {
        this.alpha = alpha;
        return this;
    }

    public Double getAlpha() {
        return alpha;
    }

    /**
     * Stores the reference itself, so changing that colour object later changes what gets written.
     */
    public PESDKFileStickerSpriteOptions setTintColor(PESDKFileSuperColor tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    public PESDKFileSuperColor getTintColor() {
        return tintColor;
    }
}
