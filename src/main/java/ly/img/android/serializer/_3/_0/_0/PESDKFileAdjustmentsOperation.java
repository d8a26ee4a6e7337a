/*
 * Operation entry whose options hold the colour adjustments. The setter returns this for chaining.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The adjustments operation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileAdjustmentsOperation extends PESDKFileOperation {

    /**
     * Left out of the written JSON while null.
     */
    @JsonProperty
    private PESDKFileAdjustmentsOptions options;

    public PESDKFileAdjustmentsOperation setOptions(PESDKFileAdjustmentsOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileAdjustmentsOptions getOptions() {
        return options;
    }
}
