package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.filter.DuoToneFilter;

/**
 * Duotone filter: indigo shadows, yellow highlights.
 */
public class DuotoneClash extends DuoToneFilter {

    /**
     * The code gives no colours for this filter; these are plain ones that its name suggests,
     * dark first, then light.
     */
    public DuotoneClash() {
        super("imgly_duotone_clash", 0xFF4B0082, 0xFFFFFF00);
    }
}
