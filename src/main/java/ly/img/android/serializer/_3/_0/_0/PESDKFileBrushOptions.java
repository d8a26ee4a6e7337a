/*
 * Jackson wrapper for a brush's list of paths. The setter keeps the list it is given, and a null
 * list is left out when written.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The brush strokes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileBrushOptions {

    @JsonProperty
    private List<PESDKFilePath> paths;

    public PESDKFileBrushOptions setPaths(List<PESDKFilePath> paths) {
        this.paths = paths;
        return this;
    }

    public List<PESDKFilePath> getPaths() {
        return paths;
    }
}
