package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.layer.CropLayer2;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.config.CropRatioConfig;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.rect.CropArea;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * TransformSettings holds the current settings for cropping, flipping and rotating.
 */
public class TransformSettings extends LayerListSettings.LayerSettings<TransformSettings.Change> {

    /**
     * Used by serialization frameworks
     *
     * @hide
     */
    public static final Parcelable.Creator<TransformSettings> CREATOR = new Parcelable.Creator<TransformSettings>() {
        @Override
        public TransformSettings createFromParcel(Parcel source) {
            return new TransformSettings(source);
        }

        @Override
        public TransformSettings[] newArray(int size) {
            return new TransformSettings[size];
        }
    };

    /**
     * Mutable and shared by all instances. getAlpha returns this value.
     */
    public static float maxZoom = 1.25f;

    /**
     * Contains all events send by {@link TransformSettings}
     */
    public enum Change {
        STATE_REVERTED,
        /**
         * aspect changed
         */
        ASPECT,
        /**
         * cropRect changed
         */
        CROP_RECT,
        /**
         * rotation changed
         */
        ROTATION,
        /**
         * orientation changed
         */
        ORIENTATION,
        /**
         * orientationOffset changed
         */
        ORIENTATION_OFFSET,
        /**
         * horizontalFlip changed
         */
        HORIZONTAL_FLIP,
        /**
         * cropRectTranslation changed
         */
        CROP_RECT_TRANSLATE,
    }

    @Settings.RevertibleField
    private CropRatioConfig aspectRatio = null;
    /**
     * -1 marks "no aspect value". getAspectValue then falls back to the aspect of the loaded
     * image.
     */
    @Settings.RevertibleField(isNonHasChangesMarker = true)
    private double aspectValue = -1;
    @Settings.RevertibleField
    private boolean flipHorizontal = false;
    @Settings.RevertibleField
    private boolean aspectFixed = false;
    @Settings.RevertibleField
    protected int orientation = 0;
    @Settings.RevertibleField
    private float fineRotation = 0;
    @Settings.RevertibleField(strategy = RevertStrategy.CLONE_REVERT)
    private CropArea cropRect = new CropArea(0, 0, 1, 1, 1);

    private double minCropSize = 0;
    private Rect imageRect = new Rect();
    private RectF tempRect = new RectF();
    private CropRatioConfig landscapeRatio = null;
    private CropRatioConfig portraitRatio = null;
    private TransformMatrix transformer = TransformMatrix.obtain();

    /**
     * Returns the current cropRect.
     */
    public CropArea getCropRect() {
        return cropRect;
    }

    /**
     * Create a new TransformSettings.
     */
    public TransformSettings() {
        super(Change.class);
        // Announces the initial crop rect to listeners right away.
        dispatchEvent(Change.CROP_RECT);
    }

    /**
     * Restores the settings from a parcel.
     *
     * @hide
     */
    protected TransformSettings(Parcel parcel) {
        super(parcel);
        // Reads must mirror writeToParcel in the same order and under the same module check.
        if (PesdkApi.isModuleEnabled(ToolType.TRANSFORM)) {
            aspectRatio = parcel.readParcelable(CropRatioConfig.class.getClassLoader());
            aspectValue = parcel.readDouble();
            flipHorizontal = parcel.readByte() != 0;
            aspectFixed = parcel.readByte() != 0;
            orientation = parcel.readInt();
            fineRotation = parcel.readFloat();
            cropRect = parcel.readParcelable(CropArea.class.getClassLoader());
            landscapeRatio = parcel.readParcelable(CropRatioConfig.class.getClassLoader());
            portraitRatio = parcel.readParcelable(CropRatioConfig.class.getClassLoader());
        }
        dispatchEvent(Change.CROP_RECT);
    }

