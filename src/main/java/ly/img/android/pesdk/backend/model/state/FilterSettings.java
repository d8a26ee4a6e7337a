package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * Handels the state of the selected filter.
 */
public class FilterSettings extends Settings<FilterSettings.FilterChange> {

    public static final Parcelable.Creator<FilterSettings> CREATOR = new Parcelable.Creator<FilterSettings>() {
        @Override
        public FilterSettings createFromParcel(Parcel source) {
            return new FilterSettings(source);
        }

        @Override
        public FilterSettings[] newArray(int size) {
            return new FilterSettings[size];
        }
    };
    @RevertibleField
    private BaseFilter filter = null;

    @RevertibleField
    private float intensity = 1;

    /**
     * A default constructor
     */
    public FilterSettings() {
        super(FilterChange.class);
    }

    /**
     * Parcelable implementation
     */
    protected FilterSettings(Parcel source) {
        super(source);
        // Read order must mirror writeToParcel. When the filter module is disabled nothing was
        // written, so the filter falls back to NONE and intensity keeps its default of 1.
        if (PesdkApi.isModuleEnabled(ToolType.FILTER)) {
            filter = source.readParcelable(BaseFilter.class.getClassLoader());
            intensity = source.readFloat();
        } else {
            this.filter = BaseFilter.NONE;
        }
    }

    /**
     * Sets the intensity of the filter between 0 and 1.
     * @param intensity between 0 ad 1
     */
    public void setIntensity(float intensity) {
        // Clamps to 0..1: 1.4 becomes 1 and -0.2 becomes 0. NaN fails the first test, so it also
        // becomes 0.
        this.intensity = intensity > 0f ? (intensity < 1f ? intensity : 1f) : 0f;
        dispatchEvent(FilterChange.INTENSITY);
    }

    /**
     * Sets the new filter for the selected image.
     * @param filter Filter to use
     */
    public void setFilter(BaseFilter filter) {
        this.filter = filter;
        dispatchEvent(FilterChange.FILTER);
    }

    @Override
    protected void attach(StateManager2 stateManager) {
        super.attach(stateManager);
        // Replaced before recordHistory so the first history entry never holds a null filter.
        if (filter == null) {
            filter = BaseFilter.NONE;
        }
        recordHistory();
    }

    @Override
    public boolean isRevertible2() {
        // The none filter counts as having nothing to revert.
        return filter != null && !"imgly_filter_none".equals(filter.getIdentifier());
    }

    /**
     * @return the current filter
     */
    public BaseFilter getFilter() {
        // Never returns null.
        return filter != null ? filter : BaseFilter.NONE;
    }

    /**
     * @return the current filter intensity
     */
    public float getIntensity() {
        return intensity;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (PesdkApi.isModuleEnabled(ToolType.FILTER)) {
            dest.writeParcelable(filter, flags);
            dest.writeFloat(intensity);
        }
    }

    /**
     * Keys for the state change events of {@link FilterSettings}.
     */
    public enum FilterChange {
        /**
         * After reverting the state.
         */
        STATE_REVERTED,
        /**
         * After changing the filter.
         */
        FILTER,
        /**
         * After changing the intensity
         */
        INTENSITY,
    }
}
