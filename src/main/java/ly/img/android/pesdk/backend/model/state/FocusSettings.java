package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.layer.FocusLayer2;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * State object for the focus filter
 */
public class FocusSettings extends LayerListSettings.LayerSettings<FocusSettings.FocusChange> {

    public static final Parcelable.Creator<FocusSettings> CREATOR = new Parcelable.Creator<FocusSettings>() {
        @Override
        public FocusSettings createFromParcel(Parcel source) {
            return new FocusSettings(source);
        }

        @Override
        public FocusSettings[] newArray(int size) {
            return new FocusSettings[size];
        }
    };


    @Settings.RevertibleField
    private float angle = 0f;
    /**
     * The center and radii are relative values. FocusHandle converts them to pixels.
     */
    @Settings.RevertibleField
    private double centerX = 0.5;
    @Settings.RevertibleField
    private double centerY = 0.5;
    @Settings.RevertibleField
    private double gradientRadius = 0.25;
    @Settings.RevertibleField
    private double feather = 0.5;
    @Settings.RevertibleField
    private float intensity = 0.5f;
    @Settings.RevertibleField
    private FocusMode mode = FocusMode.NO_FOCUS;

    /**
     * A default constructor
     */
    public FocusSettings() {
        super(FocusChange.class);
    }

    /**
     * Parcelable implementation
     */
    protected FocusSettings(Parcel source) {
        super(source);
        // Same order as writeToParcel. The mode travels as its ordinal, with -1 for null, so
        // reordering FocusMode changes what parceled data means.
        if (PesdkApi.isModuleEnabled(ToolType.FOCUS)) {
            angle = source.readFloat();
            centerX = source.readDouble();
            centerY = source.readDouble();
            gradientRadius = source.readDouble();
            feather = source.readDouble();
            intensity = source.readFloat();
            int tmpMode = source.readInt();
            mode = tmpMode == -1 ? null : FocusMode.values()[tmpMode];
        } else {
            // All other fields keep their field defaults.
            mode = FocusMode.NO_FOCUS;
        }
    }

    /**
     * Creates a handle for the this class to interact with the touch space.
     *
     * @param boundingBox The {@link Rect} of the transform image.
     * @return The Handle to interact with
     */
    public FocusHandle createHandle(Rect boundingBox) {
        return new FocusHandle(boundingBox);
    }

    /**
     * Sets the position of the focus.
     *
     * @param newCenterX         is the position on the x axis this is always relative.
     * @param newCenterY         is the position on the y axis this is always relative.
     * @param newAngle           is the angle between the Y axis and the direction of the main gradient
     * @param newGradientRadius  is the size of the gradient in center this is always relative.
     * @param gradientBackRadius is the radius where the focusEffect will start the fade out.
     *                           This relative to <b>gradientRadius</b>.
     */
    public FocusSettings setPosition(double newCenterX, double newCenterY, float newAngle, double newGradientRadius, double gradientBackRadius) {
        this.centerX = newCenterX;
        this.centerY = newCenterY;
        this.angle = newAngle;
        this.gradientRadius = newGradientRadius;
        // The feather is scaled by the clamped radius over the raw one. Radius 0.2 with back
        // radius 0.3 gives 0.3. Radius 0.005 is clamped to 0.01, so back radius 0.3 gives 0.6.
        this.feather = getGradientRadius() * (gradientBackRadius / gradientRadius);

        dispatchEvent(FocusChange.POSITION);
        return this;
    }

    /**
     * Sets the intensity of the focusEffect
     *
     * @param intensity use 1 to create a focus that completely focus the inner gradient area.
     */
    public FocusSettings setIntensity(float intensity) {
        this.intensity = intensity;
        dispatchEvent(FocusChange.INTENSITY);
        return this;
    }

    /**
     * Sets the desired gradient type for the FocusEffect
     *
     * @param newMode the desired gradient type.
     */
    public FocusSettings setMode(FocusMode newMode) {
        this.mode = newMode;
        dispatchEvent(FocusChange.MODE);
        return this;
    }