    /**
     * @hide
     */
    protected void initFromState(EditorShowState stateModel, EditorLoadSettings settingsModel) {
        imageRect = stateModel.getImageRect();
        // If no ratio is set, this stores the derived one. From then on aspectRatio is no longer
        // null.
        setAspectRatio(getAspectRatio());
        // The minimum crop size is 64 px on the shorter image side, as a fraction capped at 1.0.
        // For example, a 4000x3000 image gives 64 / 3000 ≈ 0.0213, and a 50 px side gives 1.0.
        minCropSize = Math.min(1.0, 64.0 / Math.min(settingsModel.getImageWidth(), settingsModel.getImageHeight()));
        // Recorded only after imageRect, the aspect and minCropSize are set, so the history starts
        // from the initialised state.
        recordHistory();
    }


    /**
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (PesdkApi.isModuleEnabled(ToolType.TRANSFORM)) {

            dest.writeParcelable(aspectRatio, flags);
            dest.writeDouble(aspectValue);
            dest.writeByte((byte) (flipHorizontal ? 1 : 0));
            dest.writeByte((byte) (aspectFixed ? 1 : 0));
            dest.writeInt(orientation);
            dest.writeFloat(fineRotation);
            dest.writeParcelable(cropRect, flags);
            dest.writeParcelable(landscapeRatio, flags);
            dest.writeParcelable(portraitRatio, flags);
        }
    }

    /**
     * Attach the TransformSettings to the given state handler
     *
     * @param manager attached state handler
     * @hide
     */
    @Override
    protected void attach(StateManager2 manager) {
        super.attach(manager);
    }

    @Override
    public boolean isRevertible2() {
        // Fine rotations up to 0.001 degrees still count as default.
        return !cropRect.isEqual(0.0, 0.0, 1.0, 1.0) || Math.abs(fineRotation) > 0.001F
                || aspectRatio != null && !aspectRatio.isFree() || orientation != 0 || flipHorizontal;
    }

    @Override
    public Integer getCanvasMode() {
        return 48;
    }

    /**
     * Fits the given rect to the current aspect ratio and keeps it inside the rotated bounds.
     *
     * @param rect   the {@link MultiRect} to be changed
     * @param bounds the {@link Rect} as bounds
     */
    private void fitToAspect(MultiRect rect, Rect bounds) {
        boolean needScale = false;
        double cWidth = rect.width();
        double cHeight = rect.height();

        // afterScale is width / height. It is replaced by the target ratio when the aspect is
        // fixed.
        double afterScale = cWidth / cHeight;
        if (!getAspectRatio().isFree()) {
            double ratio = getAspectRatio().getRatio().doubleValue();
            if (afterScale != ratio) {
                // Example: a 300x400 rect (0.75) with ratio 1.0 gets a height of 300 / 1.0 = 300.
                if (ratio >= afterScale) {
                    // Too high for the ratio
                    cHeight = cWidth / ratio;
                    needScale = true;
                } else if (ratio < afterScale) {
                    // Too wide for the ratio
                    cWidth = cHeight * ratio;
                    needScale = true;
                }
            }
            afterScale = ratio;
        }

        // checkRect is a pooled copy that is fitted into bounds under the current rotation. Its
        // size is the largest the crop may have, and it must be recycled.
        MultiRect checkRect = MultiRect.obtainCopy(rect);
        transformer.setRotate(getRotation(), rect.centerX(), rect.centerY());
        transformer.mapRectInside(checkRect, bounds, true);
        double maxWidth = checkRect.width();
        double maxHeight = checkRect.height();
        double afterRotate = maxWidth / maxHeight;
        // Shrinks while keeping the afterScale ratio, taking the limiting side of the rotated fit.
        if (afterScale >= afterRotate && cWidth > maxWidth) {
            // Too high for the rotated bounds
            cHeight = maxWidth / afterScale;
            cWidth = maxWidth;
            needScale = true;
        } else if (afterScale <= afterRotate && cHeight > maxHeight) {
            // Too wide for the rotated bounds
            cWidth = maxHeight * afterScale;
            cHeight = maxHeight;
            needScale = true;
        }
        if (needScale) {
            // Resizes around the unchanged center.
            rect.set(
                    (float) (rect.centerX() - cWidth / 2d),
                    (float) (rect.centerY() - cHeight / 2d),
                    (float) (cWidth / 2d + rect.centerX()),
                    (float) (cHeight / 2d + rect.centerY())
            );
        }
        // The resized rect is rotated, limited to bounds, and its center moved back, so the
        // rotated crop stays inside bounds.
        checkRect.copyFrom(rect);
        transformer.setRotate(getRotation(), checkRect.centerX(), checkRect.centerY());
        transformer.mapRect(checkRect);
        checkRect.limitTo(bounds);
        rect.setCenter(checkRect.centerX(), checkRect.centerY());

        checkRect.recycle();
    }

