/*
 * Jackson model of a brush face with chained setters. Size and hardness are boxed, so an absent
 * key stays null and is left out when written.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The brush of a stroke: size, hardness and colour.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileBrushFace {

    @JsonProperty
    private Double size;

    @JsonProperty
    private Double hardness;

    /**
     * Null while unset, and then omitted from the output.
     */
    @JsonProperty
    private PESDKFileSuperColor color;

    public PESDKFileBrushFace setSize(double size) {
        this.size = size;
        return this;
    }

    public Double getSize() {
        return size;
    }

    public PESDKFileBrushFace setHardness(double hardness) {
        this.hardness = hardness;
        return this;
    }

    public Double getHardness() {
        return hardness;
    }

    public PESDKFileBrushFace setColor(PESDKFileSuperColor color) {
        this.color = color;
        return this;
    }

    public PESDKFileSuperColor getColor() {
        return color;
    }
}
