/*
 * Jackson model of eleven optional adjustment values. Each field is a boxed Double, so a key
 * absent from the JSON stays null and a field never set is left out when written. A reader can
 * therefore tell an adjustment that was not given from one set to zero. The setters take a
 * primitive double, box it and return this for chaining.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The colour adjustments.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileAdjustmentsOptions {

    /**
     * Null means the key was not in the file. Unboxing a getter's result into a double on such a
     * field throws a NullPointerException, so callers should check for null first.
     */
    @JsonProperty
    private Double gamma;

    @JsonProperty
    private Double whites;

    @JsonProperty
    private Double blacks;

    @JsonProperty
    private Double clarity;

    @JsonProperty
    private Double shadows;

    @JsonProperty
    private Double contrast;

    @JsonProperty
    private Double exposure;

    @JsonProperty
    private Double highlights;

    @JsonProperty
    private Double saturation;

    @JsonProperty
    private Double brightness;

    @JsonProperty
    private Double temperature;

    /**
     * The setter takes a primitive, so once a value is set it cannot be cleared back to null
     * through the setter. The same holds for each setter below.
     */
    public PESDKFileAdjustmentsOptions setGamma(double gamma) {
        this.gamma = gamma;
        return this;
    }

    /**
     * Returns the boxed value unchanged, null included. Each getter below does the same.
     */
    public Double getGamma() {
        return gamma;
    }

    public PESDKFileAdjustmentsOptions setWhites(double whites) {
        this.whites = whites;
        return this;
    }

    public Double getWhites() {
        return whites;
    }

    public PESDKFileAdjustmentsOptions setBlacks(double blacks) {
        this.blacks = blacks;
        return this;
    }

    public Double getBlacks() {
        return blacks;
    }

    public PESDKFileAdjustmentsOptions setClarity(double clarity) {
        this.clarity = clarity;
        return this;
    }

    public Double getClarity() {
        return clarity;
    }

    public PESDKFileAdjustmentsOptions setShadows(double shadows) {
        this.shadows = shadows;
        return this;
    }

    public Double getShadows() {
        return shadows;
    }

    public PESDKFileAdjustmentsOptions setContrast(double contrast) {
        this.contrast = contrast;
        return this;
    }

    public Double getContrast() {
        return contrast;
    }

    public PESDKFileAdjustmentsOptions setExposure(double exposure) {
        this.exposure = exposure;
        return this;
    }

    public Double getExposure() {
        return exposure;
    }

    public PESDKFileAdjustmentsOptions setHighlights(double highlights) {
        this.highlights = highlights;
        return this;
    }

    public Double getHighlights() {
        return highlights;
    }

    public PESDKFileAdjustmentsOptions setSaturation(double saturation) {
        this.saturation = saturation;
        return this;
    }

    public Double getSaturation() {
        return saturation;
    }

    public PESDKFileAdjustmentsOptions setBrightness(double brightness) {
        this.brightness = brightness;
        return this;
    }

    public Double getBrightness() {
        return brightness;
    }

    public PESDKFileAdjustmentsOptions setTemperature(double temperature) {
        this.temperature = temperature;
        return this;
    }

    public Double getTemperature() {
        return temperature;
    }
}
