package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.filter.DuoToneFilter;

/**
 * Duotone filter: brown shadows, sand highlights.
 */
public class DuotoneDesert extends DuoToneFilter {

    /**
     * The code gives no colours for this filter; these are plain ones that its name suggests,
     * dark first, then light.
     */
    public DuotoneDesert() {
        super("imgly_duotone_desert", 0xFF5C3A1E, 0xFFEDC9AF);
    }
}
