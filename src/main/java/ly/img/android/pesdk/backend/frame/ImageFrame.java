package ly.img.android.pesdk.backend.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.rect.MultiRect;

/**
 * Draws an image frame from an {@link ImageSource}.
 *
 * This class creates the data to draw one repetition of the image
 * frame on an associated canvas.
 *
 * You can then choose to draw this image one or more times in different ways onto your canvas.
 */

public class ImageFrame implements Parcelable {
    /**
     * Source of the frame image; the size and every bitmap drawn come from it, so all draw methods
     * need it to be non-null.
     */
    private ImageSource source;

    /**
     * Scratch rectangle that each tiled draw overwrites tile by tile. It is also written to the
     * parcel, so it holds whatever the last tile left.
     */
    private RectF bounds = new RectF();

    /**
     * Reads bounds before source, the same order writeToParcel writes them. Both sides must change
     * together.
     */
    protected ImageFrame(Parcel in) {
        this.bounds = in.readParcelable(RectF.class.getClassLoader());
        this.source = in.readParcelable(ImageSource.class.getClassLoader());
    }


    /**
     * Creates a new frame from associated Image source.
     */
    public ImageFrame(ImageSource source) {
        this.source = source;
    }

    /**
     * Returns the size of the frame.
     * Which is the base size for all tiling
     */
    public ImageSize getSize() {
        // All tile counts and tile sizes in drawTiled are derived from this size.
        return source.getSize();
    }

    /**
     * This method draw the frame into the bounds and clip the area to the given clip area.
     *
     * @param c         This is the canvas we will render to
     * @param bounds    This is the bounds which the image will cover.
     * @param clip      Defines the visible part of the image. Which can be smaller
     * @param drawPaint Use this paint to draw the image
     * @see #drawTiled(Canvas, RectF, FrameTileMode, boolean, RectF, Paint)
     */
    public void draw(Canvas c, RectF bounds, RectF clip, Paint drawPaint) {
        // Stretch ignores the flip flag and scales one bitmap over the whole bounds.
        drawTiled(c, bounds, FrameTileMode.Stretch, false, clip, drawPaint);
    }

