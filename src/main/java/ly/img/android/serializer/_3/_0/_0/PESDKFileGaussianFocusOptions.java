/*
 * Holds the single blur radius of a gaussian focus. With no setter, Jackson fills it straight into
 * the annotated field.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A gaussian focus: the blur radius.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileGaussianFocusOptions {

    @JsonProperty
    private Double blurRadius;

    public Double getBlurRadius() {
        return blurRadius;
    }
}