    /**
     * By providing a new {@link CropRatioConfig}, the aspect of the current cropRect will change.
     *
     * @param newAspect the new {@link CropRatioConfig}
     * @return this state for builder mode.
     */
    public TransformSettings setAspectRatio(CropRatioConfig newAspect) {
        aspectRatio = newAspect;
        // newAspect must not be null. A free aspect leaves aspectValue unchanged.
        if (newAspect.isFree()) {
            aspectFixed = false;
        } else {
            aspectFixed = true;
            BigDecimal ratio = newAspect.getRatio();
            if (ratio != null) {
                aspectValue = ratio.doubleValue();
            } else {
                // A fixed config without a numeric ratio stores -1, so getAspectValue falls back
                // to the image aspect.
                aspectValue = -1;
            }
        }
        dispatchEvent(Change.ASPECT);
        return this;
    }

    /**
     * Changes the current rotation value. It is split into a orientation of full quarter turns and a fine rotation.
     *
     * @param value the new value for rotation in degree. can be a range from -inf to +inf
     */
    public void setRotation(float value) {
        // Splits the value into a quarter-turn orientation and a remainder. For example, 100 gives
        // 90 + 10, 135 gives 180 + -45, and -100 gives -90 + -10. For 400 the modulo gives
        // orientation 0, so fineRotation becomes 400.
        this.orientation = (int) (Math.round((value % 360f) / 90d) * 90);
        this.fineRotation = value - orientation;
        dispatchEvent(Change.ROTATION);
    }

    /**
     * Sets the degree of orientation. This will only have discrete angle values like 0°, 90°, 180°, ...
     * and changes the surrounding cropRect as well
     *
     * @param degree the new value for orientation in degree.
     */
    public void setOrientation(int degree) {
        // Width and height swap only when the quarter-turn parity changes, for example 0 to 90. A
        // change from 0 to 180 keeps the crop.
        if (orientation % 180 != degree % 180) {
            // Pooled rect holding the current crop within imageRect. It is recycled after both
            // branches.
            MultiRect crop = revert(MultiRect.obtain());
            // Swaps width and height around the same center.
            crop.set(
                    crop.centerX() - crop.height() / 2f,
                    crop.centerY() - crop.width() / 2f,
                    crop.centerX() + crop.height() / 2f,
                    crop.centerY() + crop.width() / 2f);
            if (!aspectFixed) {
                applyCropTo(crop);

                // Free aspect: the value is inverted, for example 1.7778 becomes 0.5625. An unset
                // -1 stays -1.
                aspectValue = 1d / aspectValue;
                orientation = degree;
                dispatchEvent(Change.ROTATION);
                dispatchEvent(Change.ORIENTATION);
                dispatchEvent(Change.CROP_RECT_TRANSLATE);
            } else {
                // Fixed aspect: searches the crop ratio assets for the inverse within 0.01, and
                // the last match wins. If there is no match, the crop and aspect stay as they are,
                // but the orientation still changes.
                double validateValue = 1d / aspectValue;
                boolean needChange = false;
                for (CropRatioConfig ratio : getSettings(AssetConfig.class).getAssetList(CropRatioConfig.class)) {
                    if (Math.abs(ratio.getRatio().doubleValue() - validateValue) < .01) {
                        aspectRatio = ratio;
                        aspectValue = ratio.getRatio().doubleValue();
                        needChange = true;
                    }
                }
                orientation = degree;
                dispatchEvent(Change.ROTATION);
                dispatchEvent(Change.ORIENTATION);
                if (needChange) {
                    applyCropTo(crop);

                    dispatchEvent(Change.CROP_RECT_TRANSLATE);
                    dispatchEvent(Change.ASPECT);
                }
            }
            crop.recycle();
        } else {
            // Same parity: only the orientation changes. The crop rect keeps its shape.
            orientation = degree;
            dispatchEvent(Change.ROTATION);
            dispatchEvent(Change.ORIENTATION);
        }
    }

