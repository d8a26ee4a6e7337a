/*
 * Colour filter imgly_lut_mellow with a drawable LUT image whose name has no size suffix; it
 * passes 8, 8, 512 instead.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

/**
 * LUT filter
 */
public class LutMellow extends LutColorFilter {

    public LutMellow() {
        super("imgly_lut_mellow", ImageSource.create(ResourceIds.DrawableIds.imgly_lut_mellow), 8, 8, 512);
    }
}
