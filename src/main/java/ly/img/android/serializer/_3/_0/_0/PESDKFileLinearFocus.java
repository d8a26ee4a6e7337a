/*
 * The linear focus shape, tagged "linear". With no setter, its options come only from Jackson
 * filling the annotated field, and oneOf returns LINEAR to match.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A linear focus.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileLinearFocus extends PESDKFileFocusOptions {

    @JsonProperty
    private PESDKFileLinearFocusOptions options;

    /**
     * Null when the file held no options.
     */
    public PESDKFileLinearFocusOptions getOptions() {
        return options;
    }

    @Override
    public PESDKFileFocusOptions.Type oneOf() {
        return PESDKFileFocusOptions.Type.LINEAR;
    }
}
