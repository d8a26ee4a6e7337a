package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.layer.TextLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.util.MathUtils;

/**
 * Settings model of a TextLayer. Positions are relative to the canvas width and height; text size
 * and bounding box are relative to the shorter canvas side.
 */
public class TextLayerSettings extends SpriteLayerSettings<TextLayerSettings.TextLayerProperty>
{
    @Settings.RevertibleField(strategy = RevertStrategy.CLONE_REVERT)
    private TextStickerConfig textConfig;
    @Settings.RevertibleField
    private double boundingBox;
    @Settings.RevertibleField
    private double textSize;
    @Settings.RevertibleField
    private double centerX;
    @Settings.RevertibleField
    private double centerY;
    @Settings.RevertibleField
    private float rotation;
    @Settings.RevertibleField
    private boolean flipped;
    private boolean transformed;
    @Settings.RevertibleField
    private ColorMatrix colorFilter;
    @Settings.RevertibleField
    private int color;
    @Settings.RevertibleField
    private int fallbackColor;
    private boolean dirty;

    /**
     * Restores what writeToParcel wrote, in the same order and types. Defaults are set first, so
     * the object is complete when the text tool is disabled and nothing is read.
     */
    protected TextLayerSettings(Parcel in)
    {
        super(in);
        rotation = 0;
        centerX = 0.5;
        centerY = 0.5;
        textSize = 0.05f;
        boundingBox = -1;
        flipped = false;
        colorFilter = null;
        color = 0;
        fallbackColor = 0x00000000;
        dirty = false;
        transformed = false;


        if (PesdkApi.isEnabled(ToolType.TEXT))
        {
            rotation = in.readFloat();
            centerX = in.readDouble();
            centerY = in.readDouble();
            boundingBox = in.readDouble();
            textSize = in.readDouble();
            flipped = in.readByte() != 0;
            transformed = in.readByte() != 0;
            textConfig = in.readParcelable(TextStickerConfig.class.getClassLoader());
            color = in.readInt();
            fallbackColor = in.readInt();
            // The matrix is always written, so it must always be read to keep the parcel position
            // in step, even when it is replaced below.
            float[] array = new float[20];
            in.readFloatArray(array);

            // The parcelled matrix is used when a color is set or both colors are 0; otherwise the
            // filter is rebuilt from the fallback color.
            if (color != 0x0)
            {
                colorFilter = new ColorMatrix(array);
            }
            else if (fallbackColor != 0x0)
            {
                setColor(fallbackColor);
            }
            else
            {
                colorFilter = new ColorMatrix(array);
            }
        }
        dirty = false;
    }

    public TextLayerSettings(TextStickerConfig textConfig)
    {
        super(TextLayerProperty.class);
        rotation = 0;
        centerX = 0.5;
        centerY = 0.5;
        textSize = 0.05f;
        boundingBox = -1;
        flipped = false;
        colorFilter = null;
        color = 0;
        fallbackColor = 0x00000000;
        dirty = false;
        transformed = false;
        this.textConfig = textConfig;
    }

    /**
     * This function creates a {@link TextLayerScaleContext} witch is able to scale this Text Layer
     * related to the sceen it will be done.
     *
     * @param transformationChildActuall is the rect on the actual screen to calculate view independes scale
     * @return The Scale Context
     */
    public TextLayerScaleContext createScaleContext(Rect transformationChildActuall)
    {
        return new TextLayerScaleContext(transformationChildActuall);
    }

    /**
     * This function sets the text position, rotation and size.
     *
     * @param x            is the center x position of the Text relative to the canvas width
     * @param y            is the center y position of the Text relative to the canvas height
     * @param rotation     {@link #rotation}
     * @param relativeSize is the text size relative to the smaller canvas side
     * @return "this" for building patterns
     * @see #centerX
     * @see #centerY
     * @see #rotation
     */
    public TextLayerSettings setTransform(double x, double y, float rotation, double relativeSize)
    {
        // From here on isTransformed() reports true.
        transformed = true;
        this.centerX = x;
        this.centerY = y;
        this.rotation = rotation;
        // TEXT_SIZE is dispatched only when the requested size differs from the stored one. The
        // stored size is clamped to 0.002..1.5.
        if (this.textSize != relativeSize)
        {
            this.textSize = MathUtils.clampDouble(relativeSize, 0.002, 1.5);
            dispatchEvent(TextLayerProperty.TEXT_SIZE);
        }
        // The box is scaled by the ratio the clamp applied. Example: a requested size of 2.0 is
        // stored as 1.5, so the box is multiplied by 0.75; without clamping the ratio is 1.
        // relativeSize must not be 0.
        boundingBox = ((textSize / relativeSize) * boundingBox);
        dispatchEvent(TextLayerProperty.POSITION);
        dispatchEvent(TextLayerProperty.PLACEMENT_INVALID);
        return this;
    }

