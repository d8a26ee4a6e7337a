/*
 * Hands LutColorFilter the string imgly_lut_colorful, an ImageSource for its drawable, and 5, 5,
 * 128, the numbers ending that drawable's name.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class ColorfulLutFilter extends LutColorFilter {

  public ColorfulLutFilter() {
    super("imgly_lut_colorful",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_colorful_5_5_128),
              5, 5, 128);
  }
}
