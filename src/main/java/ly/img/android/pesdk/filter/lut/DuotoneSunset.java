package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.filter.DuoToneFilter;

/**
 * Duotone filter: dark red shadows, orange highlights.
 */
public class DuotoneSunset extends DuoToneFilter {

    /**
     * The code gives no colours for this filter; these are plain ones that its name suggests,
     * dark first, then light.
     */
    public DuotoneSunset() {
        super("imgly_duotone_sunset", 0xFF8B0000, 0xFFFFA500);
    }
}
