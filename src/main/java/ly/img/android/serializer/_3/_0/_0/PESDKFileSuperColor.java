/*
 * Wraps a colour under an "rgba" key, so the colour appears as a nested object. With rgba never
 * set, NON_NULL drops the key and the wrapper is written as an empty object.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A colour; its "rgba" holds the components.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileSuperColor {

    @JsonProperty
    private PESDKFileColor rgba;

    public PESDKFileSuperColor setRgba(PESDKFileColor rgba) {
        this.rgba = rgba;
        return this;
    }

    public PESDKFileColor getRgba() {
        return rgba;
    }
}
