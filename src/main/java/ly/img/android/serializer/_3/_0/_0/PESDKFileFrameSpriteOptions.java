/*
 * Carries the options of a frame layer. Under the NON_NULL rule, any of the three fields never set
 * is left out of the written JSON, and JSON keys not listed here are skipped when reading.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A frame: identifier, size and alpha.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileFrameSpriteOptions {

    @JsonProperty
    private String identifier;

    @JsonProperty
    private Double size;

    @JsonProperty
    private Double alpha;

    public PESDKFileFrameSpriteOptions setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Takes a primitive, so once set the field can't go back to null. getSize may still return
     * null when the file had no size.
     */
    public PESDKFileFrameSpriteOptions setSize(double size) {
        this.size = size;
        return this;
    }

    public Double getSize() {
        return size;
    }

    public PESDKFileFrameSpriteOptions setAlpha(double alpha) {
        this.alpha = alpha;
        return this;
    }

    public Double getAlpha() {
        return alpha;
    }
}