    /**
     * Changes the current cropRect values. A rect smaller than the minimum crop size
     * is enlarged around its center to that size.
     *
     * @param set values to the target rect
     */
    public void setCropRect(CropArea set) {
        // Grows a too small crop around its center, keeping its aspect. For example, with
        // minCropSize 0.05, a 0.02x0.01 crop (aspect 2) becomes 0.1x0.05. The passed object is
        // changed and stored by reference.
        if (set.getWidth() < minCropSize || set.getHeight() < minCropSize) {
            double aspect = set.getWidth() / set.getHeight();
            double updatedWidth = aspect > 1 ? minCropSize * aspect : minCropSize;
            double updatedHeight = aspect > 1 ? minCropSize : minCropSize / aspect;
            set.set(
                    set.getCenterX() - updatedWidth / 2,
                    set.getCenterY() - updatedHeight / 2,
                    set.getCenterX() + updatedWidth / 2,
                    set.getCenterY() + updatedHeight / 2
            );
        }
        cropRect = set;
        dispatchEvent(Change.CROP_RECT_TRANSLATE);
    }

    /**
     * It updates the cropRect to fix the target
     *
     * @param affineMatrix matrix to transform position and size
     * @param src          source rect in current crop bounds
     */
    public void updateCropRect(TransformMatrix affineMatrix, MultiRect src) {
        // Maps src back through the inverse of affineMatrix and stores it relative to imageRect.
        // The pooled inverse is recycled right after use.
        tempRect.set(src);
        TransformMatrix inverseMatrix = affineMatrix.obtainInverted();
        inverseMatrix.mapRect(tempRect, false);
        inverseMatrix.recycle();
        cropRect.setFromRect(imageRect, tempRect);
        setCropRect(cropRect);
    }

    /**
     * Return the current crop aspect
     *
     * @return the current aspect
     */
    public CropRatioConfig getAspectRatio() {
        // When no ratio is set, one is derived but not stored, so each call derives it again.
        CropRatioConfig ratio = aspectRatio;
        if (ratio == null) {
            AssetConfig assetConfig = getState(AssetConfig.class);
            EditorLoadSettings settings = getSettings(EditorLoadSettings.class);
            int width = settings.getImageWidth();
            int height = settings.getImageHeight();
            // A width of -1 means the image size is not known yet, so FREE is returned.
            if (width == -1) {
                return CropRatioConfig.FREE;

            }
            if (landscapeRatio != null) {
                // A square image (ratio 1) takes portraitRatio.
                if ((float) width / height > 1) {
                    ratio = landscapeRatio;
                } else {
                    ratio = portraitRatio;
                }
            } else {
                float diffRatio = (float) width / height;
                float lastRatio = Float.MAX_VALUE;
                // A free asset anywhere in the list is returned as soon as it is reached.
                // Otherwise the closest ratio wins, and on ties the earlier one is kept.
                for (CropRatioConfig r : assetConfig.getAssetList(CropRatioConfig.class)) {
                    float realRatio = Math.abs(r.getRatio().floatValue() - diffRatio);
                    if (r.isFree()) {
                        return r;
                    }
                    if ((lastRatio > realRatio)) {
                        lastRatio = realRatio;
                        ratio = r;
                    }
                }
            }
        }
        return ratio;
    }