    /**
     * Sets the gradient radius of the FocusEffect
     *
     * @param newGradientRadius is clamped between 0.01 and 1.5 when read.
     */
    public void setGradientRadius(double newGradientRadius) {
        // Not clamped here; getGradientRadius clamps when the value is read.
        this.gradientRadius = newGradientRadius;
        dispatchEvent(FocusChange.GRADIENT_RADIUS);
    }

    @Override
    public boolean isRevertible2() {
        return mode != FocusMode.NO_FOCUS;
    }

    @Override
    public Integer getCanvasMode() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    protected Layer createLayer() {
        return new FocusLayer2(getStateHandler());
    }

    @Override
    public String getLayerName() {
        return null;
    }

    @Override
    public boolean needsStaticReference() {
        return true;
    }

    /**
     * This returns the angle rotation.
     *
     * @return the angle described above.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * This returns the size of the main gradient.
     *
     * @return and double between 0.01 and 1.5
     */
    public double getGradientRadius() {
        // For example, 0.005 reads as 0.01 and 2 reads as 1.5.
        return Math.min(Math.max(gradientRadius, 0.01d), 1.5d);
    }

    /**
     * This returns the feather radius, this is always relative.
     *
     * @return and double between getGradientRadius() and 2.5
     */
    public double getFeather() {
        // Never below the clamped gradient radius and never above 2.5.
        return Math.min(Math.max(feather, getGradientRadius()), 2.5d);
    }

    /**
     * This returns the feather radius with a minimum
     * relative to the gradientRadius and the intensity value
     *
     * @return and double up to 2.5
     */
    public double getFeatherMax() {
        // The lower bound grows with intensity. Radius 0.25 with intensity 0.5 gives at least
        // 0.275.
        return Math.min(Math.max(feather, getGradientRadius() + (intensity / 20f)), 2.5d);
    }

    /**
     * This return the currently apply mode for the FocusEffect
     *
     * @return the currently set FocusMode
     */
    public FocusMode getMode() {
        return mode;
    }

    /**
     * this returns the relative horizontal position of the center.
     *
     * @return the desired x position
     */
    public double getCenterX() {
        return centerX;
    }

    /**
     * this returns the relative vertical position of the center.
     *
     * @return the desired y position
     */
    public double getCenterY() {
        return centerY;
    }

    /**
     * This Returns the intensity of the Effect.
     *
     * @return the desired intensity.
     */
    public float getIntensity() {
        return intensity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (PesdkApi.isModuleEnabled(ToolType.FOCUS)) {
            dest.writeFloat(angle);
            dest.writeDouble(centerX);
            dest.writeDouble(centerY);
            dest.writeDouble(gradientRadius);
            dest.writeDouble(feather);
            dest.writeFloat(intensity);
            dest.writeInt(mode == null ? -1 : mode.ordinal());
        }
    }

    /**
     * Keys for the state change events of {@link FocusSettings}.
     */
    public enum FocusChange {
        /**
         * After reverting the state.
         */
        STATE_REVERTED,
        /**
         * After changing the mode.
         */
        MODE,

        POSITION,

        GRADIENT_RADIUS,
        /**
         * After changing the intensity
         */
        INTENSITY,
    }

    /**
     * List of focus modes that can be applied to the current image.
     */
    public enum FocusMode {
        /**
         * As name implies no focus effect is applied.
         */
        NO_FOCUS,
        RADIAL,
        MIRRORED,
        LINEAR,
        GAUSSIAN,
    }

    /**
     * This handles the relation of the FocusSettings and their absolute pixel position.
     */
    public class FocusHandle {

        /**
         * Held by reference, so later changes to the Rect shift every pixel result.
         */
        private final Rect boundingBox;

        /**
         * This will initialize a Handle to the FocusSettings.
         *
         * @param boundingBox The {@link Rect} of the transform image.
         */
        public FocusHandle(Rect boundingBox) {

            this.boundingBox = boundingBox;
        }

        /**
         * Get the current x center position of the focus effect.
         */
        public float getCenterXPx() {
            // The center is scaled per axis, while radii are scaled by the shorter side. In a
            // 1000x600 box at left 100, centerX 0.5 lands at 600 px.
            return (float) centerX * boundingBox.width() + boundingBox.left;
        }

        /**
         * Get the current y center position of the focus effect.
         */
        public float getCenterYPx() {
            return (float) centerY * boundingBox.height() + boundingBox.top;
        }

