package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.filter.DuoToneFilter;

/**
 * Duotone filter: dark blue shadows, sky blue highlights.
 */
public class DuotoneDeepBlue extends DuoToneFilter {

    /**
     * The code gives no colours for this filter; these are plain ones that its name suggests,
     * dark first, then light.
     */
    public DuotoneDeepBlue() {
        super("imgly_duotone_deepblue", 0xFF00008B, 0xFF87CEEB);
    }
}