    /**
     * Used by Backend
     *
     * @hide
     */
    public CropArea computeCropArea(Rect checkRect) {
        MultiRect rect = MultiRect.obtain();
        applyCrop(rect, checkRect);

        CropArea crop = getCropRect();
        crop.setFromRect(checkRect, rect);
        setCropRect(crop);
        rect.recycle();

        return crop;
    }

    /**
     * Are both aspects with different sizes.
     *
     * @return true if the aspects have changed.
     */
    public boolean isAspectChanged() {
        // Side effect: the derived ratio is stored, so later getAspectRatio calls stop deriving
        // it.
        if (aspectRatio == null) {
            aspectRatio = getAspectRatio();
        }
        float ratio = imageRect.width() / (float) imageRect.height();
        float diff = Math.abs(aspectRatio.getRatio().floatValue() - ratio);
        // A free aspect never counts as changed. Otherwise the difference must exceed 0.01.
        return !aspectRatio.isFree() && diff > 0.01;
    }

    /**
     * Is the aspectSetting fixed to an limited amount of values.
     *
     * @return true if the aspect is fixed.
     */
    public boolean isAspectFixed() {
        return aspectFixed;
    }

    /**
     * Returns the current aspect value, or the aspect of the loaded image if none is set.
     *
     * @return the double value that represents the current aspect. e.g 0.5625 means 9:16 and 1.7775 means 16:9
     */
    public double getAspectValue() {
        // Example: with no value set and a 1920x1080 image this gives about 1.7778, assuming the
        // load settings report width / height.
        return aspectValue != -1 ? aspectValue : getState(EditorLoadSettings.class).getAspectRatio();
    }

    /**
     * Returns the current rotation of the cropRect in degree.
     *
     * @return the rotation in degree
     */
    public float getRotation() {
        // Example: 270 + 100 gives 10, and -45 gives 315. A sum below -360 stays negative because
        // Java keeps the sign of the dividend, for example -400 gives -40.
        float out = ((orientation + fineRotation) + 360) % 360;
        return out;
    }

    /**
     * Instead of applying a progressively crop you can also access the values.
     *
     * @return is the image is mirrored by the cropRect.
     */
    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /**
     * This will flip the image with a mirror effect to his horizontal axis.
     *
     * @param newValue define if its mirrored or not.
     */
    public void setFlipHorizontal(boolean newValue) {
        flipHorizontal = newValue;
        dispatchEvent(Change.HORIZONTAL_FLIP);
    }

    /**
     * This given {@link MultiRect} will be cropped with the needed crop values of this cropRect.
     *
     * @param rect the rect which gets mutated
     * @return return the rect itself to control it fluently
     */
    public MultiRect applyCrop(MultiRect rect, Rect checkRect) {
        // Crops first, then fits the result to the aspect and to the rotated checkRect.
        CropArea currentCrop = getCropRect();
        currentCrop.applyTo(rect, checkRect);
        fitToAspect(rect, checkRect);
        return rect;
    }

    /**
     * Sets the cropRect from the given {@link MultiRect} within the image bounds.
     *
     * @param rect the rect that defines the new cropRect
     */
    public void applyCropTo(MultiRect rect) {
        CropArea currentCrop = getCropRect();
        currentCrop.setFromRect(imageRect, rect);
        setCropRect(currentCrop);
    }

    /**
     * Applies the crop to the given rect within the image bounds.
     *
     * @param rect the rect which gets mutated
     * @return return the rect itself to control it fluently
     */
    public MultiRect revert(MultiRect rect) {
        return applyCrop(rect, imageRect);
    }

    /**
     * Applies the crop to the given rect within the image bounds and then the given transformation.
     *
     * @param rect the rect which gets mutated
     * @return return the rect itself to control it fluently
     */
    public MultiRect applyTransformer(MultiRect rect, TransformMatrix affectMatrix) {
        return applyTransformer(rect, affectMatrix, imageRect);
    }

