/*
 * Carries the crop corners and the fine rotation between JSON and code through Jackson. Each field
 * stays null until set and is then omitted from the written JSON, unknown keys are ignored when
 * reading, and setters return this for chaining.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The crop (relative start and end corners) and the fine rotation in radians.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileTransformOptions {

    @JsonProperty
    private PESDKFileVector start;

    @JsonProperty
    private PESDKFileVector end;

    /**
     * setRotation takes a primitive, so a rotation set through it can't be cleared back to null.
     */
    @JsonProperty
    private Double rotation;

    public PESDKFileTransformOptions setStart(PESDKFileVector start) {
        this.start = start;
        return this;
    }

    public PESDKFileVector getStart() {
        return start;
    }

    public PESDKFileTransformOptions setEnd(PESDKFileVector end) {
        this.end = end;
        return this;
    }

    public PESDKFileVector getEnd() {
        return end;
    }

    public PESDKFileTransformOptions setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    public Double getRotation() {
        return rotation;
    }
}
