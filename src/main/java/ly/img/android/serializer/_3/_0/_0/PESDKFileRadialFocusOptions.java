/*
 * Holds the geometry and blur of a radial focus for writing and reading. Every field is boxed, so
 * a field never set stays null and the NON_NULL rule leaves it out of the JSON.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A radial focus: centre (start) and a point on the radius (end), crop-relative, blur and gradient radius.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileRadialFocusOptions {

    @JsonProperty
    private PESDKFileVector start;

    @JsonProperty
    private PESDKFileVector end;

    @JsonProperty
    private Double blurRadius;

    @JsonProperty
    private Double gradientRadius;

    public PESDKFileRadialFocusOptions setStart(PESDKFileVector start) {
        this.start = start;
        return this;
    }

    public PESDKFileVector getStart() {
        return start;
    }

    public PESDKFileRadialFocusOptions setEnd(PESDKFileVector end) {
        this.end = end;
        return this;
    }

    public PESDKFileVector getEnd() {
        return end;
    }

    /**
     * Takes a primitive, so a set value is never null, and it can't be cleared here.
     */
    public PESDKFileRadialFocusOptions setBlurRadius(double blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    /**
     * Null when the file had no blur radius; unboxing that throws.
     */
    public Double getBlurRadius() {
        return blurRadius;
    }

    public PESDKFileRadialFocusOptions setGradientRadius(double gradientRadius) {
        this.gradientRadius = gradientRadius;
        return this;
    }

    public Double getGradientRadius() {
        return gradientRadius;
    }
}
