package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.layer.FrameLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.config.CropRatioConfig;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * Handles the state of the selected Frame.
 */
public class FrameSettings extends LayerListSettings.LayerSettings<FrameSettings.FrameChange> {

    public static final Parcelable.Creator<FrameSettings> CREATOR = new Parcelable.Creator<FrameSettings>() {
        @Override
        public FrameSettings createFromParcel(Parcel source) {
            return new FrameSettings(source);
        }

        @Override
        public FrameSettings[] newArray(int size) {
            return new FrameSettings[size];
        }
    };
    @Settings.RevertibleField
    private FrameConfig frame = FrameConfig.NONE;
    @Settings.RevertibleField
    private int frameId = -1;
    @Settings.RevertibleField
    private float frameScale = 0.2f;
    @Settings.RevertibleField
    private float opacity = 1f;

    /**
     * A default constructor
     */
    public FrameSettings() {
        super(FrameChange.class);
    }

    /**
     * Parcelable implementation
     */
    protected FrameSettings(Parcel source) {
        super(source);
        // Read order must mirror writeToParcel. With the frame module disabled nothing is read and
        // the field defaults stay.
        if (PesdkApi.isModuleEnabled(ToolType.FRAME)) {
            frame = source.readParcelable(FrameConfig.class.getClassLoader());

            frameId = source.readInt();
            frameScale = source.readFloat();
            opacity = source.readFloat();
        }
    }

    /**
     * Sets the a new {@link FrameConfig}.
     *
     * @param frameAsset Frame to use
     */
    public FrameSettings setFrame(FrameConfig frameAsset) {
        this.frame = frameAsset;
        // The asset's scale is always taken. frameAsset must not be null.
        this.frameScale = frameAsset.getScale();
        frameId = frameAsset.getKey();
        dispatchEvent(FrameChange.FRAME_CONFIG);
        return this;
    }

    /**
     * Sets the scale of the selected frame.
     *
     * @param frameScale state object for the scale
     */
    public void setFrameScale(float frameScale) {
        this.frameScale = frameScale;
        dispatchEvent(FrameChange.FRAME_SCALE);
    }

    /**
     * Updates the Frame so it matches the provided crop.
     *
     * @param cropSettings the crop that defines the aspect ratio
     * @param config       configuration that might contain better matches
     */
    protected void updateFrameForImage(final TransformSettings cropSettings, AssetConfig config) {
        // The ratio is read once and reused in the key search below. The current frame is kept
        // when it has a frame source or already fits this ratio.
        CropRatioConfig currentFrameCropRatio = cropSettings.getAspectRatio();

        // checks if a new frame need be selected.
        if (frame != null && ((frame.hasFrameSource() || frame.matchesCropRatio(cropSettings.getAspectRatio())))) {
            return;
        }


        // searching for a frame

        FrameConfig newFrame = null;

        // trying to find the old frameAsset state.
        AssetList framesAssets = config.getAssetList(FrameConfig.class);
        Iterator iterator = framesAssets.iterator();
        while (iterator.hasNext()) {
            FrameConfig frameAsset = (FrameConfig) iterator.next();
            // First looks for the asset with the remembered key that also fits the new ratio.
            if (frameAsset.getKey() == frameId && frameAsset.matchesCropRatio(currentFrameCropRatio)) {
                newFrame = frameAsset;
                break;
            }
        }
        // Falls back to the first asset without checking its ratio. With an empty list, frame
        // becomes null.
        if (newFrame == null) {
            Iterator firstIterator = framesAssets.iterator();
            if (firstIterator.hasNext()) {
                newFrame = (FrameConfig) firstIterator.next();
            }
        }
        // frameId is left unchanged, so a later crop change still searches for the earlier key.
        frame = newFrame;
        dispatchEvent(FrameChange.FRAME_CONFIG);
    }

    @Override
    protected void attach(StateManager2 stateManager) {
        super.attach(stateManager);
        AssetConfig config = getSettings(AssetConfig.class);
        recordHistory();
    }

    @Override
    public boolean isRevertible2() {
        return frame != null && !frame.isNone();
    }

    @Override
    public Integer getCanvasMode() {
        return 0;
    }

    /**
     * Sets the opacity of the frame.
     *
     * @param opacity the opacity
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        dispatchEvent(FrameChange.FRAME_OPACITY);
    }

    /**
     * @return the current frameAsset
     */
    public FrameConfig getFrame() {
        return frame;
    }

    /**
     * @return the scale of the frameAsset
     */
    public float getFrameScale() {
        return frameScale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the opacity.
     *
     * @return opacity state object for the opacity to use
     */
    public float getOpacity() {
        return opacity;
    }

    @Override
    public void bringToFront() {
        getState(LayerListSettings.class).bringToFront(this);
    }

    @Override
    public int hashCode() {
        // Frames with the same key hash alike.
        return frameId;
    }

    @Override
    protected Layer createLayer() {
        return new FrameLayer(getStateHandler(), this);
    }

    @Override
    public String getLayerName() {
        return "imgly_tool_frame";
    }

    @Override
    public boolean needsStaticReference() {
        return true;
    }

    @Override
    public float getAlpha() {
        // Every instance returns the shared static, and EditorShowState.getCurrentScale reads this
        // value as the zoom scale.
        return FrameSettings.defaultMaxScale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (PesdkApi.isModuleEnabled(ToolType.FRAME)) {
            dest.writeParcelable(frame, flags);
            dest.writeInt(frameId);
            dest.writeFloat(frameScale);
            dest.writeFloat(opacity);
        }
    }

    /**
     * Keys for the state change events of {@link FrameSettings}.
     */
    public enum FrameChange {
        /**
         * After reverting the state.
         */
        STATE_REVERTED,
        /**
         * After changing the frameAsset.
         */
        FRAME_CONFIG,
        /**
         * After changing the scale of the frameAsset.
         */
        FRAME_SCALE,
        /**
         * After changing the opacity of the frameAsset.
         */
        FRAME_OPACITY,
    }

    /**
     * A mutable static, so changing it affects every instance at once.
     */
    public static float defaultMaxScale = 1.1f;
}
