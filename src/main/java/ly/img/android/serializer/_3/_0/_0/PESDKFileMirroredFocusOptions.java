/*
 * Holds the geometry and blur settings of a mirrored focus, for both writing and reading. Every
 * field is boxed, so under the NON_NULL rule a field never set is left out of the JSON instead of
 * being written as zero.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A mirrored focus: the line from start to end (crop-relative), size, blur radius and gradient size.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileMirroredFocusOptions {

    @JsonProperty
    private PESDKFileVector start;

    @JsonProperty
    private PESDKFileVector end;

    @JsonProperty
    private Double size;

    @JsonProperty
    private Double blurRadius;

    @JsonProperty
    private Double gradientSize;

    public PESDKFileMirroredFocusOptions setStart(PESDKFileVector start) {
        this.start = start;
        return this;
    }

    public PESDKFileVector getStart() {
        return start;
    }

    public PESDKFileMirroredFocusOptions setEnd(PESDKFileVector end) {
        this.end = end;
        return this;
    }

    public PESDKFileVector getEnd() {
        return end;
    }

    /**
     * The setters take primitives, so once a value is set it can't be cleared back to null through
     * them.
     */
    public PESDKFileMirroredFocusOptions setSize(double size) {
        this.size = size;
        return this;
    }

    /**
     * May return null for a file that had no size; unboxing it then throws a NullPointerException.
     */
    public Double getSize() {
        return size;
    }

    public PESDKFileMirroredFocusOptions setBlurRadius(double blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public Double getBlurRadius() {
        return blurRadius;
    }

    public PESDKFileMirroredFocusOptions setGradientSize(double gradientSize) {
        this.gradientSize = gradientSize;
        return this;
    }

    public Double getGradientSize() {
        return gradientSize;
    }
}
