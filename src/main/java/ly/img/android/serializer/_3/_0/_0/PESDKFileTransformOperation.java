/*
 * Pairs the transform options with the operation fields inherited from PESDKFileOperation for
 * JSON: a null options is left out when written, unknown keys are skipped when read, and
 * setOptions returns this for chaining.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The transform operation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileTransformOperation extends PESDKFileOperation {

    @JsonProperty
    private PESDKFileTransformOptions options;

    public PESDKFileTransformOperation setOptions(PESDKFileTransformOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileTransformOptions getOptions() {
        return options;
    }
}
