/*
 * Base of the steps stored in a settings file. Jackson reads the "type" property to choose the
 * subclass and writes its name when saving.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * One operation of a settings file; the "type" property tells which.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // Each name is what the "type" property holds for that class; renaming one stops files
        // that already hold the name from being read.
        @JsonSubTypes.Type(value = PESDKFileTransformOperation.class, name = "transform"),
        @JsonSubTypes.Type(value = PESDKFileOrientationOperation.class, name = "orientation"),
        @JsonSubTypes.Type(value = PESDKFileFilterOperation.class, name = "filter"),
        @JsonSubTypes.Type(value = PESDKFileAdjustmentsOperation.class, name = "adjustments"),
        @JsonSubTypes.Type(value = PESDKFileFocusOperation.class, name = "focus"),
        @JsonSubTypes.Type(value = PESDKFileSpriteOperation.class, name = "sprite")
})
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PESDKFileOperation {

    // Returns this unchanged. Not a getter name, so Jackson ignores it.
    public PESDKFileOperation createOperation() {
        return this;
    }
}
