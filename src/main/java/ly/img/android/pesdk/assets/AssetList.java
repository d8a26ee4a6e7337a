package ly.img.android.pesdk.assets;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;

/**
 * The assets of one kind in the order they were added. An asset is found by its identifier.
 */
public class AssetList<T extends IdentifiedConfig> extends ArrayList<T> {

    /**
     * @param id the identifier of the asset
     * @return the first asset added with this identifier, or null if there is none
     */
    public T findById(String id) {
        for (T asset : this) {
            if (id != null && id.equals(asset.getIdentifier())) {
                return asset;
            }
        }
        return null;
    }
}
