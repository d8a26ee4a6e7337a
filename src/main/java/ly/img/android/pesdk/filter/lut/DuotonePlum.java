package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.filter.DuoToneFilter;

/**
 * Duotone filter: dark plum shadows, light plum highlights.
 */
public class DuotonePlum extends DuoToneFilter {

    /**
     * The code gives no colours for this filter; these are plain ones that its name suggests,
     * dark first, then light.
     */
    public DuotonePlum() {
        super("imgly_duotone_plum", 0xFF4B1D3F, 0xFFDDA0DD);
    }
}
