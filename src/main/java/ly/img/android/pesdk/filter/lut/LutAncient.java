/*
 * Colour filter imgly_lut_ancient, its LUT image taken from a drawable; the arguments 5, 5, 128
 * repeat that drawable's name suffix.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

/**
 * LUT filter
 */
public class LutAncient extends LutColorFilter {

    public LutAncient() {
        super("imgly_lut_ancient", ImageSource.create(ResourceIds.DrawableIds.imgly_lut_ancient_5_5_128), 5, 5, 128);
    }
}
