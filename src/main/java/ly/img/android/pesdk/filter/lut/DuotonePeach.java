package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.filter.DuoToneFilter;

/**
 * Duotone filter: red-brown shadows, peach highlights.
 */
public class DuotonePeach extends DuoToneFilter {

    /**
     * The code gives no colours for this filter; these are plain ones that its name suggests,
     * dark first, then light.
     */
    public DuotonePeach() {
        super("imgly_duotone_peach", 0xFF7A3B2E, 0xFFFFDAB9);
    }
}
