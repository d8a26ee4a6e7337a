/*
 * The gaussian focus shape, tagged "gaussian". It has no setter, so its options arrive only when
 * Jackson fills the annotated field while reading a file.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A gaussian focus.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileGaussianFocus extends PESDKFileFocusOptions {

    @JsonProperty
    private PESDKFileGaussianFocusOptions options;

    public PESDKFileGaussianFocusOptions getOptions() {
        return options;
    }

    /**
     * Matches the "gaussian" tag.
     */
    @Override
    public PESDKFileFocusOptions.Type oneOf() {
        return PESDKFileFocusOptions.Type.GAUSSIAN;
    }
}
