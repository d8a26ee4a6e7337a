/*
 * Hands LutColorFilter the string imgly_lut_evening, an ImageSource for its drawable, and 5, 5,
 * 128, mirroring the drawable name's suffix.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class EveningLutFilter extends LutColorFilter {

  public EveningLutFilter() {
    super("imgly_lut_evening",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_evening_5_5_128),
              5, 5, 128);
  }
}
