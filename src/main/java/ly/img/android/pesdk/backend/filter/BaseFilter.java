/*
 * Describes a filter by an id string and can be written to a Parcel. The base version returns
 * bitmaps unchanged, reports intensity 1 and ratio 0, and has empty prepare and release hooks.
 * Subclasses override apply and these hooks, and tag themselves with the Marker interface, which
 * isPassThrough checks at runtime.
 */
package ly.img.android.pesdk.backend.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;

public class BaseFilter extends IdentifiedConfig {
    public static final BaseFilter NONE = new BaseFilter("imgly_filter_none");
    public static final Parcelable.Creator<BaseFilter> CREATOR = new Parcelable.Creator<BaseFilter>() {
        @Override
        public BaseFilter createFromParcel(Parcel in) {
            return new BaseFilter(in);
        }

        @Override
        public BaseFilter[] newArray(int size) {
            return new BaseFilter[size];
        }
    };

    public interface Marker {
    }

    public float getIntensity() {
        return 1.0f;
    }

    public void prepare() {
    }

    public void release() {
    }

    /**
     * Returns the same src object, not a copy, so callers get back exactly what they passed in.
     */
    public Bitmap apply(Bitmap src, float intensity, boolean doDownScale) {
        return src;
    }

    public float getRatio() {
        return 0.0f;
    }

    protected BaseFilter(String id) {
        super(id);
    }

    protected BaseFilter(Parcel p) {
        super(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<? extends IdentifiedConfig> getModelClass() {
        return BaseFilter.class;
    }

    /**
     * Depends only on whether the runtime class implements Marker, not on what apply does to the
     * pixels.
     */
    public boolean isPassThrough() {
        return this instanceof Marker;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
