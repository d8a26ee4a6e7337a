/*
 * Hands LutColorFilter the string imgly_lut_chest, an ImageSource for its drawable, and 8, 8, 512;
 * that drawable name has no suffix.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class ChestLutFilter extends LutColorFilter {

  public ChestLutFilter() {
    super("imgly_lut_chest",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_chest),
              8, 8, 512);
  }
}
