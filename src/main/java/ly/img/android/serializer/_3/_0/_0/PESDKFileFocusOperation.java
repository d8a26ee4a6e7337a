/*
 * Wraps one focus setting as an operation. Jackson tags it "focus" through the base class mapping
 * and nests the options, which carry their own "type" tag that chooses the focus shape.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The focus operation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileFocusOperation extends PESDKFileOperation {

    @JsonProperty
    private PESDKFileFocusOptions options;

    public PESDKFileFocusOperation setOptions(PESDKFileFocusOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileFocusOptions getOptions() {
        return options;
    }
}
