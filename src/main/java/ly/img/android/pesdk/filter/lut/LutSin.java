/*
 * A LutColorFilter that loads its lookup image from a drawable resource.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

/**
 * LUT filter
 */
public class LutSin extends LutColorFilter {

    /**
     * Passes 8, 8, 512 where most sibling filters pass 5, 5, 128.
     */
    public LutSin() {
        super("imgly_lut_sin", ImageSource.create(ResourceIds.DrawableIds.imgly_lut_sin), 8, 8, 512);
    }
}