    /**
     * The tiling method for the frame.
     *
     * @param c         This is the canvas we will render to
     * @param bounds    This is the image covered bounds area
     * @param mode      how the image should be used to cover the bounds (see {@link FrameTileMode}).
     * @param flip      {@code true} to repeat the tiles along the width, {@code false} to repeat them along the height.
     * @param clip      That's the visible part of the image.
     * @param drawPaint Use this paint to draw the image
     */
    public void drawTiled(Canvas c, RectF bounds, FrameTileMode mode, boolean flip, RectF clip, Paint drawPaint) {
        // Nothing to draw outside of the clip area
        if (!MultiRect.intersects(bounds, clip)) {
            return;
        }

        // Stretch decodes a bitmap as large as the bounds, rounded up.
        if (mode == FrameTileMode.Stretch) {
            // That is easy we just draw the complete image to the associated
            //  bounds on the canvas.
            c.drawBitmap(createBitmap(bounds.width(), bounds.height()), null, bounds, drawPaint);
        } else {
            // This is not easy and need more processing time.
            // But we can minimise our memory usage to a reusable bitmap.

            ImageSize size = getSize();
            int tileCount;
            float tileSizeWidth;
            float tileSizeHeight;
            int toClipSize;
            // Example for flip: bounds 101x20 and source 40x10 give rate 2 and a tile width of 80.
            // That makes 2 tiles, each ceil(50.5) = 51 wide and 20 high, so toClipSize = 102 - 101
            // = 1 pixel too many.
            if (flip) {
                // In the case we flip the image along the width
                // area we first need to measure the height of the image from
                // the source image and check how the image can be maximal repeated
                // inside its area width.

                // Image scale to fit in its area height.
                float rate = bounds.height() / size.height;

                // How often can we repeat our image inside the width of our area?
                tileCount = Math.max(1, (int) Math.ceil(bounds.width() / (size.width * rate)));

                // Width one image repetition needs to be drawn to fit into our area width with Rounding.
                tileSizeWidth = (int) Math.ceil(bounds.width() / tileCount);
                // Also we need to scale the height
                tileSizeHeight = (int) Math.ceil(size.height * rate);

                // how much we need to scale down the image to clip them into our width.
                toClipSize = ((int) (tileCount * tileSizeWidth) - (int) (bounds.width()));

            } else {
                // This work quite similar to the procedure from above only with width and height swapped.

                // Image scale to fit in its area width.
                float rate = bounds.width() / size.width;

                // How often can we repeat the image inside the height of our area?
                tileCount = Math.max(1, (int) Math.ceil(bounds.height() / (size.height * rate)));

                // repitations: Width one image needs to be drawn to fit into our area width.
                tileSizeWidth = (int) Math.ceil(size.width * rate);
                // repitations: Height one image needs to be drawn to fit into our area height.
                tileSizeHeight = (int) Math.ceil(bounds.height() / tileCount);

                // how much we need to scale down the image to clip them into the height.
                toClipSize = ((int) (tileCount * tileSizeHeight) - (int) (bounds.height()));
            }

            // Generate the A bitmap which has the size of one tile.
            Bitmap bitmap = createBitmap(tileSizeWidth, tileSizeHeight);

            // The first tile starts at the top-left corner of the bounds.
            this.bounds.set(
                    bounds.left,
                    bounds.top,
                    bounds.left + tileSizeWidth,
                    bounds.top + tileSizeHeight
            );

            // To crop 1 pixel we devide the draw area into chunks.

            c.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);

            // Spreads toClipSize one-pixel cuts evenly over the tiles. Example with 10 tiles: 3 to
            // clip gives crop 3, and tiles 3, 6 and 9 shrink. 7 to clip gives crop 10/3 = 3 with
            // inverse set, so every tile except 3, 6 and 9 shrinks, which is 7 tiles. Math.max
            // avoids a division by zero when toClipSize is 0 or equals tileCount.
            int crop = tileCount / Math.max(1, toClipSize > tileCount / 2.0F ? tileCount - toClipSize : toClipSize);
            boolean inverse = toClipSize > tileCount / 2D;
            int tileIndex = 1;

            // Draw inside one layer all bitmap inside the bounds
            while (this.bounds.left < bounds.right && this.bounds.top < bounds.bottom) {
                // if we need clip inside our image

                boolean modulo = toClipSize != 0 && inverse == (tileIndex % crop != 0);

                // The tile shrinks by one whole pixel. The next tile starts at this shrunk edge,
                // so the cuts add up to toClipSize and positions stay integral.
                if (modulo) {
                    // Instead of clip directly with a crop rect float.
                    // We clip without any position lose.
                    if (flip) {
                        this.bounds.right -= 1;
                    } else {
                        this.bounds.bottom -= 1;
                    }
                }

                // Tiles outside the clip are skipped but still advance the position.
                if (MultiRect.intersects(this.bounds, clip)) {
                    // draw the next portion of the image
                    c.drawBitmap(bitmap, null, this.bounds, drawPaint);
                }

                // Get next tiling area
                if (flip) {
                    // The next tile starts where this one ended, so earlier one-pixel cuts carry
                    // forward.
                    this.bounds.left = this.bounds.right;
                    this.bounds.right += tileSizeWidth;
                } else {
                    this.bounds.top = this.bounds.bottom;
                    this.bounds.bottom += tileSizeHeight;
                }
                tileIndex++;
            }
            // As now we have no need to re-use anymore
            bitmap.recycle();
            // we can now pop the layer into the canvas
            c.restore();
        }
    }

    /**
     * Creates from source a new ragned and scaled bitmap.
     */
    private Bitmap createBitmap(float width, float height) {
        // Rounds up so the bitmap covers fractional sizes, e.g. 50.2 becomes 51.
        return getBitmap((int) Math.ceil(width), (int) Math.ceil(height));
    }

    /**
     * Fetches the bitmap from source as an ragned image.
     * This image can be used more often for completion call this function therefor caching the
     * image is your job.
     */
    private Bitmap getBitmap(int w, int h) {
        // Each call fetches a new bitmap from the source; drawTiled fetches one per call and
        // reuses it for every tile.
        return source.getBitmap(w, h, true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor: bounds first, then source.
        dest.writeParcelable(this.bounds, flags);
        dest.writeParcelable(this.source, flags);
    }

    public static final Creator<ImageFrame> CREATOR = new Creator<ImageFrame>() {
        @Override
        public ImageFrame createFromParcel(Parcel in) {
            return new ImageFrame(in);
        }

        @Override
        public ImageFrame[] newArray(int size) {
            return new ImageFrame[size];
        }
    };
}
