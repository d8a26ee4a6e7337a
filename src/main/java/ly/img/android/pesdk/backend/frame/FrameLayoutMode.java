package ly.img.android.pesdk.backend.frame;

/**
 * Ordinals are written to parcels, so keep the constant order.
 */
public enum FrameLayoutMode {
    HorizontalInside,
    VerticalInside,
}
