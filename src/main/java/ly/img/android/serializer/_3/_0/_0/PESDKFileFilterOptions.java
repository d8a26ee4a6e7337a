/*
 * Jackson model of a filter choice, with an identifier string and a boxed intensity. Both are null
 * until set and are left out of the output while null.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The filter by identifier, with its intensity.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileFilterOptions {

    @JsonProperty
    private String identifier;

    @JsonProperty
    private Double intensity;

    public PESDKFileFilterOptions setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Takes a primitive, so the intensity cannot be reset to null through this setter.
     * getIntensity still returns null when the key was absent on read.
     */
    public PESDKFileFilterOptions setIntensity(double intensity) {
        this.intensity = intensity;
        return this;
    }

    public Double getIntensity() {
        return intensity;
    }
}
