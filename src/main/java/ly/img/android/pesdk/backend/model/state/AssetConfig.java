package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * The assets that the editor offers (filters, fonts, stickers, overlays, frames, crop ratios,
 * blend modes ...), one {@link AssetList} per config class. The module setups fill the lists.
 */
public class AssetConfig extends Settings<AssetConfig.Event> {

    public static final Parcelable.Creator<AssetConfig> CREATOR = new Parcelable.Creator<AssetConfig>() {
        @Override
        public AssetConfig createFromParcel(Parcel in) {
            return new AssetConfig(in);
        }

        @Override
        public AssetConfig[] newArray(int size) {
            return new AssetConfig[size];
        }
    };

    private final HashMap<Class, AssetList> assetLists = new HashMap<>();

    public AssetConfig() {
        super(Event.class);
    }

    protected AssetConfig(Parcel in) {
        super(in);
        // Read order must match writeToParcel: the count, then for each kind its class and list.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Class modelClass = (Class) in.readSerializable();
            AssetList list = new AssetList();
            in.readList(list, modelClass.getClassLoader());
            assetLists.put(modelClass, list);
        }
    }

    /**
     * @param modelClass the config class of the assets, e.g. BaseFilter.class
     * @return the list of the assets of that class, created empty on first use
     */
    @SuppressWarnings("unchecked")
    public <T extends IdentifiedConfig> AssetList<T> getAssetList(Class<T> modelClass) {
        AssetList<T> list = assetLists.get(modelClass);
        if (list == null) {
            list = new AssetList<>();
            assetLists.put(modelClass, list);
        }
        return list;
    }

    /**
     * @param modelClass the config class of the asset
     * @param id         the identifier of the asset
     * @return the asset, or null if none of that class has this identifier
     */
    public <T extends IdentifiedConfig> T getAssetById(Class<T> modelClass, String id) {
        return getAssetList(modelClass).findById(id);
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(assetLists.size());
        for (Map.Entry<Class, AssetList> entry : assetLists.entrySet()) {
            dest.writeSerializable(entry.getKey());
            dest.writeList(entry.getValue());
        }
    }

    /**
     * The order gives the event ids: CONFIG_DIRTY first, then STATE_REVERTED.
     */
    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
