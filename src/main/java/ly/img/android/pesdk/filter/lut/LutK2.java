/*
 * Colour filter imgly_lut_k2 with a drawable LUT image whose name has no size suffix; it passes 8,
 * 8, 512.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

/**
 * LUT filter
 */
public class LutK2 extends LutColorFilter {

    public LutK2() {
        super("imgly_lut_k2", ImageSource.create(ResourceIds.DrawableIds.imgly_lut_k2), 8, 8, 512);
    }
}
