package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The sprites (layers) in order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileSpriteOptions {

    @JsonProperty
    private List<PESDKFileSprite> sprites = new ArrayList<>();

    public List<PESDKFileSprite> getSprites() {
        return sprites;
    }

    /**
     * Adds a sprite; null (a sprite that wasn't written) is left out.
     */
    public PESDKFileSpriteOptions addSprite(PESDKFileSprite sprite) {
        if (sprite != null) {
            sprites.add(sprite);
        }
        return this;
    }
}
