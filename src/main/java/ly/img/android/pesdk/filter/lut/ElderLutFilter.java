/*
 * Hands LutColorFilter the string imgly_lut_elder, an ImageSource for its drawable, and 5, 5, 128,
 * mirroring the drawable name's suffix.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class ElderLutFilter extends LutColorFilter {

  public ElderLutFilter() {
    super("imgly_lut_elder",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_elder_5_5_128),
              5, 5, 128);
  }
}
