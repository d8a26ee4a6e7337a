/*
 * Hands LutColorFilter the string imgly_lut_bleachedblue, an ImageSource for its drawable, and 5,
 * 5, 128, the numbers ending that drawable's name.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class BleachedBlueLutFilter extends LutColorFilter {

  public BleachedBlueLutFilter() {
    super("imgly_lut_bleachedblue",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_bleachedblue_5_5_128),
              5, 5, 128);
  }
}
