/*
 * A frame layer, tagged "frame" by the base class mapping, with its options nested. oneOf returns
 * FRAME to match that tag.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A frame sprite.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileFrameSprite extends PESDKFileSprite {

    @JsonProperty
    private PESDKFileFrameSpriteOptions options;

    public PESDKFileFrameSprite setOptions(PESDKFileFrameSpriteOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileFrameSpriteOptions getOptions() {
        return options;
    }

    /**
     * Not a getter name, so Jackson neither writes nor reads it; the tag alone comes from the base
     * class annotation.
     */
    @Override
    public PESDKFileSprite.Type oneOf() {
        return PESDKFileSprite.Type.FRAME;
    }
}
