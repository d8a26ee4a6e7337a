/*
 * Maps a point to the JSON keys x and y through Jackson and, through getValue, to the float pair
 * that graphics code takes; getValue is excluded from JSON, so no value key is written.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A point (x, y).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileVector {

    @JsonProperty
    private Double x;

    @JsonProperty
    private Double y;

    public PESDKFileVector setX(double x) {
        this.x = x;
        return this;
    }

    public Double getX() {
        return x;
    }

    public PESDKFileVector setY(double y) {
        this.y = y;
        return this;
    }

    public Double getY() {
        return y;
    }

    /**
     * @return a new array {x, y} on each call.
     */
    @JsonIgnore
    public float[] getValue() {
        // Both coordinates must be set first: unboxing a null x or y throws NullPointerException.
        // Each double is narrowed to float.
        return new float[]{x.floatValue(), y.floatValue()};
    }
}