    public TextLayerSettings setTransformWithBox(double x, double y, float rotation, double relativeSize, double boundingBox)
    {
        transformed = true;
        this.centerX = x;
        this.centerY = y;
        this.rotation = rotation;
        if (this.textSize != relativeSize)
        {
            this.textSize = MathUtils.clampDouble(relativeSize, 0.002, 1.5);
            dispatchEvent(TextLayerProperty.TEXT_SIZE);
        }
        // The same clamp ratio is applied to the given box. Example: size 2.0 and box 0.8 store
        // 1.5 and 0.6.
        this.boundingBox = (textSize / relativeSize) * boundingBox;
        dispatchEvent(TextLayerProperty.POSITION);
        dispatchEvent(TextLayerProperty.BOUNDING_BOX);
        dispatchEvent(TextLayerProperty.PLACEMENT_INVALID);
        return this;
    }

    public TextLayerSettings setRotation(float rotation)
    {
        this.rotation = rotation;
        dispatchEvent(TextLayerProperty.POSITION);
        dispatchEvent(TextLayerProperty.PLACEMENT_INVALID);
        return this;
    }

    public double getCenterX()
    {
        return centerX;
    }

    public double getCenterY()
    {
        return centerY;
    }

    @Override
    protected Layer createLayer()
    {
        return new TextLayer(getStateHandler(), this);
    }

    @Override
    public String getLayerName()
    {
        return "imgly_tool_text_options";
    }

    @Override
    public boolean needsStaticReference()
    {
        return false;
    }

    /**
     * @return whether the layer is the selected one, which the user moves and edits
     */
    public boolean isInEditMode()
    {
        return active;
    }

    public boolean isTransformed()
    {
        return transformed;
    }

    public double getBoundingBox()
    {
        return boundingBox;
    }

    public double getClampedTextSize()
    {
        // Example: 0.001 returns 0.002 and 2.0 returns 1.5; the stored size is not changed.
        return MathUtils.clampDouble(textSize, 0.002, 1.5);
    }

    public float getRotation()
    {
        return rotation;
    }

    public boolean getFlipped()
    {
        return flipped;
    }

    public TextLayerSettings setColorFilter(ColorMatrix colorFilter)
    {
        // Stores the reference, not a copy. Null means no filter and is replaced by an identity
        // matrix on the next getColorFilter().
        this.colorFilter = colorFilter;
        dispatchEvent(TextLayerProperty.COLOR_FILTER);
        return this;
    }

    @Override
    public void revert(final Settings.SaveState saveState)
    {
        super.revert(saveState);
    }

    @Override
    public boolean isRevertible2()
    {
        return true;
    }

    @Override
    public Integer getCanvasMode()
    {
        return 12;
    }

    public ColorMatrix getColorFilter()
    {
        // Creating an identity matrix on demand means this never returns null; writeToParcel
        // relies on that. No event is dispatched for it.
        if (colorFilter == null)
        {
            colorFilter = new ColorMatrix();
        }

        return colorFilter;
    }

    public TextStickerConfig getConfig()
    {
        return textConfig;
    }

    public void setBoundingBox(double relativeSize)
    {
        this.boundingBox = relativeSize;
        dispatchEvent(TextLayerProperty.BOUNDING_BOX);
        dispatchEvent(TextLayerProperty.PLACEMENT_INVALID);
    }

    /**
     * Keeps the gray levels of the text and multiplies them by the color scaled to 0..1; a color
     * of 0 removes the filter. Example: color 0xFF0000FF turns a white pixel blue and a mid gray
     * pixel dark blue.
     */
    public void setColor(int color)
    {
        this.color = color;
        if (color == 0x0)
        {
            setColorFilter(null);

        }
        else
        {
            ColorMatrix tmp = new ColorMatrix();
            tmp.setSaturation(0);
            ColorMatrix tint = new ColorMatrix(
                    new float[]
                            {
                                    (float) Color.red(color) / 255f, 0, 0, 0, 0,
                                    0, (float) Color.green(color) / 255f, 0, 0, 0,
                                    0, 0, (float) Color.blue(color) / 255f, 0, 0,
                                    0, 0, 0, Color.alpha(color) / 255f, 0
                            }
            );
            tmp.postConcat(tint);

            setColorFilter(tmp);
        }
    }


