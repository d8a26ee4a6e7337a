/*
 * A sticker layer, tagged "sticker" by the base class mapping, with its options nested under
 * "options". oneOf returns STICKER, matching the tag.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A sticker sprite.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileStickerSprite extends PESDKFileSprite {

    @JsonProperty
    private PESDKFileStickerSpriteOptions options;

    public PESDKFileStickerSprite setOptions(PESDKFileStickerSpriteOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileStickerSpriteOptions getOptions() {
        return options;
    }

    /**
     * Not a getter name, so Jackson does not write it; the tag alone marks the kind in JSON.
     */
    @Override
    public PESDKFileSprite.Type oneOf() {
        return PESDKFileSprite.Type.STICKER;
    }
}
