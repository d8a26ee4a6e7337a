package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.filter.DuoToneFilter;

/**
 * Duotone filter: dark green shadows, yellow-green highlights.
 */
public class DuotoneFrog extends DuoToneFilter {

    /**
     * The code gives no colours for this filter; these are plain ones that its name suggests,
     * dark first, then light.
     */
    public DuotoneFrog() {
        super("imgly_duotone_frog", 0xFF006400, 0xFF9ACD32);
    }
}
