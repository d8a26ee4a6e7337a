/*
 * The radial focus shape, tagged "radial". It is built with setOptions when writing or filled by
 * Jackson when reading, and oneOf returns RADIAL to match the tag.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A radial focus.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileRadialFocus extends PESDKFileFocusOptions {

    @JsonProperty
    private PESDKFileRadialFocusOptions options;

    /**
     * Returns this so calls chain; null options are left out of the JSON.
     */
    public PESDKFileRadialFocus setOptions(PESDKFileRadialFocusOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileRadialFocusOptions getOptions() {
        return options;
    }

    @Override
    public PESDKFileFocusOptions.Type oneOf() {
        return PESDKFileFocusOptions.Type.RADIAL;
    }
}
