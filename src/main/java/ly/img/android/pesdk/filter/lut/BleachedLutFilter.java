/*
 * Hands LutColorFilter the string imgly_lut_bleached, an ImageSource wrapping its drawable id, and
 * 5, 5, 128, matching that drawable name's suffix.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class BleachedLutFilter extends LutColorFilter {

  public BleachedLutFilter() {
    super("imgly_lut_bleached",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_bleached_5_5_128),
              5, 5, 128);
  }
}
