package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.layer.BrushLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Handles the brush: the painted strokes and the size, hardness and colour of the next stroke.
 * Size is relative to the shorter image side; the colour stays unset until the tool sets one.
 */
public class BrushSettings extends LayerListSettings.LayerSettings<BrushSettings.BrushChange> {

    public static final Parcelable.Creator<BrushSettings> CREATOR = new Parcelable.Creator<BrushSettings>() {
        @Override
        public BrushSettings createFromParcel(Parcel source) {
            return new BrushSettings(source);
        }

        @Override
        public BrushSettings[] newArray(int size) {
            return new BrushSettings[size];
        }
    };

    @Settings.RevertibleField(strategy = RevertStrategy.REVERTIBLE_INTERFACE)
    private PaintState paintState = new PaintState();
    // Size, hardness and colour are restored with the strokes but are no change of the image.
    @Settings.RevertibleField(isNonHasChangesMarker = true)
    private float size = 0.05f;
    @Settings.RevertibleField(isNonHasChangesMarker = true)
    private float hardness = 1f;
    @Settings.RevertibleField(isNonHasChangesMarker = true)
    private Integer color = null;
    private boolean inEditMode = false;

    public BrushSettings() {
        super(BrushChange.class);
    }

    /**
     * Read order must mirror writeToParcel. With the brush module disabled nothing is read.
     */
    protected BrushSettings(Parcel source) {
        super(source);
        if (PesdkApi.isModuleEnabled(ToolType.BRUSH)) {
            paintState = source.readParcelable(PaintState.class.getClassLoader());
            size = source.readFloat();
            hardness = source.readFloat();
            color = (Integer) source.readValue(Integer.class.getClassLoader());
        }
    }

    public PaintState getPaintState() {
        return paintState;
    }

    /**
     * The brush of the next stroke.
     */
    public ly.img.android.pesdk.backend.brush.paint.BrushSettings getBrush() {
        return new ly.img.android.pesdk.backend.brush.paint.BrushSettings(size, hardness, getColor());
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
        dispatchEvent(BrushChange.SIZE);
    }

    public float getHardness() {
        return hardness;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        dispatchEvent(BrushChange.HARDNESS);
    }

    public boolean hasColor() {
        return color != null;
    }

    /**
     * Opaque white while no colour is set.
     */
    public int getColor() {
        return color != null ? color : 0xFFFFFFFF;
    }

    public void setColor(int color) {
        this.color = color;
        dispatchEvent(BrushChange.COLOR);
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * In edit mode the brush layer is the selected layer, so touches on the canvas reach it.
     */
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        setActive(inEditMode);
        dispatchEvent(BrushChange.EDIT_MODE);
    }

    @Override
    public boolean isRevertible2() {
        PaintState.ChunkList chunks = paintState.getChunks();
        chunks.acquire();
        boolean hasStrokes = chunks.size() > 0;
        chunks.release();
        return hasStrokes;
    }

    /**
     * Canvas mode while selected: two fingers zoom, one finger paints on the layer.
     */
    @Override
    public Integer getCanvasMode() {
        return 2;
    }

    @Override
    protected Layer createLayer() {
        return new BrushLayer(getStateHandler(), this);
    }

    @Override
    public String getLayerName() {
        return "imgly_tool_brush";
    }

    @Override
    public boolean needsStaticReference() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (PesdkApi.isModuleEnabled(ToolType.BRUSH)) {
            dest.writeParcelable(paintState, flags);
            dest.writeFloat(size);
            dest.writeFloat(hardness);
            dest.writeValue(color);
        }
    }

    /**
     * Keys for the state change events of {@link BrushSettings}.
     */
    public enum BrushChange {
        /**
         * After reverting the state.
         */
        STATE_REVERTED,
        /**
         * After changing the brush size.
         */
        SIZE,
        /**
         * After changing the brush colour.
         */
        COLOR,
        /**
         * After changing the brush hardness.
         */
        HARDNESS,
        /**
         * After entering or leaving the edit mode.
         */
        EDIT_MODE,
    }
}
