/*
 * Holds the color pipette's position, the latest sampled pixel block and a smoothed color that
 * eases toward the sampled color. setPixels copies a pixel array into a spare bitmap and swaps it
 * with the readable one under two locks; readers take the readable bitmap with lockBitmap and must
 * release it with unlockBitmap. Each refreshColor call blends the stored center pixel one step
 * into currentColor and calls delay on a debouncer, whose onFired callback jumps currentColor to
 * targetColor while the state is selected. A separate atomic flag, set by requestPositionUpdate,
 * lets one consumer at a time claim a pending position update.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.ColorPipetteLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.util.EnumDebouncer;

/**
 * The State of ColorPipette feature.
 */
public class ColorPipetteState extends LayerListSettings.UILayerState<ColorPipetteState.PipetteChange> implements EnumDebouncer.Listener<Enum> {

    public static final Parcelable.Creator<ColorPipetteState> CREATOR = new Parcelable.Creator<ColorPipetteState>() {
        @Override
        public ColorPipetteState createFromParcel(Parcel in) {
            return new ColorPipetteState(in);
        }

        @Override
        public ColorPipetteState[] newArray(int size) {
            return new ColorPipetteState[size];
        }
    };

    /**
     * Number of blend steps: each blendColor call moves a channel by 1/10 of its remaining
     * distance, and the debounce delay is (1000 * 10) / 60 = 166 ms after integer division.
     */
    private static int smoothingSteps = 10;
    /**
     * Starts true, so the first consumePositionChange call returns true even before any
     * requestPositionUpdate.
     */
    private AtomicBoolean positionChanged = new AtomicBoolean(true);
    /**
     * -1 means no position yet; hasPosition needs both coordinates strictly above zero.
     */
    private float pipetteX = -1;
    private float pipetteY = -1;
    private int targetColor = 0;
    private int currentColor = 0;
    private int centerPixel = 0;
    /**
     * writeLock lets only one setPixels run at a time; readLock guards the buffer swap and is held
     * by readers between lockBitmap and unlockBitmap.
     */
    private Lock writeLock = new ReentrantLock();
    private Lock readLock = new ReentrantLock();
    /**
     * Double buffer: readBitmap is what readers see, pendingBitmap is the one setPixels writes
     * into next.
     */
    private Bitmap readBitmap = null;
    private Bitmap pendingBitmap = null;
    private EnumDebouncer<Enum> animator = new EnumDebouncer<Enum>(null).addListener(this);

    public ColorPipetteState() {
        super(PipetteChange.class);
    }

    protected ColorPipetteState(Parcel in) {
        super(in);
    }

    public enum PipetteChange {
        STATE_REVERTED,
        POSITION,
        COLOR,
        SMOOTH_COLOR,
    }

    public void setPosition(float x, float y) {
        // Negative coordinates are clamped to 0, which hasPosition still treats as no position.
        pipetteX = Math.max(x, 0);
        pipetteY = Math.max(y, 0);
        dispatchEvent(PipetteChange.POSITION);
    }

    @Override
    protected Layer createLayer() {
        return new ColorPipetteLayer(getStateHandler());
    }

