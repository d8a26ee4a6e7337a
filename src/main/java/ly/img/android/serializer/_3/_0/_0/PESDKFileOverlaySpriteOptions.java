/*
 * Holds the options of an overlay layer. Jackson writes and reads the blend mode enum by constant
 * name, and fromValue offers a separate way to map a spaced display name onto a constant.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

/**
 * An overlay: identifier, intensity and blend mode.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileOverlaySpriteOptions {

    @JsonProperty
    private String identifier;

    @JsonProperty
    private Double intensity;

    @JsonProperty
    private BlendMode blendMode;

    public PESDKFileOverlaySpriteOptions setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    public PESDKFileOverlaySpriteOptions setIntensity(double intensity) {
        this.intensity = intensity;
        return this;
    }

    public Double getIntensity() {
        return intensity;
    }

    public PESDKFileOverlaySpriteOptions setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
        return this;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    /**
     * The blend modes; a constant's name is the identifier of its mode asset.
     */
    public enum BlendMode {
        NORMAL, OVERLAY, HARD_LIGHT, SOFT_LIGHT, MULTIPLY, DARKEN, LIGHTEN, SCREEN, COLOR_BURN;

        /**
         * @param value a blend mode's display name, e.g. "soft light"
         */
        public static BlendMode fromValue(String value) {
            // Uppercases with Locale.ROOT so the default locale can't alter letters, then swaps
            // spaces for underscores, e.g. "hard light" becomes HARD_LIGHT. A name with no
            // matching constant makes valueOf throw IllegalArgumentException, and null throws
            // NullPointerException.
            return valueOf(value.toUpperCase(Locale.ROOT).replace(' ', '_'));
        }
    }
}
