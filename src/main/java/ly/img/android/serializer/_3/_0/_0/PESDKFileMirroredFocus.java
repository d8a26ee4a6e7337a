/*
 * The mirrored focus shape, tagged "mirrored". It can be built with setOptions for writing or
 * filled by Jackson when reading, and oneOf returns MIRRORED to match the tag.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A mirrored focus.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileMirroredFocus extends PESDKFileFocusOptions {

    @JsonProperty
    private PESDKFileMirroredFocusOptions options;

    /**
     * Returns this so the call can be chained.
     */
    public PESDKFileMirroredFocus setOptions(PESDKFileMirroredFocusOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileMirroredFocusOptions getOptions() {
        return options;
    }

    @Override
    public PESDKFileFocusOptions.Type oneOf() {
        return PESDKFileFocusOptions.Type.MIRRORED;
    }
}
