/*
 * Hands LutColorFilter the string imgly_lut_blueshadows, an ImageSource for its drawable, and 5,
 * 5, 128, the numbers that end the drawable's name.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class BlueShadowsLutFilter extends LutColorFilter {

  public BlueShadowsLutFilter() {
    super("imgly_lut_blueshadows",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_blueshadows_5_5_128),
              5, 5, 128);
  }
}
