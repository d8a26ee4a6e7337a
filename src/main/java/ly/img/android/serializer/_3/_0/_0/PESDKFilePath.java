/*
 * Holds one stroke as a list of points and a brush. Jackson writes the list as a JSON array in
 * list order, so the order of the points is kept.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One brush stroke: its points (crop-relative) and its brush.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFilePath {

    @JsonProperty
    private List<PESDKFileVector> points;

    @JsonProperty
    private PESDKFileBrushFace brush;

    /**
     * Stores the given list itself, so later changes to that list show up here.
     */
    public PESDKFilePath setPoints(List<PESDKFileVector> points) {
        this.points = points;
        return this;
    }

    public List<PESDKFileVector> getPoints() {
        return points;
    }

    public PESDKFilePath setBrush(PESDKFileBrushFace brush) {
        this.brush = brush;
        return this;
    }

    public PESDKFileBrushFace getBrush() {
        return brush;
    }
}
