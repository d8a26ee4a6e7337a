/*
 * Base of the focus shapes. Jackson picks the subclass from the "type" property when reading and
 * writes that name when saving. Each subclass reports its kind through oneOf.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The focus of a settings file: one of linear, gaussian, radial or mirrored.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // Each name is its Type constant in lowercase, e.g. LINEAR and "linear".
        @JsonSubTypes.Type(value = PESDKFileLinearFocus.class, name = "linear"),
        @JsonSubTypes.Type(value = PESDKFileGaussianFocus.class, name = "gaussian"),
        @JsonSubTypes.Type(value = PESDKFileRadialFocus.class, name = "radial"),
        @JsonSubTypes.Type(value = PESDKFileMirroredFocus.class, name = "mirrored")
})
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PESDKFileFocusOptions {

    public enum Type {
        LINEAR, GAUSSIAN, RADIAL, MIRRORED
    }

    public abstract Type oneOf();

    // Jackson ignores this getter because it returns this and would otherwise be written as a
    // property that refers to itself.
    @JsonIgnore
    public PESDKFileFocusOptions getValue() {
        return this;
    }

    public PESDKFileFocusOptions createFocusOptions() {
        return this;
    }
}
