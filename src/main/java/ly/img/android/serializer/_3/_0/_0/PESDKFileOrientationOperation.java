/*
 * Wraps the orientation settings as one operation, tagged "orientation" by the base class mapping,
 * with the options written nested under "options".
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The orientation operation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileOrientationOperation extends PESDKFileOperation {

    @JsonProperty
    private PESDKFileOrientationOptions options;

    /**
     * Returns this so calls can be chained; passing null leaves options out of the written JSON.
     */
    public PESDKFileOrientationOperation setOptions(PESDKFileOrientationOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileOrientationOptions getOptions() {
        return options;
    }
}
