/*
 * Hands LutColorFilter the string imgly_lut_breeze, an ImageSource for its drawable, and 5, 5,
 * 128, mirroring the drawable name's suffix.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class BreezeLutFilter extends LutColorFilter {

  public BreezeLutFilter() {
    super("imgly_lut_breeze",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_breeze_5_5_128),
              5, 5, 128);
  }
}
