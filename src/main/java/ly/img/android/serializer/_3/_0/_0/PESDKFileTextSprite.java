/*
 * A text layer, tagged "text" by the base class mapping, with its options nested under "options".
 * oneOf returns TEXT, matching the tag.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A text sprite.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileTextSprite extends PESDKFileSprite {

    @JsonProperty
    private PESDKFileTextSpriteOptions options;

    public PESDKFileTextSprite setOptions(PESDKFileTextSpriteOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Null when the file held no options or none were set.
     */
    public PESDKFileTextSpriteOptions getOptions() {
        return options;
    }

    @Override
    public PESDKFileSprite.Type oneOf() {
        return PESDKFileSprite.Type.TEXT;
    }
}
