/*
 * Wraps the layer list as one operation tagged "sprite". The options hold the sprites, each
 * carrying its own "type" tag, so one list can mix layer kinds.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The sprite operation: the layers.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileSpriteOperation extends PESDKFileOperation {

    @JsonProperty
    private PESDKFileSpriteOptions options;

    /**
     * Returns this so calls chain.
     */
    public PESDKFileSpriteOperation setOptions(PESDKFileSpriteOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileSpriteOptions getOptions() {
        return options;
    }
}
