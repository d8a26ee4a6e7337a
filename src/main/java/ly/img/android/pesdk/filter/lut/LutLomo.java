/*
 * Colour filter imgly_lut_lomo with a drawable LUT image whose name has no size suffix; it passes
 * 8, 8, 512.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

/**
 * LUT filter
 */
public class LutLomo extends LutColorFilter {

    public LutLomo() {
        super("imgly_lut_lomo", ImageSource.create(ResourceIds.DrawableIds.imgly_lut_lomo), 8, 8, 512);
    }
}