    @Override
    public String getLayerName() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    protected void blendColor(int newTargetColor) {
        // Forces full alpha, so the target is always opaque and the comparisons below use that
        // opaque value.
        newTargetColor = newTargetColor | 0xFF000000;
        int alphaStart = Color.alpha(currentColor);
        int alphaEnd = Color.alpha(newTargetColor);
        int redStart = Color.red(currentColor);
        int redEnd = Color.red(newTargetColor);
        int greenStart = Color.green(currentColor);
        int greenEnd = Color.green(newTargetColor);
        int blueStart = Color.blue(currentColor);
        int blueEnd = Color.blue(newTargetColor);

        // Example for red going from 0 to 255: round(0 * 0.9 + 255 * 0.1) = round(25.5) = 26, then
        // round(26 * 0.9 + 25.5) = 49.
        float blendMask = 1f / smoothingSteps;

        int newA = Math.round(alphaStart * (1 - blendMask) + alphaEnd * blendMask + 0.001f);
        int newR = Math.round(redStart * (1 - blendMask) + redEnd * blendMask);
        int newG = Math.round(greenStart * (1 - blendMask) + greenEnd * blendMask);
        int newB = Math.round(blueStart * (1 - blendMask) + blueEnd * blendMask);

        currentColor = Color.argb(newA, newR, newG, newB);

        // COLOR fires only when the sampled color itself changed; SMOOTH_COLOR fires while the
        // blended color has not reached it.
        if (targetColor != newTargetColor) {
            targetColor = newTargetColor;
            dispatchEvent(PipetteChange.COLOR);
        }
        // Rounding can stall the blend short of the target: red 254 toward 255 gives round(254.1)
        // = 254, so only onFired closes the last gap.
        if (newTargetColor != currentColor) {
            dispatchEvent(PipetteChange.SMOOTH_COLOR);
        }

        animator.delay((1000 * smoothingSteps) / 60);
    }

    @Override
    public void onFired(Enum aEnum) {
        // The jump to the target only happens while this state is selected; otherwise currentColor
        // keeps its blended value.
        if (isSelected()) {
            currentColor = targetColor;
            dispatchEvent(PipetteChange.COLOR);
        }
    }

    public void setPixels(final int[] pixels, final int width, final int height) {
        writeLock.lock();

        if (pendingBitmap == null

                // When the desired width or height an output Buffer (Or expected output) changes
                // reallocate a new bitmap
                || pendingBitmap.getWidth() != width || pendingBitmap.getHeight() != height
                ) {
            // When buffer is is null or it is not matching the expected size
            // Create a new bitmap
            pendingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Bitmap buffer = pendingBitmap;
        // Takes the middle element as the sampled color: a 3×3 block has length 9 and index 4. An
        // empty array would make this index 0 and fail.
        centerPixel = pixels[(pixels.length - 1) / 2];
        // Stride equals width, so pixels must hold at least width * height values.
        buffer.setPixels(pixels, 0, width, 0, 0, width, height);

        // Let the new bitmap to be last, switch bitmap buffers
        readLock.lock();

        // The old readable bitmap becomes the next write target and is reused if its size matches,
        // so a reader holding readLock never sees a bitmap being written.
        pendingBitmap = readBitmap;
        readBitmap = buffer;

        readLock.unlock();
        writeLock.unlock();
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    @Override
    public Integer getCanvasMode() {
        return 2;
    }

    public boolean hasPosition() {
        return pipetteX > 0 && pipetteY > 0;
    }

    public boolean consumePositionChange() {
        // Only the caller that flips the flag from true to false gets true; later calls return
        // false until requestPositionUpdate.
        return positionChanged.compareAndSet(true, false);
    }

    public void requestPositionUpdate() {
        positionChanged.set(true);
    }

    public float getPipetteY() {
        return pipetteY;
    }

    public void refreshColor() {
        // Before any setPixels, centerPixel is 0, which blendColor turns into opaque black.
        blendColor(centerPixel);
    }

    public float getPipetteX() {
        return pipetteX;
    }

    @Override
    public boolean needsStaticReference() {
        return true;
    }

    public void resetSmoothColor() {
        currentColor = targetColor;
        dispatchEvent(PipetteChange.SMOOTH_COLOR);
    }

    public int getTargetColor() {
        return targetColor;
    }

    /**
     * @return the smoothed color, which moves step by step towards the target color.
     */
    public int getCurrentColor() {
        return currentColor;
    }

    /**
     * Returns with readLock held and may return null before the first setPixels; unlockBitmap must
     * follow on the same thread because the lock is reentrant and owned per thread.
     */
    public Bitmap lockBitmap() {
        readLock.lock();
        return readBitmap;
    }

    public void unlockBitmap() {
        readLock.unlock();
    }
}
