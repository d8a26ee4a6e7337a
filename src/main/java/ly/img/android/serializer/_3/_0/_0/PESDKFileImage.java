/*
 * Describes the source image for writing. It has setters and no getters, and Jackson reads and
 * writes the annotated fields directly.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The source image of a settings file: size in pixels and mime type.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileImage {

    /**
     * A primitive, so it is always written, as 0 if never set; type, by contrast, is left out
     * while null.
     */
    @JsonProperty
    private int width;

    @JsonProperty
    private int height;

    @JsonProperty
    private String type;

    public PESDKFileImage setWidth(int width) {
        this.width = width;
        return this;
    }

    public PESDKFileImage setHeight(int height) {
        this.height = height;
        return this;
    }

    public PESDKFileImage setType(String type) {
        this.type = type;
        return this;
    }
}
