/*
 * Jackson model for three adjustment values, with chained setters and plain getters.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A sticker's adjustments: brightness, contrast and saturation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileAdjustments {

    /**
     * These are primitive doubles, unlike the boxed fields of PESDKFileAdjustmentsOptions. A key
     * missing on read therefore becomes 0, and NON_NULL never omits them, so all three are always
     * written.
     */
    @JsonProperty
    private double brightness;

    @JsonProperty
    private double contrast;

    @JsonProperty
    private double saturation;

    public PESDKFileAdjustments setBrightness(double brightness) {
        this.brightness = brightness;
        return this;
    }

    public double getBrightness() {
        return brightness;
    }

    public PESDKFileAdjustments setContrast(double contrast) {
        this.contrast = contrast;
        return this;
    }

    public double getContrast() {
        return contrast;
    }

    public PESDKFileAdjustments setSaturation(double saturation) {
        this.saturation = saturation;
        return this;
    }

    public double getSaturation() {
        return saturation;
    }
}
