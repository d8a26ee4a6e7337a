/*
 * Records when, on which platform and with what version string a settings file was written. It
 * offers setters only, and Jackson writes the annotated fields.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Who wrote a settings file and when.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFileMeta {

    /**
     * Jackson writes a Date as a number of epoch milliseconds unless the mapper is set to write
     * dates as text.
     */
    @JsonProperty
    private Date createdAt;

    @JsonProperty
    private Platform platform;

    @JsonProperty
    private String version;

    public PESDKFileMeta setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public PESDKFileMeta setPlatform(Platform platform) {
        this.platform = platform;
        return this;
    }

    public PESDKFileMeta setVersion(String version) {
        this.version = version;
        return this;
    }

    public enum Platform {
        ANDROID
    }
}
