/*
 * Base of the layer kinds. Jackson picks the subclass from the "type" property when reading and
 * writes that name when saving, while oneOf lets code branch on the kind.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * One sprite (layer) of a settings file: text, sticker, overlay, frame, text design or brush.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // Each tag is its Type constant in lowercase, e.g. TEXT_DESIGN and "text_design"; keep
        // both in step when adding a kind.
        @JsonSubTypes.Type(value = PESDKFileTextSprite.class, name = "text"),
        @JsonSubTypes.Type(value = PESDKFileStickerSprite.class, name = "sticker"),
        @JsonSubTypes.Type(value = PESDKFileOverlaySprite.class, name = "overlay"),
        @JsonSubTypes.Type(value = PESDKFileFrameSprite.class, name = "frame"),
        @JsonSubTypes.Type(value = PESDKFileTextDesignSprite.class, name = "text_design"),
        @JsonSubTypes.Type(value = PESDKFileBrushSprite.class, name = "brush")
})
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PESDKFileSprite {

    public enum Type {
        TEXT, STICKER, OVERLAY, FRAME, TEXT_DESIGN, BRUSH
    }

    public abstract Type oneOf();

    // Jackson ignores this getter because it returns this and would otherwise be written as a
    // property that refers to itself.
    @JsonIgnore
    public PESDKFileSprite getValue() {
        return this;
    }

    public PESDKFileSprite createSprite() {
        return this;
    }
}
