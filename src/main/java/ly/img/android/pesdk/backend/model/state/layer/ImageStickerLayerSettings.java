/*
 * Holds the editable, revertible state of one image sticker layer: placement, flip, colour
 * adjustments, output scale and its sticker config. Every setter changes a field and then
 * dispatches an ImageStickerProperty event. Colour setters also rebuild the single combined
 * colorMatrix, so readers only ever see a matrix that matches the current inputs. The object can
 * be parcelled, and only while the sticker module is enabled. ScaleContext converts the relative
 * placement into pixel positions inside a given image rect and back again.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.layer.StickerRenderLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.util.ColorUtils;

public class ImageStickerLayerSettings
        extends SpriteLayerSettings<ImageStickerLayerSettings.ImageStickerProperty> {
    public static final Parcelable.Creator<ImageStickerLayerSettings> CREATOR = new Parcelable.Creator<ImageStickerLayerSettings>() {
        public ImageStickerLayerSettings createFromParcel(Parcel source) {
            return new ImageStickerLayerSettings(source);
        }

        public ImageStickerLayerSettings[] newArray(int size) {
            return new ImageStickerLayerSettings[size];
        }
    };
    /**
     * A weak reference, so this settings object does not by itself keep a render layer alive.
     */
    private WeakReference<Layer> layerRef = new WeakReference<Layer>(null);
    @Settings.RevertibleField
    private float rotation = 0.0f;
    /**
     * Relative to the image rect's width. ScaleContext.getX gives centerX 0.5 with left 100 and
     * width 800 as pixel 500.
     */
    @Settings.RevertibleField
    private double centerX = 0.5;
    @Settings.RevertibleField
    private double centerY = 0.5;
    @Settings.RevertibleField
    private double anchorX = 0.5;
    @Settings.RevertibleField
    private double anchorY = 0.5;
    /**
     * This is the sprite's size relative to the short edge of the canvas.
     */
    @Settings.RevertibleField
    private double size = 0.75;
    @Settings.RevertibleField
    private boolean flipped = false;
    /**
     * the colorMatrix to filter the Sticker;
     */
    @Settings.RevertibleField
    private final ColorMatrix colorMatrix = new ColorMatrix();
    /////// Filter matrices
    private ColorMatrix preMatrix = null;
    private ColorMatrix postMatrix = null;
    /**
     * The tint color if its not 0 ignore inkColor an replaces the image color.
     */
    @Settings.RevertibleField
    private int tintColor = 0;
    /**
     * The ink color, used when the tint color is 0; it scales the channels of the grayscale image.
     */
    @Settings.RevertibleField
    private int inkColor = 0;
    @Settings.RevertibleField
    private float brightness = 0.0f;
    @Settings.RevertibleField
    private float contrast = 0.0f;
    @Settings.RevertibleField
    private float saturation = 0.0f;
    private float opacity = 1.0f;
    /**
     * Set to true only by setPlacement, including calls through ScaleContext.setPosition, and kept
     * across parcelling.
     */
    private boolean positionSet = false;
    /**
     * An example with size 0.75: scale 0.5 gives an effective size of 0.375 and an output size of
     * 0.75, while scale 2 gives an effective size of 0.75 and an output size of 0.375.
     */
    public double scale = 1;
    @Settings.RevertibleField(
            strategy = RevertStrategy.CLONE_REVERT
    )
    private StickerConfig config;

    /**
     * Reads fields in exactly the order writeToParcel writes them, under the same module check. A
     * mismatch in order or in the check would shift every later read.
     */
    protected ImageStickerLayerSettings(Parcel source) {
        super(source);
        if (PesdkApi.isModuleEnabled(ToolType.STICKER)) {
            this.rotation = source.readFloat();
            this.centerX = source.readDouble();
            this.centerY = source.readDouble();
            this.size = source.readDouble();
            this.flipped = source.readByte() != 0;
            this.positionSet = source.readByte() != 0;
            this.config = source.readParcelable(StickerConfig.class.getClassLoader());
            this.opacity = source.readFloat();
            this.tintColor = source.readInt();
            this.inkColor = source.readInt();
            // An int of 1 marks that a 20-float matrix array follows. Any other value means that
            // no array follows.
            if (source.readInt() == 1) {
                float[] matrixArray = new float[20];
                source.readFloatArray(matrixArray);
                this.preMatrix = new ColorMatrix(matrixArray);
            }
            if (source.readInt() == 1) {
                float[] matrixArray = new float[20];
                source.readFloatArray(matrixArray);
                this.postMatrix = new ColorMatrix(matrixArray);
            }
            this.brightness = source.readFloat();
            this.contrast = source.readFloat();
            this.saturation = source.readFloat();
            // The combined matrix itself is not parcelled. It is rebuilt here from the colour
            // inputs that were just read.
            this.updateColorMatrix();
            this.scale = source.readDouble();
        }
    }

    public ImageStickerLayerSettings(StickerConfig config) {
        super(ImageStickerProperty.class);
        this.config = config;
    }

    public float getRotation() {
        return rotation;
    }

    public StickerConfig getConfig() {
        return config;
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    /**
     * Starts from identity every time, so repeated calls never compound. The order is: tint or
     * ink, then preMatrix, saturation, brightness, contrast, opacity and postMatrix. A non-zero
     * tint takes priority and inkColor is then ignored. The method ends by dispatching
     * COLOR_FILTER.
     */
    protected void updateColorMatrix() {
        colorMatrix.reset();
        if (tintColor != 0) {
            float r = Color.red(tintColor);
            float g = Color.green(tintColor);
            float b = Color.blue(tintColor);
            float a = (float) Color.alpha(tintColor) / 255f;

            ColorMatrix grayScale = new ColorMatrix();
            grayScale.setSaturation(0);

            // The offset column writes the tint's 0 to 255 channel values as constant RGB. Alpha
            // is the image alpha times the tint alpha. With a tint alpha of 128, a is about 0.502,
            // so the sticker's alpha is roughly halved.
            grayScale.postConcat(new ColorMatrix(new float[]{
                    0, 0, 0, 0, r,
                    0, 0, 0, 0, g,
                    0, 0, 0, 0, b,
                    0, 0, 0, a, 0 // multiply alpha of image * alpha of color and ignore all other data (0)
            }));
            colorMatrix.postConcat(grayScale);
        } else if (inkColor != 0) {
            ColorMatrix matrix = new ColorMatrix();
            colorMatrix.setSaturation(0);

            // Grey values are scaled per channel. With ink red 255, green 128 and blue 0, a grey
            // value v becomes about (v, 0.5v, 0).
            colorMatrix.postConcat(new ColorMatrix(new float[]{
                    Color.red(inkColor) / 255f, 0, 0, 0, 0,
                    0, Color.green(inkColor) / 255f, 0, 0, 0,
                    0, 0, Color.blue(inkColor) / 255f, 0, 0,
                    0, 0, 0, Color.alpha(inkColor) / 255f, 0,
            }));
            colorMatrix.postConcat(matrix);
        }

        if (preMatrix != null) {
            colorMatrix.postConcat(preMatrix);
        }

        colorMatrix.postConcat(ColorUtils.createSaturationMatrix(saturation));
        colorMatrix.postConcat(ColorUtils.createBrightnessMatrix(brightness));
        colorMatrix.postConcat(ColorUtils.createContrastMatrix(contrast));
        colorMatrix.postConcat(ColorUtils.createOpacityMatrix(opacity));

        if (postMatrix != null) {
            colorMatrix.postConcat(postMatrix);
        }

        dispatchEvent(ImageStickerProperty.COLOR_FILTER);
    }

    public float getSaturation() {
        return saturation;
    }

    public float getContrast() {
        return contrast;
    }

    public float getBrightness() {
        return brightness;
    }

    @Override
    public SpriteLayerSettings flipHorizontalSprite() {
        return flipHorizontal();
    }

    @Override
    public SpriteLayerSettings flipVerticalSprite() {
        return flipVertical();
    }

    public ScaleContext createScaleContext(Rect imageRect) {
        return new ScaleContext(imageRect);
    }

    /**
     * Replaces position, rotation and size together and marks the position as set. POSITION is
     * dispatched before PLACEMENT_INVALID.
     */
    public ImageStickerLayerSettings setPlacement(double centerX, double centerY, float rotation, double newSize) {
        this.centerX = centerX;
        this.centerY = centerY;
        size = newSize;
        this.rotation = rotation;
        positionSet = true;
        dispatchEvent(ImageStickerProperty.POSITION);
        dispatchEvent(ImageStickerProperty.PLACEMENT_INVALID);
        return this;
    }

    /**
     * @return whether the layer is the selected one, which the user moves and edits
     */
    public boolean isInEditMode() {
        // Reads the inherited active flag.
        return active;
    }

    public ImageStickerLayerSettings setStickerConfig(StickerConfig config) {
        this.config = config;
        dispatchEvent(ImageStickerProperty.CONFIG);
        return this;
    }

    /**
     * Sets the output scale. Below 1 it shrinks the effective size, otherwise it divides the output size.
     *
     * @param scale the output scale.
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Sends no property event of its own. The rebuild dispatches COLOR_FILTER.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        updateColorMatrix();
    }

    /**
     * INK_COLOR is dispatched before the matrix rebuild, so its listeners run before COLOR_FILTER
     * is sent.
     */
    public void setInkColor(int inkColor) {
        this.inkColor = inkColor;
        dispatchEvent(ImageStickerProperty.INK_COLOR);
        updateColorMatrix();
    }

    /**
     * The combined matrix is rebuilt from the values that the base revert has just restored.
     */
    @Override
    public void revert(Settings.SaveState saveState) {
        super.revert(saveState);
        updateColorMatrix();
    }

    @Override
    public boolean isRevertible2() {
        return true;
    }

    @Override
    public Integer getCanvasMode() {
        return 4;
    }

    public ImageStickerLayerSettings setRotation(float rotation) {
        this.rotation = rotation;
        dispatchEvent(ImageStickerProperty.POSITION);
        dispatchEvent(ImageStickerProperty.PLACEMENT_INVALID);
        return this;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        dispatchEvent(ImageStickerProperty.TINT_COLOR);
        updateColorMatrix();
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        updateColorMatrix();
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * A vertical mirror is a horizontal mirror plus a 180-degree turn. For example, rotation 270
     * becomes 450 % 360 = 90. The Java remainder keeps the sign, so -270 becomes -90.
     */
    public ImageStickerLayerSettings flipVertical() {
        rotation = (rotation + 180) % 360;
        flipped = !isFlipped();
        dispatchEvent(ImageStickerProperty.FLIP_VERTICAL);
        dispatchEvent(ImageStickerProperty.PLACEMENT_INVALID);
        return this;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        updateColorMatrix();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only toggles the flag. Rotation stays as it is.
     */
    public ImageStickerLayerSettings flipHorizontal() {
        flipped = !isFlipped();
        dispatchEvent(ImageStickerProperty.FLIP_HORIZONTAL);
        dispatchEvent(ImageStickerProperty.PLACEMENT_INVALID);
        return this;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        updateColorMatrix();
    }

    @Override
    public SpriteLayerSettings withRotation(float rotation) {
        return setRotation(rotation);
    }

    @Override
    public void bringToFront() {
        // Reordering is delegated to the LayerListSettings state, which manages layer order.
        getState(LayerListSettings.class).bringToFront(this);
    }

    public boolean isPositionSet() {
        return positionSet;
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * The render layer is bound to the state handler and to this settings object.
     */
    @Override
    protected Layer createLayer() {
        return new StickerRenderLayer(getStateHandler(), this);
    }

    @Override
    public String getLayerName() {
        return "imgly_tool_sticker_options";
    }

    @Override
    public boolean needsStaticReference() {
        return false;
    }

    @Override
    public float getAlpha() {
        return 1;
    }

    @Override
    public int getTintColor() {
        return tintColor;
    }

    @Override
    public int getInkColor() {
        return inkColor;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    /**
     * The sprite's size relative to the short edge of the canvas, reduced by the scale when the scale is below 1.
     *
     * @return the effective sprite size.
     */
    public double getEffectiveSize() {
        // A scale at or above 1 leaves the size unchanged here.
        return scale < 1 ? size * scale : size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Any change to this write order must be mirrored in the parcel constructor.
        if (PesdkApi.isModuleEnabled(ToolType.STICKER)) {
            dest.writeFloat(this.rotation);
            dest.writeDouble(this.centerX);
            dest.writeDouble(this.centerY);
            dest.writeDouble(this.size);
            dest.writeByte(this.flipped ? (byte) 1 : (byte) 0);
            dest.writeByte(this.positionSet ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.config, flags);
            dest.writeFloat(this.opacity);
            dest.writeInt(this.tintColor);
            dest.writeInt(this.inkColor);
            // The matrices are written as a presence flag of 1 or 0, followed by the 20-value
            // array only when the matrix exists.
            if (preMatrix != null) {
                dest.writeInt(1);
                dest.writeFloatArray(preMatrix.getArray());
            } else {
                dest.writeInt(0);
            }
            if (postMatrix != null) {
                dest.writeInt(1);
                dest.writeFloatArray(postMatrix.getArray());
            } else {
                dest.writeInt(0);
            }
            dest.writeFloat(this.brightness);
            dest.writeFloat(this.contrast);
            dest.writeFloat(this.saturation);
            dest.writeDouble(this.scale);
        }
    }

    /**
     * @return the size, divided by the scale when the scale is at least 1
     */
    public double getOutputSize() {
        // A scale below 1 leaves the size unchanged here.
        return scale < 1 ? size : size / scale;
    }

    /**
     * Limits the size to the range 0.01 to 2.5. For example, 3.0 becomes 2.5 and 0 becomes 0.01.
     */
    public double getClampedSize() {
        return Math.min(Math.max(size, 0.01), 2.5);
    }

    /**
     * The event keys that the setters above dispatch to listeners.
     */
    public enum ImageStickerProperty {
        STATE_REVERTED,
        CONFIG,
        POSITION,
        EDIT_MODE,
        INK_COLOR,
        TINT_COLOR,
        COLOR_FILTER,
        FLIP_VERTICAL,
        FLIP_HORIZONTAL,
        PLACEMENT_INVALID
    }

    /**
     * Converts between the relative placement and pixel coordinates inside one image rect. The
     * rect is fixed when the context is created.
     */
    public class ScaleContext {
        private final Rect rect;

        public ScaleContext(Rect rect) {
            this.rect = rect;
        }

        public float getX() {
            return ((float) centerX * rect.width()) + rect.left;
        }

        /**
         * The inverse of getX, getY and getSize. With a rect at left 100, top 0, size 800x600, a
         * point at x 500 gives cx 0.5. A pixel size of 300 divided by the short edge of 600 gives
         * 0.5. When the rect has zero width or height, nothing is changed, which avoids dividing
         * by zero.
         */
        public void setPosition(float x, float y, float rotation, float size) {
            int width = rect.width();
            int height = rect.height();
            if (width != 0 && height != 0) {
                double cx = (x - rect.left) / width;
                double cy = (y - rect.top) / height;
                double actualSize = size / Math.min(width, height);
                setPlacement(cx, cy, rotation, actualSize);
            }
        }

        public float getY() {
            return ((float) centerY * rect.height()) + rect.top;
        }

        /**
         * Uses the clamped size times the short edge. With size 0.75 in an 800x600 rect, the
         * result is 450 pixels.
         */
        public float getSize() {
            return (float) getClampedSize() * Math.min(rect.width(), rect.height());
        }

        public float getRotation() {
            return ImageStickerLayerSettings.this.getRotation();
        }

        public boolean isFlipped() {
            return ImageStickerLayerSettings.this.isFlipped();
        }

        @Override
        public String toString() {
            return "ScaleContext{" +
                    "rect=" + rect +
                    '}';
        }
    }
}
