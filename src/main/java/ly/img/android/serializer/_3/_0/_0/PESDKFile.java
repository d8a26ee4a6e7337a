/*
 * Jackson model of a whole settings file, holding the version string, the image, the meta data and
 * the ordered list of operations. Null fields are left out when it is written, and unknown keys
 * are ignored when it is read. Setters return this, so a file can be built in one chain, and
 * getOperation finds an operation by its class.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A settings file of format "3.0.0": version, image, meta and the list of operations.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PESDKFile {

    @JsonProperty
    private String version;

    @JsonProperty
    private PESDKFileImage image;

    @JsonProperty
    private PESDKFileMeta meta;

    @JsonProperty
    private List<PESDKFileOperation> operations;

    public PESDKFile setVersion(String version) {
        this.version = version;
        return this;
    }

    public PESDKFile setImage(PESDKFileImage image) {
        this.image = image;
        return this;
    }

    public PESDKFile setMeta(PESDKFileMeta meta) {
        this.meta = meta;
        return this;
    }

    public PESDKFile setOperations(List<PESDKFileOperation> operations) {
        this.operations = operations;
        return this;
    }

    /**
     * @return the first operation of the given type, null if the file has none.
     */
    public <T extends PESDKFileOperation> T getOperation(Class<T> type) {
        if (operations != null) {
            for (PESDKFileOperation operation : operations) {
                // isInstance also matches subclasses, and the first match in list order wins. Null
                // elements fail the check and are skipped.
                if (type.isInstance(operation)) {
                    return type.cast(operation);
                }
            }
        }
        return null;
    }
}
