package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.layer.TextDesignLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;

/**
 * Settings model of a {@link ly.img.android.pesdk.backend.layer.TextDesignLayer}
 */
public class TextDesignLayerSettings
        extends SpriteLayerSettings<TextDesignLayerSettings.TextDesignProperty>
{
    @Settings.RevertibleField(strategy = RevertStrategy.CLONE_REVERT)
    private AbstractTextDesign config;
    @Settings.RevertibleField
    private String text;
    @Settings.RevertibleField
    private Long seed;
    @Settings.RevertibleField
    private int color;
    @Settings.RevertibleField
    private boolean invert;
    @Settings.RevertibleField
    private double padding;
    @Settings.RevertibleField
    private double scale;
    @Settings.RevertibleField
    private float rotation;
    @Settings.RevertibleField
    private double centerX;
    @Settings.RevertibleField
    private double centerY;
    @Settings.RevertibleField
    private boolean flipped;
    private boolean positionSet;
    private double fitScale;
    /**
     * Width / height of the rendered text; below 0 until the text was first rendered.
     */
    private float aspect = -1f;
    @Settings.RevertibleField
    private final ColorMatrix colorFilter;
    private ColorMatrix overlayFilter;
    private ColorMatrix adjustmentFilter;
    @Settings.RevertibleField
    private int tintColor;
    @Settings.RevertibleField
    private int fallbackTintColor;

    private WeakReference<Layer> layerReference = new WeakReference<Layer>(null);

    /**
     * Restores the state written by writeToParcel. Defaults are set first so the object is
     * complete even when the sticker tool is disabled and nothing more is read. The reads below
     * must keep exactly the writer's order and types, or every later field is read from the wrong
     * position.
     */
    protected TextDesignLayerSettings(Parcel in)
    {
        super(in);
        rotation = 0;
        centerX = 0.5;
        centerY = 0.5;
        scale = 0.75;
        padding = 0.1;
        flipped = false;
        invert = false;
        colorFilter = new ColorMatrix();

        overlayFilter = null;
        adjustmentFilter = null;
        tintColor = 0x0;
        fallbackTintColor = 0x0;
        // Each new instance gets its own seed, so two designs with the same text are randomized
        // differently until a seed is set explicitly.
        seed = System.nanoTime();
        color = 0xFFFFFFFF;
        positionSet = false;
        // A negative fit scale means none has been calculated yet; see hasNoFitScale().
        fitScale = -1.0;


        // Must test the same tool as writeToParcel, because the writer only writes these fields
        // while it is enabled.
        if (PesdkApi.isEnabled(ToolType.STICKER))
        {
            rotation = in.readFloat();
            centerX = in.readDouble();
            centerY = in.readDouble();
            scale = in.readDouble();
            padding = in.readDouble();
            flipped = in.readByte() != 0;
            positionSet = in.readByte() != 0;
            config = in.readParcelable(AbstractTextDesign.class.getClassLoader());
            text = in.readString();
            seed = in.readLong();
            color = in.readInt();
            invert = in.readInt() != 0;
            tintColor = in.readInt();
            fallbackTintColor = in.readInt();

            float[] array;

            // Each optional filter is a flag. Only when the flag is 1 do the 20 floats of a 4x5
            // ColorMatrix follow; a 0 flag leaves the filter null.
            if (in.readInt() == 1)
            {
                array = new float[20];
                in.readFloatArray(array);
                overlayFilter = new ColorMatrix(array);
            }

            if (in.readInt() == 1)
            {
                array = new float[20];
                in.readFloatArray(array);
                adjustmentFilter = new ColorMatrix(array);
            }

            // The combined color filter is not parcelled; it is rebuilt here from the restored
            // tint colors and filters.
            updateColorFilter();
            // Written last by writeToParcel, so it has to be read last.
            fitScale = in.readDouble();
        }
    }

    /**
     * Creates the settings for the given text design.
     *
     * @param config the text design to use like a preset
     */
    public TextDesignLayerSettings(AbstractTextDesign config)
    {
        super(TextDesignProperty.class);
        rotation = 0;
        centerX = 0.5;
        centerY = 0.5;
        scale = 0.75;
        padding = 0.1;
        flipped = false;
        invert = false;
        colorFilter = new ColorMatrix();

        overlayFilter = null;
        adjustmentFilter = null;
        tintColor = 0x0;
        fallbackTintColor = 0x0;
        seed = System.nanoTime();
        color = 0xFFFFFFFF;
        positionSet = false;
        fitScale = -1.0;


        this.config = config;
    }

    /**
     * Returns the padding multiplied by the scale.
     * @see #getPadding()
     * @return "{@link #getPadding()} * scale"
     */
    public double getPaddedScale()
    {
        // Example: padding 0.1 and scale 0.75 give 0.075.
        return padding * scale;
    }

    /**
     * Returns the X Position of the TextDesign as double relative of the canvas width.
     */
    public double getCenterX()
    {
        return centerX;
    }

    /**
     * Returns the Y Position of the TextDesign as double relative of the canvas height.
     */
    public double getCenterY()
    {
        return centerY;
    }

    /**
     * Returns the scale, reduced by the fit scale if a fit scale below 1 is set.
     *
     * @see #setFitScale(double)
     */
    public double getFittedScale()
    {
        // A negative fit scale means unset, and a value of 1 or more is ignored, so fitting can
        // only shrink the design. Example: scale 0.75 with fit scale 0.5 gives 0.375; with fit
        // scale 2 it stays 0.75.
        if (fitScale < 0)
        {
            return scale;
        }
        else if (fitScale < 1)
        {
            return scale * fitScale;
        }

        return scale;
    }

    /**
     * Returns the scale clamped to text lower and upper limit. The scale is clamped to
     * a minimum of <code>0.01</code> and a maximum of <code>2.5</code>.
     */
    public double getClampedScale()
    {
        // Example: a scale of 3 returns 2.5 and a scale of 0.001 returns 0.01; the stored scale is
        // not changed.
        return Math.min(Math.max(scale, 0.01), 2.5);
    }

    /**
     * Returns the rotation in degrees.
     */
    public float getRotation()
    {
        return rotation;
    }

    /**
     * Returns true if the text has been flipped vertically otherwise false.
     *
     * @return {@link #flipped}
     */
    public boolean getFlipped()
    {
        return flipped;
    }

    /**
     * Returns the {@link AbstractTextDesign} of this layer.
     * This method returns the actual reference, not a copy.
     *
     * @return the {@link AbstractTextDesign}
     */
    public AbstractTextDesign getConfig()
    {
        return config;
    }

    @Override
    public SpriteLayerSettings flipHorizontalSprite()
    {
        return toggleFlipHorizontal();
    }

    @Override
    public SpriteLayerSettings flipVerticalSprite()
    {
        return toggleFlipVertical();
    }

    /**
     * Get the current color filter of this layer.<br>
     * This function return no copy of the filter so changes on this
     * filters manipulates the state.
     *
     * @return ColorMatrix to apply on layer drawing
     * @see ColorMatrix
     */
    public ColorMatrix getColorFilter()
    {
        return colorFilter;
    }

    /**
     * Rebuilds the color filter from the tint color, the fallback tint color and the
     * overlay and adjustment filters.
     *
     * @see #tintColor
     * @see #fallbackTintColor
     * @see #overlayFilter
     * @see #adjustmentFilter
     */
    protected void updateColorFilter()
    {
        // The filter is rebuilt from scratch on every call, so repeated calls do not stack the
        // same tint again.
        colorFilter.reset();

        // A tint color takes precedence; the fallback tint is only used while the tint color is 0.
        if (tintColor != 0)
        {
            float red = (float) Color.red(tintColor);
            float green = (float) Color.green(tintColor);
            float blue = (float) Color.blue(tintColor);
            float alpha = (float) Color.alpha(tintColor) / 255f;

            // Removing saturation first and then mapping every channel to a constant floods the
            // text with the tint. RGB stay in 0..255 because they go into the offset column, while
            // alpha multiplies the source alpha. Example: tint 0x80FF0000 draws every pixel red
            // with about half its alpha.
            ColorMatrix black = new ColorMatrix();
            black.setSaturation(0);
            ColorMatrix flood = new ColorMatrix(
                    new float[]
                            {
                                    0, 0, 0, 0, red,
                                    0, 0, 0, 0, green,
                                    0, 0, 0, 0, blue,
                                    0, 0, 0, alpha, 0
                            }
            );
            black.postConcat(flood);
            colorFilter.postConcat(black);
        }
        else if (fallbackTintColor != 0)
        {
            // Unlike the tint branch, this keeps the gray levels and multiplies them by the
            // fallback color scaled to 0..1. Example: a mid gray pixel of 128 under fallback
            // 0xFFFF0000 becomes red 128 with green and blue 0.
            ColorMatrix tmp = new ColorMatrix();
            colorFilter.setSaturation(0);
            float red = (float) Color.red(fallbackTintColor) / 255f;
            float green = (float) Color.green(fallbackTintColor) / 255f;
            float blue = (float) Color.blue(fallbackTintColor) / 255f;
            float alpha = (float) Color.alpha(fallbackTintColor) / 255f;
            ColorMatrix tint = new ColorMatrix(
                    new float[]
                            {
                                    red, 0, 0, 0, 0,
                                    0, green, 0, 0, 0,
                                    0, 0, blue, 0, 0,
                                    0, 0, 0, alpha, 0
                            }
            );
            colorFilter.postConcat(tint);
            colorFilter.postConcat(tmp);
        }

        // Overlay and adjustment are appended after the tint, in this order. ColorMatrix
        // concatenation is not commutative, so swapping them changes the result.
        if (overlayFilter != null)
        {
            colorFilter.postConcat(overlayFilter);
        }

        if (adjustmentFilter != null)
        {
            colorFilter.postConcat(adjustmentFilter);
        }


        // Listeners are notified only after the matrix is complete.
        dispatchEvent(TextDesignProperty.COLOR_FILTER);
    }


    /**
     * Create an {@link TextDesignScaleContext} with take care about the screen.
     *
     * @param transformationChildActuall is the rect on the actual screen to calculate view independes scale
     * @return ScaleContext
     */
    public TextDesignScaleContext createScaleContext(Rect transformationChildActuall)
    {
        return new TextDesignScaleContext(transformationChildActuall);
    }

    /**
     * Returns true if a transformation has been set on this layer.
     *
     * @return {@link #positionSet}
     */
    public boolean isPositionSet()
    {
        return positionSet;
    }

    /**
     * Sets position, rotation and scale and marks the position as set.
     */
    public TextDesignLayerSettings setTransform(double x, double y, float rotation, double scale)
    {
        // From here on isPositionSet() reports true.
        this.centerX = x;
        this.centerY = y;
        this.scale = scale;
        this.rotation = rotation;
        positionSet = true;
        dispatchEvent(TextDesignProperty.POSITION);
        dispatchEvent(TextDesignProperty.PLACEMENT_INVALID);
        return this;
    }

    /**
     * Sets the rotation.
     *
     * @param rotation {@link #rotation}
     */
    public TextDesignLayerSettings setRotation(float rotation)
    {
        this.rotation = rotation;
        dispatchEvent(TextDesignProperty.POSITION);
        dispatchEvent(TextDesignProperty.PLACEMENT_INVALID);
        return this;
    }

    /**
     * Sets the text design config.
     *
     * @param config {@link #config}
     */
    public TextDesignLayerSettings setConfig(AbstractTextDesign config)
    {
        this.config = config;
        dispatchEvent(TextDesignProperty.CONFIG);
        return this;
    }

    /**
     * Set the current padding.
     *
     * @param padding {@link #padding}
     */
    public void setPadding(double padding)
    {
        this.padding = padding;
        dispatchEvent(TextDesignProperty.PADDING);
    }

    /**
     * Set the color of the TextDesign.
     *
     * @param color {@link #color}
     */
    public void setColor(int color)
    {
        this.color = color;
        dispatchEvent(TextDesignProperty.COLOR);
    }

    /**
     * Set the Seed to randomize the TextDesign.
     * @param seed {@link #seed}
     */
    public void setSeed(Long seed)
    {
        this.seed = seed;
        dispatchEvent(TextDesignProperty.SEED);
    }

    /**
     * Set the text of the TextDesign
     * @param text {@link #text}
     */
    public void setText(String text)
    {
        this.text = text;
        dispatchEvent(TextDesignProperty.TEXT);
    }

    @Override
    public void revert(final Settings.SaveState saveState)
    {
        super.revert(saveState);
        // The color filter is derived from the tint fields, so it is rebuilt after they have been
        // restored.
        updateColorFilter();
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

    /**
     * Set the relative padding value given in dependencies to the {@link #scale}
     *
     * @param padding {@link #padding} * {@link #scale}
     */
    public void setPaddingRelative(double padding)
    {
        // Expects the padding relative to the scale and stores it divided by the scale. Example:
        // 0.075 at scale 0.75 stores 0.1. The scale must not be 0.
        setPadding(padding / scale);
    }


    /**
     * Sets the {@link #invert} state
     *
     * @param flipVertical {@link #invert}
     */
    public void setInvert(boolean flipVertical)
    {
        this.invert = flipVertical;
        dispatchEvent(TextDesignProperty.INVERT);
    }

    /**
     * Sets the {@link #fitScale}
     *
     * @param fitScale {@link #fitScale}
     */
    public void setFitScale(double fitScale)
    {
        // No event is dispatched; the value takes effect on the next call to getFittedScale().
        this.fitScale = fitScale;
    }

    /**
     * Returns true until the text was first rendered: only then is the scale adjusted to the
     * aspect of the text, so a tall text keeps the width of a wide one.
     */
    public boolean shouldAdjustWidth()
    {
        return aspect < 0;
    }

    /**
     * Sets the aspect (width / height) of the rendered text.
     */
    public void setAspect(float aspect)
    {
        this.aspect = aspect;
    }

    /**
     * Returns true if the TextDesignLayer got no calculated fit scale
     *
     * @see #fitScale
     */
    public boolean hasNoFitScale()
    {
        return fitScale < 0;
    }

    /**
     * Flips vertical by rotating 180 degrees and toggling the flipped state.
     *
     * @see #flipped
     */
    public TextDesignLayerSettings toggleFlipVertical()
    {
        // A vertical flip is a horizontal flip combined with a 180 degree turn. Example: rotation
        // 270 becomes 90.
        rotation = (rotation + 180) % 360;
        flipped = !getFlipped();
        dispatchEvent(TextDesignProperty.FLIP_VERTICAL);
        dispatchEvent(TextDesignProperty.PLACEMENT_INVALID);
        return this;
    }

    /**
     * Flips horizontal by toggling the flipped state.
     *
     * @see #flipped
     */
    public TextDesignLayerSettings toggleFlipHorizontal()
    {
        flipped = !getFlipped();
        dispatchEvent(TextDesignProperty.FLIP_HORIZONTAL);
        dispatchEvent(TextDesignProperty.PLACEMENT_INVALID);
        return this;
    }

    /**
     * Set the {@link #scale}
     * @param scale {@link #scale}
     */
    public void setScale(double scale)
    {
        this.scale = scale;
        dispatchEvent(TextDesignProperty.POSITION);
        dispatchEvent(TextDesignProperty.PLACEMENT_INVALID);
    }

    /**
     * Get the {@link #invert}
     * @return {@link #invert}
     */
    public boolean getInvert()
    {
        return invert;
    }

    /**
     * Returns the {@link #padding}
     * @return {@link #padding}
     */
    public double getPadding()
    {
        return padding;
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
        // Must test the same tool as the Parcel constructor; when it is disabled, nothing beyond
        // the super state is written.
        if (PesdkApi.isEnabled(ToolType.STICKER))
        {
            dest.writeFloat(rotation);
            dest.writeDouble(centerX);
            dest.writeDouble(centerY);
            dest.writeDouble(scale);
            dest.writeDouble(padding);
            dest.writeByte((byte) (flipped ? 1 : 0));
            dest.writeByte((byte) (positionSet ? 1 : 0));
            dest.writeParcelable(config, flags);
            dest.writeString(text);
            // The seed is unboxed here, so it must not be null when parcelled.
            dest.writeLong(seed);
            dest.writeInt(color);
            dest.writeInt(invert ? 1 : 0);
            dest.writeInt(tintColor);
            dest.writeInt(fallbackTintColor);

            // The presence flag comes first, so the reader knows whether a 20 float array follows.
            if (overlayFilter != null)
            {
                dest.writeInt(1);
                dest.writeFloatArray(overlayFilter.getArray());
            }
            else
            {
                dest.writeInt(0);
            }

            if (adjustmentFilter != null)
            {
                dest.writeInt(1);
                dest.writeFloatArray(adjustmentFilter.getArray());
            }
            else
            {
                dest.writeInt(0);
            }

            dest.writeDouble(fitScale);
        }
    }

    public String getText()
    {
        return text;
    }

    @Override
    public SpriteLayerSettings withRotation(float rotation)
    {
        return setRotation(rotation);
    }

    @Override
    public void bringToFront()
    {
        getSettings(LayerListSettings.class).bringToFront(this);
    }

    public Long getSeed()
    {
        return seed;
    }

    public int getColor()
    {
        return color;
    }

    @Override
    protected Layer createLayer()
    {
        return new TextDesignLayer(getStateHandler(), this);
    }

    @Override
    public String getLayerName()
    {
        return "imgly_tool_text_design_options";
    }

    public static final Parcelable.Creator<TextDesignLayerSettings> CREATOR = new Parcelable.Creator<TextDesignLayerSettings>()
    {
        @Override
        public TextDesignLayerSettings createFromParcel(Parcel in)
        {
            return new TextDesignLayerSettings(in);
        }

        @Override
        public TextDesignLayerSettings[] newArray(int size)
        {
            return new TextDesignLayerSettings[size];
        }
    };

    @Override
    public boolean needsStaticReference()
    {
        return false;
    }


    @Override
    public float getAlpha()
    {
        return 1f;
    }

    @Override
    public int getTintColor()
    {
        return tintColor;
    }

    @Override
    public int getInkColor()
    {
        // The ink color reported to callers is the fallback tint color.
        return fallbackTintColor;
    }

    /**
     * An Enum with different change case in {@link TextDesignLayerSettings}.
     * Some Subscriber only want to be notified on their selected change case.
     */
    public enum TextDesignProperty
    {
        /**
         * Event gets notified if the value has been changed by a revert action.
         */
        STATE_REVERTED,

        /**
         * Event gets notified if the TextDesign has been changed
         */
        CONFIG,

        /**
         * Event gets notified if the Text has been changed.
         */
        TEXT,

        /**
         * Event gets notified if the Text has been randomize differently
         */
        SEED,

        /**
         * Event gets notified if the color has been changed
         */
        COLOR,

        /**
         * Event gets notified if the "Invert" Flag has been changed
         */
        INVERT,

        /**
         * Event gets notified if the Padding Value has been changed
         */
        PADDING,

        /**
         * Event gets notified if the Position has been changed change
         */
        POSITION,

        /**
         * Event gets notified if the Edit Mode has been changed
         */
        EDIT_MODE,

        /**
         * Event gets notified if the color filter has been changed
         */
        COLOR_FILTER,
        /**
         * Event gets notified if the TextDesign has been flipped vertical
         */
        FLIP_VERTICAL,

        /**
         * Event gets notified if the TextDesign has been flipped horizontal
         */
        FLIP_HORIZONTAL,

        /**
         * Event gets notified on any properties has been changed so the sprite positioning could change.
         */
        PLACEMENT_INVALID
    }

    /**
     * Class to Translate screen transformation into real world transformation
     *
     */
    public class TextDesignScaleContext
    {
        /**
         * The on-screen rectangle in pixels. This is an inner class, so every getter reads the
         * outer settings live and reflects later changes.
         */
        private final Rect bounds;

        public TextDesignScaleContext(Rect bounds)
        {
            this.bounds = bounds;
        }

        public float getScreenX()
        {
            // Example: centerX 0.5 with bounds left 100 and width 800 gives 500.
            return (float) centerX * bounds.width() + bounds.left;
        }

        /**
         * Sets the padding from a screen related value.
         */
        public void setScale(float screenRelatedScale)
        {
            // The screen value is made relative to the current on-screen size and stored as
            // padding, never below 0.01. Example: 45 px at a screen scale of 450 px stores 0.1.
            double scale = screenRelatedScale / getScreenScale();
            scale = Math.max(scale, 0.01);
            TextDesignLayerSettings.this.setPadding(scale);
        }

        public void setTransform(float screenX, float screenY, float rotation, float screenRelatedScale)
        {
            // Empty bounds would divide by zero below; the call is ignored and the settings stay
            // unchanged.
            if (bounds.width() == 0 || bounds.height() == 0)
            {
                return;
            }
            double x = (screenX - bounds.left) / bounds.width();
            double y = (screenY - bounds.top) / bounds.height();

            // The scale is relative to the shorter side of the bounds. Example: 450 px in 800 x
            // 600 bounds gives 0.75.
            double s = screenRelatedScale / Math.min(bounds.width(), bounds.height());
            TextDesignLayerSettings.this.setTransform(x, y, rotation, s);
        }

        public float getScreenY()
        {
            return (float) centerY * bounds.height() + bounds.top;
        }

        public float getScreenScale()
        {
            // Uses the clamped scale, so the result stays within 0.01 to 2.5 times the shorter
            // side. Example: scale 0.75 in 800 x 600 bounds gives 450.
            return (float) getClampedScale() * (float) Math.min(bounds.width(), bounds.height());
        }

        public float getScreenPadding()
        {
            // Example: a screen scale of 450 with padding 0.1 gives 45.
            return (float) (getScreenScale() * getPadding());
        }

        public float getRotation()
        {
            return TextDesignLayerSettings.this.getRotation();
        }

        public boolean isFlipped()
        {
            return TextDesignLayerSettings.this.getFlipped();
        }

        @Override
        public String toString()
        {
            return "ScaleContext{" +
                    "rect=" + bounds +
                    '}';
        }
    }
}
