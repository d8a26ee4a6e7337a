/*
 * Colour filter imgly_lut_lucid, its LUT image taken from a drawable; the arguments 5, 5, 128
 * repeat that drawable's name suffix.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

/**
 * LUT filter
 */
public class LutLucid extends LutColorFilter {

    public LutLucid() {
        super("imgly_lut_lucid", ImageSource.create(ResourceIds.DrawableIds.imgly_lut_lucid_5_5_128), 5, 5, 128);
    }
}
