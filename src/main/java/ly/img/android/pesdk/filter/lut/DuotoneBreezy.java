package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.filter.DuoToneFilter;

/**
 * Duotone filter: navy shadows, light cyan highlights.
 */
public class DuotoneBreezy extends DuoToneFilter {

    /**
     * The code gives no colours for this filter; these are plain ones that its name suggests,
     * dark first, then light.
     */
    public DuotoneBreezy() {
        super("imgly_duotone_breezy", 0xFF1F3A5F, 0xFFE0FFFF);
    }
}
