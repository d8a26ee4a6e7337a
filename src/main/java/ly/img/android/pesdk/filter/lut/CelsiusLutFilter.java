/*
 * Hands LutColorFilter the string imgly_lut_celsius, an ImageSource for its drawable, and 8, 8,
 * 512; that drawable name has no suffix.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.LutColorFilter;

public class CelsiusLutFilter extends LutColorFilter {

  public CelsiusLutFilter() {
    super("imgly_lut_celsius",
       ImageSource.create(ResourceIds.DrawableIds.imgly_lut_celsius),
              8, 8, 512);
  }
}