    /**
     * Sets the color and a color filter that floods the text with this color,
     * or removes the filter if the color is 0.
     *
     * @see #color
     */
    public void setColorWithFilter(int color)
    {
        this.color = color;
        if (color == 0x0)
        {
            setColorFilter(null);

        }
        else
        {
            // Floods every pixel with the color instead of tinting it. RGB go into the offset
            // column in 0..255, and alpha multiplies the source alpha. Example: 0xFFFF0000 draws
            // all text pure red.
            float red = (float) Color.red(color);
            float green = (float) Color.green(color);
            float blue = (float) Color.blue(color);
            float alpha = (float) Color.alpha(color) / 255f;

            ColorMatrix tmp = new ColorMatrix();
            tmp.setSaturation(0);
            ColorMatrix tint = new ColorMatrix(
                    new float[]
                            {
                                    0, 0, 0, 0, red,
                                    0, 0, 0, 0, green,
                                    0, 0, 0, 0, blue,
                                    0, 0, 0, alpha, 0
                            }
            );
            tmp.postConcat(tint);

            setColorFilter(tmp);
        }
    }


    /**
     * Flips horizontal by toggling the flipped state.
     *
     * @see #flipped
     */
    public TextLayerSettings toggleFlipHorizontal()
    {
        flipped = !getFlipped();
        dispatchEvent(TextLayerProperty.FLIP_HORIZONTAL);
        dispatchEvent(TextLayerProperty.PLACEMENT_INVALID);
        return this;
    }

    @Override
    public SpriteLayerSettings flipHorizontalSprite()
    {
        return toggleFlipHorizontal();
    }

    /**
     * Flips vertical by rotating 180 degrees and toggling the flipped state.
     *
     * @see #flipped
     */
    public TextLayerSettings toggleFlipVertical()
    {
        // A vertical flip is a horizontal flip plus a 180 degree turn. Example: rotation -90
        // becomes 90.
        rotation = (rotation + 180) % 360;
        flipped = !getFlipped();
        dispatchEvent(TextLayerProperty.FLIP_VERTICAL);
        dispatchEvent(TextLayerProperty.PLACEMENT_INVALID);
        return this;
    }

    @Override
    public SpriteLayerSettings flipVerticalSprite()
    {
        return toggleFlipVertical();
    }

    /**
     * Returns the tint color, or 0 if none is set
     *
     * @return {@link #color}
     */
    @Override
    public int getTintColor()
    {
        return color;
    }

    @Override
    public int getInkColor()
    {
        return fallbackColor;
    }

    /**
     * Returns the alpha value, which is always 1.
     *
     * @return 1
     */
    @Override
    public float getAlpha()
    {
        return 1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        // Must test the same tool as the Parcel constructor.
        if (PesdkApi.isEnabled(ToolType.TEXT))
        {
            dest.writeFloat(rotation);
            dest.writeDouble(centerX);
            dest.writeDouble(centerY);
            dest.writeDouble(boundingBox);
            dest.writeDouble(textSize);
            dest.writeByte((byte) (flipped ? 1 : 0));
            dest.writeByte((byte) (transformed ? 1 : 0));
            dest.writeParcelable(textConfig, flags);
            dest.writeInt(color);
            dest.writeInt(fallbackColor);
            // Always writes 20 floats, creating an identity filter if none is set.
            dest.writeFloatArray(getColorFilter().getArray());
        }
    }

    public static final Parcelable.Creator<TextLayerSettings> CREATOR = new Parcelable.Creator<TextLayerSettings>()
    {
        @Override
        public TextLayerSettings createFromParcel(Parcel in)
        {
            return new TextLayerSettings(in);
        }

        @Override
        public TextLayerSettings[] newArray(int size)
        {
            return new TextLayerSettings[size];
        }
    };

