/*
 * Holds a linear focus read from a file. Only getters exist, so values come from Jackson writing
 * the annotated fields, and any field missing from the JSON stays null.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A linear focus: the line from start to end (crop-relative) and the blur radius.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileLinearFocusOptions {

    @JsonProperty
    private PESDKFileVector start;

    @JsonProperty
    private PESDKFileVector end;

    @JsonProperty
    private Double blurRadius;

    public PESDKFileVector getStart() {
        return start;
    }

    public PESDKFileVector getEnd() {
        return end;
    }

    /**
     * Returns a boxed value; unboxing it when null throws.
     */
    public Double getBlurRadius() {
        return blurRadius;
    }
}
