/*
 * Holds rotation and flips. All three fields are primitives, so the NON_NULL rule never drops
 * them, and a new object writes 0 and false.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The orientation: rotation in degrees and flips.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileOrientationOptions {

    @JsonProperty
    private int rotation;

    @JsonProperty
    private boolean flipHorizontally;

    /**
     * No setter exists; Jackson fills it from the file through the annotated field, and otherwise
     * it stays false.
     */
    @JsonProperty
    private boolean flipVertically;

    public PESDKFileOrientationOptions setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * No range check is made here.
     */
    public int getRotation() {
        return rotation;
    }

    public PESDKFileOrientationOptions setFlipHorizontally(boolean flipHorizontally) {
        this.flipHorizontally = flipHorizontally;
        return this;
    }

    public boolean getFlipHorizontally() {
        return flipHorizontally;
    }

    public boolean getFlipVertically() {
        return flipVertically;
    }
}