    /**
     * Applies the crop to the given rect within the given bounds and then the given transformation.
     *
     * @param rect the rect which gets mutated
     * @return return the rect itself to control it fluently
     */
    public MultiRect applyTransformer(MultiRect rect, TransformMatrix transformMatrix, Rect checkRect) {
        applyCrop(rect, checkRect);
        transformMatrix.mapRect(rect, false);
        return rect;
    }

    /**
     * Rotates the orientation by a quarter turn. The direction depends on the horizontal flip.
     */
    public void rotateQuarter() {
        int newOrientation;
        int currentOrientation = getOrientation();
        // Flipped images step 0, 90, 180, 270. Unflipped images step 0, 270, 180, 90. Any other
        // value resets to 0.
        if (isFlipHorizontal()) {
            switch (currentOrientation) {
                case 0:
                    newOrientation = 90;
                    break;
                case 90:
                    newOrientation = 180;
                    break;
                case 180:
                    newOrientation = 270;
                    break;
                case 270:
                    newOrientation = 0;
                    break;
                default:
                    newOrientation = 0;
            }
        } else {
            switch (currentOrientation) {
                case 0:
                    newOrientation = 270;
                    break;
                case 270:
                    newOrientation = 180;
                    break;
                case 180:
                    newOrientation = 90;
                    break;
                case 90:
                    newOrientation = 0;
                    break;
                default:
                    newOrientation = 0;
            }

        }

        setOrientation(newOrientation);
    }

    /**
     * Reset all transform and aspect values to their default
     */
    public void reset() {
        // The transform is reset first, so the crop swap from setOrientation is replaced by the
        // fresh crop from resetAspect.
        resetTransform();
        resetAspect();
    }

    /**
     * Reset rotation, flip and orientation to their default.
     */
    public void resetTransform() {
        // setRotation(0) already sets the orientation to 0. setOrientation(0) then takes the
        // same-parity branch and does not swap the crop.
        setRotation(0);
        setFlipHorizontal(false);
        setOrientation(0);
    }

    /**
     * Reset the aspect and the cropRect to their default values
     */
    public void resetAspect() {
        // Clearing aspectRatio makes getAspectRatio derive a default again.
        aspectRatio = null;
        aspectValue = -1;
        aspectFixed = false;
        // A new object is assigned, so a CropArea previously returned by getCropRect no longer
        // reflects the state.
        cropRect = new CropArea(0, 0, 1, 1, 1);
        dispatchEvent(Change.ASPECT);
        dispatchEvent(Change.CROP_RECT);
    }

    @Override
    public void bringToFront() {
    }

    /**
     * Used by Backend
     *
     * @hide
     */
    @Override
    public boolean needsStaticReference() {
        return true;
    }

    @Override
    public float getAlpha() {
        return maxZoom;
    }


    /**
     * Used by Backend
     *
     * @hide
     */
    @Override
    protected Layer createLayer() {
        return new CropLayer2(getStateHandler());
    }

    @Override
    public String getLayerName() {
        return null;
    }

    /**
     * While the transform tool edits these settings, their crop layer is the selected layer and
     * shows the crop overlay.
     *
     * @param editing true when the tool opens, false when it closes
     */
    public void setEditing(boolean editing) {
        setActive(editing);
    }

    /**
     * Toggles the horizontal flip.
     */
    public void toggleFlip() {
        setFlipHorizontal(!isFlipHorizontal());
    }

    /**
     * Dispatches a crop rect change.
     */
    public void resetCropRect() {
        dispatchEvent(Change.CROP_RECT);
    }

    /**
     * Changes the fine rotation in degree.
     *
     * @param value the new fine rotation
     */
    public void setFineRotation(float value) {
        this.fineRotation = value;
        dispatchEvent(Change.ROTATION);
        dispatchEvent(Change.ORIENTATION_OFFSET);
    }

    /**
     * Return the rotation in degree that is not part of the orientation.
     *
     * @return the current fineRotation in degree
     */
    public float getFineRotation() {
        return fineRotation;
    }

    /**
     * Returns the current Orientation in degree.
     *
     * @return the current orientation
     */
    public int getOrientation() {
        return orientation;
    }
}
