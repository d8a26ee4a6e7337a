package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.layer.OverlayLayer;
import ly.img.android.pesdk.backend.layer.base.CanvasLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * Represents the state of the overlay: the overlay asset, its blend mode and its intensity.
 * Every change is dispatched as an event.
 */
public class OverlaySettings extends LayerListSettings.LayerSettings<OverlaySettings.Change> {

    /**
     * Used by serialization frameworks
     *
     * @hide
     */
    public static final Parcelable.Creator<OverlaySettings> CREATOR = new Parcelable.Creator<OverlaySettings>() {
        @Override
        public OverlaySettings createFromParcel(Parcel source) {
            return new OverlaySettings(source);
        }

        @Override
        public OverlaySettings[] newArray(int size) {
            return new OverlaySettings[size];
        }
    };
    /**
     * Contains all events send by {@link OverlaySettings}
     */
    public enum Change {
        STATE_REVERTED,
        /**
         * overlay changed
         */
        BACKDROP,
        /**
         * blendMode changed
         */
        BLEND_MODE,
        /**
         * overlays intensity changed
         */
        INTENSITY,
        /**
         * not used
         */
        POSITION,
        /**
         * not used
         */
        PLACEMENT_INVALID
    }

    @Settings.RevertibleField
    private BlendMode blendMode;
    @Settings.RevertibleField
    private OverlayConfig backdrop;
    @Settings.RevertibleField
    private float intensity;

    /**
     * Not used apart from parceling.
     *
     * @hide
     */
    private float intensityOrSetter = 0f;
    /**
     * Not used apart from parceling.
     *
     * @hide
     */
    private double positionX = .5f;
    /**
     * Not used apart from parceling.
     *
     * @hide
     */
    private double positionY = .5f;
    /**
     * Not used apart from parceling.
     *
     * @hide
     */
    private double scale = 1.f;
    /**
     * Not used.
     *
     * @hide
     */
    private boolean flipped = false;

    private WeakReference<CanvasLayer> layerRef = new WeakReference<>(null);

    /**
     * Create a new OverlaySettings. The intensity is set to .5f and the blend mode to {@link BlendMode#NORMAL}.
     * The overlay is by default set to be {@link OverlayConfig#NONE}.
     */
    public OverlaySettings() {
        super(Change.class);
        backdrop = OverlayConfig.NONE;
        blendMode = BlendMode.NORMAL;
        intensity = .5f;
    }

    /**
     * Restores the settings from a parcel.
     *
     * @hide
     */
    protected OverlaySettings(Parcel parcel) {
        super(parcel);
        // Defaults are set before the module check so that, with the overlay module disabled, the
        // restored object matches a freshly constructed one.
        backdrop = OverlayConfig.NONE;
        blendMode = BlendMode.NORMAL;
        intensity = .5f;

        // Reads must mirror writeToParcel field for field and in the same order, and only under
        // the same module check. A parcel written with the overlay module enabled must also be
        // read with it enabled, or the remaining parcel data is misread.
        if (PesdkApi.isModuleEnabled(ToolType.OVERLAY)) {
            int ordinal = parcel.readInt();
            // -1 stands for a null blend mode, as written by writeToParcel.
            this.blendMode = ordinal == -1 ? null : BlendMode.values()[ordinal];
            this.backdrop = parcel.readParcelable(OverlayConfig.class.getClassLoader());
            scale = parcel.readDouble();
            positionX = parcel.readDouble();
            positionY = parcel.readDouble();
            intensityOrSetter = parcel.readFloat();
            intensity = parcel.readFloat();
        }
    }

    /**
     * Set a new intensity of the overlay.
     * The settings only count as changed if the {@link OverlayConfig} is not {@link OverlayConfig#NONE}.
     *
     * @param intensity the intensity value will be clamped between 0 and 1
     */
    public void setIntensity(float intensity) {
        // Clamps to 0..1. For example 1.7 becomes 1 and -0.2 becomes 0. NaN fails the > 0f test
        // and becomes 0.
        if (intensity > 0f) {
            intensity = intensity < 1f ? intensity : 1f;
        } else intensity = 0;

        this.intensity = intensity;
        // The event is dispatched even when the value did not change.
        dispatchEvent(Change.INTENSITY);
    }

    /**
     * Sets the overlay of this state.
     *
     * @param action the Overlay that will be set to this state
     */
    public void setBackdrop(OverlayConfig action) {
        // No null check is made. A null backdrop is treated like NONE by isRevertible2.
        backdrop = action;
        dispatchEvent(Change.BACKDROP);
    }

    /**
     * Set a blend mode.
     *
     * @param mode the blendmode that should be applied to the overlay
     */
    public void setBlendMode(BlendMode mode) {
        blendMode = mode;
        dispatchEvent(Change.BLEND_MODE);
    }

    @Override
    protected void attach(StateManager2 handler) {
        super.attach(handler);
    }

    @Override
    public boolean isRevertible2() {
        // The blend mode is ignored here. A NONE or null backdrop, or an intensity of exactly 0,
        // counts as default whatever the blend mode is.
        return backdrop != null && backdrop != OverlayConfig.NONE && intensity != 0f;
    }

    @Override
    public Integer getCanvasMode() {
        return EditorShowState.defaultCanvasMode;
    }

    /**
     * Return the blendmode that is applied to the overlay.
     *
     * @return the current blendmode
     */
    public BlendMode getBlendMode() {
        return blendMode;
    }

    /**
     * Return the overlay currently applied
     *
     * @return the current overlay
     */
    public OverlayConfig getBackdrop() {
        return backdrop;
    }

    /**
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean needsStaticReference() {
        return true;
    }

    @Override
    public void bringToFront() {

    }

    @Override
    public float getAlpha() {
        return 1;
    }

    @Override
    protected Layer createLayer() {
        return new OverlayLayer(getStateHandler(), this);
    }

    @Override
    public String getLayerName() {
        return null;
    }

    /**
     * Returns the current Overlaysettings intensity. By default it is set to .5f
     *
     * @return the current intensity
     */
    public float getIntensity() {
        return intensity;
    }

    /**
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (PesdkApi.isModuleEnabled(ToolType.OVERLAY)) {
            // Stores the enum ordinal, so reordering or inserting BlendMode constants changes what
            // previously written parcels restore to.
            dest.writeInt(this.blendMode == null ? -1 : this.blendMode.ordinal());
            dest.writeParcelable(this.backdrop, flags);
            dest.writeDouble(this.scale);
            dest.writeDouble(this.positionX);
            dest.writeDouble(this.positionY);
            // intensityOrSetter is written before intensity. The constructor reads them in that
            // same order.
            dest.writeFloat(this.intensityOrSetter);
            dest.writeFloat(this.intensity);
        }
    }
}
