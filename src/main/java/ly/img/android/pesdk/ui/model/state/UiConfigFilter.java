/*
 * Settings model that holds the filter panel items as a NamedItemList. The default constructor
 * fills the list from FilterFolders.buildFilterFolders through setFilters. The Parcel constructor
 * and writeToParcel move the base data and then the list in matching order. The model reports
 * itself as not revertible.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.filter.lut.FilterFolders;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.ui.utils.NamedItemList;

public class UiConfigFilter extends Settings<UiConfigFilter.ConfigEvent> implements Parcelable {
    public static final Parcelable.Creator<UiConfigFilter> CREATOR
            = new Parcelable.Creator<UiConfigFilter>() {
        public UiConfigFilter readInstance(Parcel in) {
            return new UiConfigFilter(in);
        }

        public UiConfigFilter[] newArrayOf(int size) {
            return new UiConfigFilter[size];
        }

        @Override
        public UiConfigFilter createFromParcel(Parcel in) {
            return readInstance(in);
        }

        @Override
        public UiConfigFilter[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    private NamedItemList<PanelItem> filters = new NamedItemList<>();

    public UiConfigFilter() {
        super(ConfigEvent.class);
        // The initial contents come from FilterFolders.buildFilterFolders and are passed through
        // setFilters, the same path callers use to replace them.
        setFilters(FilterFolders.buildFilterFolders());
    }

    @SuppressWarnings("unchecked")
    protected UiConfigFilter(Parcel in) {
        super(in);
        // Reads the list written by writeToParcel, after super has consumed the base Settings
        // data.
        filters = NamedItemList.fromParcel(in, PanelItem.class.getClassLoader());
    }

    /**
     * Replaces the contents of the existing list instead of assigning a new one, so the field
     * keeps pointing at the same NamedItemList instance that getFilters hands out.
     */
    public void setFilters(ArrayList<PanelItem> oldFilters) {
        filters.replaceContents(oldFilters);
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    public NamedItemList<PanelItem> getFilters() {
        return filters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Only the filter list follows the base data, matching the single read in the Parcel
        // constructor.
        dest.writeList(filters);
    }

    enum ConfigEvent {CONFIG_DIRTY}
}
