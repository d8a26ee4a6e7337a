/*
 * An overlay layer, tagged "overlay" through the base class mapping, with its options nested.
 * oneOf returns OVERLAY, the Type constant matching that tag.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A overlay sprite.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileOverlaySprite extends PESDKFileSprite {

    /**
     * Left out of the written JSON when null because of the NON_NULL rule.
     */
    @JsonProperty
    private PESDKFileOverlaySpriteOptions options;

    public PESDKFileOverlaySprite setOptions(PESDKFileOverlaySpriteOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileOverlaySpriteOptions getOptions() {
        return options;
    }

    @Override
    public PESDKFileSprite.Type oneOf() {
        return PESDKFileSprite.Type.OVERLAY;
    }
}
