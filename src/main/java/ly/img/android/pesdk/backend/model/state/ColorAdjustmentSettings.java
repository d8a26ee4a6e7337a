/*
 * Stores eleven float adjustments for the editor and tells listeners when any of them changes.
 * Each setter stores its value, dispatches the key for that adjustment and then PREVIEW_DIRTY, so
 * one listener can redraw on any change. isRevertible2 reports whether any value has left neutral,
 * and getColorMatrix folds brightness, saturation and contrast into one matrix while the other
 * values are read through their getters. Parcel data is read and written only when the adjustments
 * module is enabled, in one fixed field order.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.ColorMatrix;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.ColorUtils;

/**
 * Handels the state of the color adjustments. Every value is neutral at 0, gamma at 1.
 */
public class ColorAdjustmentSettings extends Settings<ColorAdjustmentSettings.AdjustmentChange> {

    public static final Parcelable.Creator<ColorAdjustmentSettings> CREATOR = new Parcelable.Creator<ColorAdjustmentSettings>() {
        @Override
        public ColorAdjustmentSettings createFromParcel(Parcel source) {
            return new ColorAdjustmentSettings(source);
        }

        @Override
        public ColorAdjustmentSettings[] newArray(int size) {
            return new ColorAdjustmentSettings[size];
        }
    };
    @RevertibleField
    private float temperature = 0;
    @RevertibleField
    private float saturation = 0;
    @RevertibleField
    private float brightness = 0;
    @RevertibleField
    private float highlight = 0;
    @RevertibleField
    private float contrast = 0;
    @RevertibleField
    private float exposure = 0;
    @RevertibleField
    private float clarity = 0;
    @RevertibleField
    private float shadow = 0;
    @RevertibleField
    private float blacks = 0;
    @RevertibleField
    private float whites = 0;
    @RevertibleField
    private float gamma = 1;

    /**
     * A default constructor
     */
    public ColorAdjustmentSettings() {
        super(AdjustmentChange.class);
    }

    /**
     * Parcelable implementation
     */
    protected ColorAdjustmentSettings(Parcel source) {
        super(source);
        // Reading and writing are gated by the same module check; it must give the same answer on
        // both sides, or the eleven floats are read from the wrong place or not at all.
        if (PesdkApi.isModuleEnabled(ToolType.ADJUSTMENTS)) {
            // The floats carry no names, so any reorder here must be made in writeToParcel too.
            temperature = source.readFloat();
            saturation = source.readFloat();
            brightness = source.readFloat();
            highlight = source.readFloat();
            contrast = source.readFloat();
            exposure = source.readFloat();
            clarity = source.readFloat();
            shadow = source.readFloat();
            blacks = source.readFloat();
            whites = source.readFloat();
            gamma = source.readFloat();
        }
    }

    @Override
    protected void attach(StateManager2 stateManager) {
        super.attach(stateManager);
        // Records history right after attaching, so the values held at that point, such as those
        // read from a Parcel, are captured as the starting entry.
        recordHistory();
    }

    @Override
    public boolean isRevertible2() {
        // Exact float comparisons: with gamma 1 and all else 0 this is false, while a saturation
        // of 0.01 already makes it true; -0f compares equal to 0 and so counts as neutral.
        return temperature != 0 || saturation != 0 || brightness != 0 || highlight != 0 || contrast != 0 || exposure != 0 || clarity != 0 || shadow != 0 || blacks != 0 || whites != 0 || gamma != 1;
    }

    /**
     * @return brightness, saturation and contrast as one colour matrix (4x5, row major)
     */
    public float[] getColorMatrix() {
        // postConcat applies each new matrix after the ones before it, so a colour goes through
        // brightness, then saturation, then contrast. Temperature, exposure and the other values
        // don't enter this matrix.
        ColorMatrix colorMatrix = ColorUtils.createBrightnessMatrix(brightness);
        colorMatrix.postConcat(ColorUtils.createSaturationMatrix(saturation));
        colorMatrix.postConcat(ColorUtils.createContrastMatrix(contrast));
        // Each row gives one output channel as four factors on the input red, green, blue and
        // alpha plus an offset.
        return colorMatrix.getArray();
    }

    public float getTemperature() {
        return temperature;
    }

    /**
     * No range check is made; the value is stored as given. The specific key is dispatched before
     * PREVIEW_DIRTY, the same order every setter below follows.
     */
    public void setTemperature(float temperature) {
        this.temperature = temperature;
        dispatchEvent(AdjustmentChange.TEMPERATURE);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        dispatchEvent(AdjustmentChange.SATURATION);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        dispatchEvent(AdjustmentChange.BRIGHTNESS);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    /**
     * getHighlight and getHighlights return the same field; the setter is setHighlights and
     * dispatches HIGHLIGHT.
     */
    public float getHighlight() {
        return highlight;
    }

    public float getHighlights() {
        return highlight;
    }

    public void setHighlights(float highlight) {
        this.highlight = highlight;
        dispatchEvent(AdjustmentChange.HIGHLIGHT);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        dispatchEvent(AdjustmentChange.CONTRAST);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
        dispatchEvent(AdjustmentChange.EXPOSURE);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getClarity() {
        return clarity;
    }

    public void setClarity(float clarity) {
        this.clarity = clarity;
        dispatchEvent(AdjustmentChange.CLARITY);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getShadow() {
        return shadow;
    }

    /**
     * Same value as getShadow; setShadows dispatches SHADOW.
     */
    public float getShadows() {
        return shadow;
    }

    public void setShadows(float shadow) {
        this.shadow = shadow;
        dispatchEvent(AdjustmentChange.SHADOW);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getBlacks() {
        return blacks;
    }

    public void setBlacks(float blacks) {
        this.blacks = blacks;
        dispatchEvent(AdjustmentChange.BLACKS);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getWhites() {
        return whites;
    }

    public void setWhites(float whites) {
        this.whites = whites;
        dispatchEvent(AdjustmentChange.WHITES);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    public float getGamma() {
        return gamma;
    }

    /**
     * Gamma's neutral value is 1, not 0, which both the field default and isRevertible2 follow.
     */
    public void setGamma(float gamma) {
        this.gamma = gamma;
        dispatchEvent(AdjustmentChange.GAMMA);
        dispatchEvent(AdjustmentChange.PREVIEW_DIRTY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes nothing beyond the base data when the module is off, matching the Parcel
        // constructor.
        if (PesdkApi.isModuleEnabled(ToolType.ADJUSTMENTS)) {
            dest.writeFloat(temperature);
            dest.writeFloat(saturation);
            dest.writeFloat(brightness);
            dest.writeFloat(highlight);
            dest.writeFloat(contrast);
            dest.writeFloat(exposure);
            dest.writeFloat(clarity);
            dest.writeFloat(shadow);
            dest.writeFloat(blacks);
            dest.writeFloat(whites);
            dest.writeFloat(gamma);
        }
    }

    /**
     * Keys for the state change events of {@link ColorAdjustmentSettings}.
     */
    public enum AdjustmentChange {
        STATE_REVERTED,
        /**
         * PREVIEW_DIRTY follows each adjustment key in every setter, so listening to it alone
         * catches all value changes.
         */
        PREVIEW_DIRTY,
        TEMPERATURE,
        SATURATION,
        BRIGHTNESS,
        HIGHLIGHT,
        CONTRAST,
        EXPOSURE,
        CLARITY,
        SHADOW,
        BLACKS,
        WHITES,
        GAMMA,
    }
}
