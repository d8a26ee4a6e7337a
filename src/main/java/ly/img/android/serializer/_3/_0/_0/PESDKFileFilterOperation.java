/*
 * Operation entry whose options name a filter and its intensity. The setter returns this for
 * chaining.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The filter operation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileFilterOperation extends PESDKFileOperation {

    /**
     * Null until set, and left out of the written JSON while null.
     */
    @JsonProperty
    private PESDKFileFilterOptions options;

    public PESDKFileFilterOperation setOptions(PESDKFileFilterOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileFilterOptions getOptions() {
        return options;
    }
}
