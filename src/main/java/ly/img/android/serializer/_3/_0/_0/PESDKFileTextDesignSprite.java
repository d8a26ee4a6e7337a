/*
 * A text design layer, tagged "text_design" by the base class mapping, with its options nested.
 * oneOf returns TEXT_DESIGN to match that tag.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A text design sprite.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileTextDesignSprite extends PESDKFileSprite {

    @JsonProperty
    private PESDKFileTextDesignSpriteOptions options;

    /**
     * Returns this so calls chain; null options are left out of the JSON.
     */
    public PESDKFileTextDesignSprite setOptions(PESDKFileTextDesignSpriteOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileTextDesignSpriteOptions getOptions() {
        return options;
    }

    @Override
    public PESDKFileSprite.Type oneOf() {
        return PESDKFileSprite.Type.TEXT_DESIGN;
    }
}
