/*
 * Adds only the Parcelable plumbing; all state, id included, lives in BaseFilter.
 */
package ly.img.android.pesdk.backend.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vignette filter. The preview draws it with the VignetteShader (GlFilterOperation).
 */
public class VignetteFilter extends BaseFilter {
    public static final Parcelable.Creator<VignetteFilter> CREATOR = new Parcelable.Creator<VignetteFilter>() {
        @Override
        public VignetteFilter createFromParcel(Parcel in) {
            return new VignetteFilter(in);
        }

        @Override
        public VignetteFilter[] newArray(int size) {
            return new VignetteFilter[size];
        }
    };

    /**
     * Every field is read by BaseFilter, so the parcel order is defined there.
     */
    protected VignetteFilter(Parcel p) {
        super(p);
    }

    /**
     * The id is handed to BaseFilter unchanged.
     */
    public VignetteFilter(String id) {
        super(id);
    }
}
