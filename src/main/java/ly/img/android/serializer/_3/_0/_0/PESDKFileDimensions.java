/*
 * Jackson model of a width and height, with chained setters and getMax for the larger side.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The size (width, height) of a sticker.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileDimensions {

    @JsonProperty
    private Double width;

    @JsonProperty
    private Double height;

    public PESDKFileDimensions setWidth(double width) {
        this.width = width;
        return this;
    }

    public PESDKFileDimensions setHeight(double height) {
        this.height = height;
        return this;
    }

    /**
     * @return the larger of width and height.
     */
    @JsonIgnore
    public Double getMax() {
        // Both setters must have run first, because unboxing a null field throws. @JsonIgnore
        // keeps this value out of the written JSON. For example, 300 by 200 gives 300.0.
        return Math.max(width, height);
    }
}
