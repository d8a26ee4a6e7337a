/*
 * Sprite subclass whose options hold brush strokes. The setter returns this for chaining.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A brush sprite.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileBrushSprite extends PESDKFileSprite {

    @JsonProperty
    private PESDKFileBrushOptions options;

    public PESDKFileBrushSprite setOptions(PESDKFileBrushOptions options) {
        this.options = options;
        return this;
    }

    public PESDKFileBrushOptions getOptions() {
        return options;
    }

    /**
     * The BRUSH tag is fixed by the class and does not depend on whether options are set.
     */
    @Override
    public PESDKFileSprite.Type oneOf() {
        return PESDKFileSprite.Type.BRUSH;
    }
}