    /**
     * There is no config setter; this only notifies listeners so they re-read getConfig().
     */
    public void markConfigChanged()
    {
        dispatchEvent(TextLayerProperty.CONFIG);
    }

    @Override
    public SpriteLayerSettings withRotation(float rot)
    {
        return setRotation(rot);
    }

    @Override
    public void bringToFront()
    {
    }

    /**
     * Used to indicate what text layer property has changed
     */
    public enum TextLayerProperty
    {
        /**
         * Event gets notified if the value has been changed by a revert action.
         */
        STATE_REVERTED,

        /**
         * Event gets notified if the Text has been changed
         */
        CONFIG,

        /**
         * Event gets notified if the {@link TextLayer}'s position has been changed.
         */
        POSITION,

        /**
         * Event gets notified if the text size has been changed.
         */
        TEXT_SIZE,

        /**
         * Event gets notified if the Edit Mode has been changed
         */
        EDIT_MODE,

        /**
         * Event gets notified if the color filter has been changed or set to null
         */
        COLOR_FILTER,
        /**
         * Event gets notified if the Text has been flipped vertical
         */
        FLIP_VERTICAL,

        /**
         * Event gets notified if the Text has been flipped horizontal
         */
        FLIP_HORIZONTAL,

        /**
         * Event gets notified on any properties has been changed so the sprite positioning could change.
         */
        PLACEMENT_INVALID,

        /**
         * Event gets notified if the bounding box has been changed.
         */
        BOUNDING_BOX
    }

    /**
     * Class to Translate screen transformation into real world transformation
     *
     */
    public class TextLayerScaleContext
    {
        /**
         * The on-screen rectangle in pixels. Conversions read the outer settings live.
         */
        private final Rect bounds;

        public TextLayerScaleContext(Rect bounds)
        {
            this.bounds = bounds;
        }

        public float getScreenX()
        {
            return (float) centerX * (float) bounds.width() + bounds.left;
        }

        public void setScale(float screenRelatedBoundingBox)
        {
            // Empty bounds would divide by zero; the call is ignored.
            if (bounds.width() == 0 || bounds.height() == 0)
            {
                return;
            }
            // Example: a 300 px box in 800 x 600 bounds stores 0.5.
            screenRelatedBoundingBox = screenRelatedBoundingBox / Math.min(bounds.width(), bounds.height());
            setBoundingBox(screenRelatedBoundingBox);
        }

        public void setTransform(float screenX, float screenY, float rotation, float screenRelatedTextSize)
        {
            if (bounds.width() == 0 || bounds.height() == 0)
            {
                return;
            }
            // Example: screenX 500 in bounds with left 100 and width 800 gives 0.5.
            double x = (screenX - bounds.left) / bounds.width();
            double y = (screenY - bounds.top) / bounds.height();

            double s = screenRelatedTextSize / Math.min(bounds.width(), bounds.height());
            TextLayerSettings.this.setTransform(x, y, rotation, s);

        }

        public void setTransformWithBox(float screenX, float screenY, float rotation, float screenRelatedTextSize, float screenRelatedBoundingBox)
        {
            if (bounds.width() == 0 || bounds.height() == 0)
            {
                return;
            }
            double x = (screenX - bounds.left) / bounds.width();
            double y = (screenY - bounds.top) / bounds.height();

            // Size and box are both relative to the shorter side. Example: 30 px text in 800 x 600
            // bounds gives 0.05.
            double s = screenRelatedTextSize / Math.min(bounds.width(), bounds.height());
            double b = screenRelatedBoundingBox / Math.min(bounds.width(), bounds.height());
            TextLayerSettings.this.setTransformWithBox(x, y, rotation, s, b);

        }

        public float getScreenY()
        {
            return (float) centerY * (float) bounds.height() + bounds.top;
        }

        public float getScreenScale()
        {
            // Example: box 0.5 in 800 x 600 bounds gives 300 px.
            return (float) getBoundingBox() * (float) Math.min(bounds.width(), bounds.height());
        }

        public float getScreenTextSize()
        {
            // Uses the clamped size. Example: 0.05 in 800 x 600 bounds gives 30 px.
            return (float) getClampedTextSize() * (float) Math.min(bounds.width(), bounds.height());
        }

        public float getRotation()
        {
            return TextLayerSettings.this.getRotation();
        }

        public boolean isFlipped()
        {
            return TextLayerSettings.this.getFlipped();
        }

    }
}