        /**
         * Get the radius of focus effect.
         */
        public float getGradientRadiusPx() {
            // In the same box, radius 0.25 becomes 0.25 * 600 = 150 px.
            return (float) getGradientRadius() * Math.min(boundingBox.width(), boundingBox.height());
        }

        /**
         * Get the feather of the focus effect that is applied.
         */
        public float getFeatherPx() {
            // Uses getFeatherMax, which includes the intensity-based minimum.
            return (float) getFeatherMax() * Math.min(boundingBox.width(), boundingBox.height());
        }

        /**
         * Get the feather radius in pixels.
         */
        public float getFeatherMaxPx() {
            // Uses getFeather, which has no intensity term.
            return (float) getFeather() * Math.min(boundingBox.width(), boundingBox.height());
        }

        /**
         * Get the focus effect angle.
         */
        public float getAnglePx() {
            return getAngle();
        }

        /**
         * Sets the absolute gradient radius in pixels from the focus center.
         *
         * @param gradientRadiusPx is the size of the gradient in pixels.
         */
        public void setGradientRadiusPx(float gradientRadiusPx) {
            // Stored unclamped; the clamp applies when the value is read.
            double gradientRadius = gradientRadiusPx / Math.min(boundingBox.width(), boundingBox.height());
            setGradientRadius(gradientRadius);
        }

        /**
         * Sets the angle and the fade out radius, keeping center and gradient radius.
         *
         * @param translateX is the new angle
         * @param translateY is the fade out radius in pixels
         */
        public void setCenterPx(float translateX, float translateY) {
            // translateY becomes the back radius, relative to the shorter side, and translateX is
            // passed as the angle. The stored center and the raw, unclamped radius are kept.
            double centerY = translateY / Math.min(boundingBox.width(), boundingBox.height());

            setPosition(
                    FocusSettings.this.centerX,
                    FocusSettings.this.centerY,
                    translateX,
                    FocusSettings.this.gradientRadius,
                    centerY
            );
        }


        /**
         * Sets the angle, gradient radius and fade out radius, keeping the center.
         *
         * @param translateX     is the new angle
         * @param translateY     is the gradient radius in pixels
         * @param gradientRadius is the fade out radius in pixels
         */
        public void setCenterAndRadiusPx(float translateX, float translateY, float gradientRadius) {
            // translateY becomes the new gradient radius and gradientRadius becomes the back
            // radius, both relative to the shorter side. The center is kept.
            double centerY = translateY / Math.min(boundingBox.width(), boundingBox.height());
            double gradientBackRadius = gradientRadius / Math.min(boundingBox.width(), boundingBox.height());

            setPosition(
                    FocusSettings.this.centerX,
                    FocusSettings.this.centerY,
                    translateX,
                    centerY,
                    gradientBackRadius
            );
        }

        /**
         * Sets the center, gradient radius and angle of the focus effect, keeping the feather ratio.
         *
         * @param translateX     is the absolute position in x Axis in Pixel
         * @param translateY     is the absolute position in y Axis in Pixel
         * @param Angle          is the rotation of the whole direction
         * @param gradientRadius is the size of the gradient in pixels.
         */
        public void setPositionPx(float translateX, float translateY, float Angle, float gradientRadius) {
            // The center is relative to the box origin on each axis. x = 600 in a 1000-wide box at
            // left 100 gives 0.5.
            double centerX = (double) (translateX - boundingBox.left) / boundingBox.width();
            double centerY = (double) (translateY - boundingBox.top) / boundingBox.height();

            // The pixel ratio of getFeather to getGradientRadius is kept, so the back radius
            // scales with the new radius. A ratio of 2 and a 150 px radius on a 600 px short side
            // give 0.25 and 0.5.
            double featherPercent = getFeatherMaxPx() / getGradientRadiusPx();
            double relativeGradientRadius = gradientRadius / Math.min(boundingBox.width(), boundingBox.height());
            double gradientBackRadius = relativeGradientRadius * featherPercent;
            setPosition(
                    centerX,
                    centerY,
                    Angle,
                    relativeGradientRadius,
                    gradientBackRadius
            );
        }
    }
}
