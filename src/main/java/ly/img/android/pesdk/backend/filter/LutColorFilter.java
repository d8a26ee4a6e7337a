/*
 * Applies a color lookup table, loaded from an image, to a bitmap using a 3D-LUT RenderScript
 * kernel shared by all instances. The LUT image becomes an Allocation in createLutAllocation.
 * prepare caches that allocation on the instance, and release destroys it. Without prepare, each
 * run loads the image again into a fresh allocation. apply processes the bitmap in place through
 * applyAllocations. That method points the shared renderer at this filter's LUT, sizes and
 * intensity right before running it. Equality and hashing cover the three sizes and the image
 * source, and Parcel carries the same four fields after the parent's.
 */
package ly.img.android.pesdk.backend.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;

import ly.img.android.DefaultLut3dScript;
import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.util.BitmapPool;

public class LutColorFilter extends BaseFilter implements BaseFilter.Marker {
    public static final Parcelable.Creator<LutColorFilter> CREATOR = new Parcelable.Creator<LutColorFilter>() {
        @Override
        public LutColorFilter createFromParcel(Parcel in) {
            return new LutColorFilter(in);
        }

        @Override
        public LutColorFilter[] newArray(int size) {
            return new LutColorFilter[size];
        }
    };
    /**
     * Shared by every LutColorFilter and created on the first getRenderer call. Each call
     * re-points it at the current filter's LUT.
     */
    private static DefaultLut3dScript sharedRenderer;
    private final int dimensionX;
    private final int dimensionY;
    private final ImageSource imageSource;
    /**
     * Cached LUT allocation. Only prepare sets it, and release clears it.
     */
    private Allocation lutAllocation;
    private RenderScript renderScript = PesdkApi.getRenderScript();
    private final int textureSize;

    /**
     * Reads the fields in the order writeToParcel writes them. imageSource comes last and uses
     * ImageSource's class loader.
     */
    protected LutColorFilter(Parcel p) {
        super(p);
        this.dimensionX = p.readInt();
        this.dimensionY = p.readInt();
        this.textureSize = p.readInt();
        this.imageSource = (ImageSource) p.readParcelable(ImageSource.class.getClassLoader());
    }

    /**
     * The dimensionZ argument is stored in dimensionY, which is later passed as the tile size.
     */
    public LutColorFilter(String id, ImageSource lutImage, int dimensionX, int dimensionZ, int textureSize) {
        super(id);
        this.imageSource = lutImage;
        this.dimensionX = dimensionX;
        this.dimensionY = dimensionZ;
        this.textureSize = textureSize;
        // (textureSize - 1) & textureSize is zero only for powers of two and for 0. For example,
        // 512 gives 511 & 512 = 0 and passes, while 500 gives 499 & 500 = 496 and throws.
        if ((textureSize - 1 & textureSize) != 0) {
            throw new RuntimeException("TextureSize must be pow of 2!: 64, 128, 256, 512, 1024, 2048, 4096");
        }
        int pixels = dimensionZ * dimensionX;
        // Only logs a warning. For example, 16 x 16 with textureSize 512 gives 256 pixels, and 16
        // <= 128, so nothing is logged. 32 x 16 gives 512 pixels and logs.
        if (pixels > 256 || dimensionX > textureSize / 4 || dimensionZ > textureSize / 4) {
            Log.i("Lut", "Warning: ColorLut configuration seems to be wrong");
        }
    }

    private DefaultLut3dScript getRenderer() {
        DefaultLut3dScript renderer = sharedRenderer;
        if (renderer == null) {
            sharedRenderer = new DefaultLut3dScript(this.renderScript);
            renderer = sharedRenderer;
        }
        // Unless prepare ran first, createLutAllocation loads the image into a new allocation on
        // every call and does not store it.
        renderer.setLutAllocation(createLutAllocation(this.renderScript));
        return renderer;
    }

    @Override
    public float getIntensity() {
        return 1.0f;
    }

    @Override
    public Bitmap apply(Bitmap src, float intensity, boolean doDownScale) {
        if (src == null) {
            return null;
        }
        // One allocation serves as both input and output. After syncing (1 is USAGE_SCRIPT), the
        // result is copied back into src, and src itself is returned.
        Allocation inOutAlloc = Allocation.createFromBitmap(this.renderScript, src);
        applyAllocations(inOutAlloc, inOutAlloc, intensity, doDownScale);
        inOutAlloc.syncAll(1);
        inOutAlloc.copyTo(src);
        inOutAlloc.destroy();
        return src;
    }

    /**
     * Returns the cached allocation when present. Otherwise it loads the LUT image and returns a
     * new allocation without caching it. A missing image produces a textureSize-square allocation
     * from a freshly created bitmap instead.
     */
    public Allocation createLutAllocation(RenderScript renderScript) {
        Allocation colorLutBitmapAllocation = this.lutAllocation;
        if (colorLutBitmapAllocation != null) {
            return colorLutBitmapAllocation;
        }
        Bitmap colorLutBitmap = loadLutBitmap();
        if (colorLutBitmap != null) {
            colorLutBitmapAllocation = Allocation.createFromBitmap(renderScript, colorLutBitmap);
            colorLutBitmapAllocation.copyFrom(colorLutBitmap);
            // The bitmap goes back to BitmapPool only after its pixels have been copied into the
            // allocation.
            BitmapPool.getInstance().recycle(colorLutBitmap);
        } else {
            Log.e("LutColorFilterAsset", "Error: ColorLut image is missing or broken, filter create black image!");
            colorLutBitmapAllocation = Allocation.createFromBitmap(renderScript, Bitmap.createBitmap(this.textureSize, this.textureSize, Bitmap.Config.ARGB_8888));
        }
        return colorLutBitmapAllocation;
    }

    /**
     * All parameters are set on the shared renderer immediately before it runs. The LUT comes from
     * getRenderer, dimensionY is the tile size, dimensionX the LUT size and textureSize the
     * maximum size.
     */
    public void applyAllocations(Allocation inPut, Allocation outPut, float intensity, boolean doDownScale) {
        DefaultLut3dScript renderer = getRenderer();
        renderer.setInputAllocation(inPut);
        renderer.setTileSize(this.dimensionY);
        renderer.setLutSize(this.dimensionX);
        renderer.setMaxSize(this.textureSize);
        renderer.setIntensity(intensity);
        renderer.runOnAllocation(outPut);
    }

    @Override
    public float getRatio() {
        return 0.0f;
    }

    public int getDimensionY() {
        return this.dimensionY;
    }

    public int getDimensionX() {
        return this.dimensionX;
    }

    @Override
    public void prepare() {
        // Caches the allocation so that later apply calls reuse it instead of reloading the image.
        if (this.lutAllocation == null) {
            this.lutAllocation = createLutAllocation(this.renderScript);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the cached LUT allocation if the filter is collected without release having been
        // called.
        release();
        super.finalize();
    }

    @Override
    public void release() {
        // Clears the field before destroying and ignores any exception from destroy. A second call
        // finds null and does nothing.
        Allocation lutAllocation = this.lutAllocation;
        if (lutAllocation != null) {
            this.lutAllocation = null;
            try {
                lutAllocation.destroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal filters produce equal
        // hashes. imageSource must be non-null.
        return (((((this.dimensionX * 31) + this.dimensionY) * 31) + this.textureSize) * 31) + this.imageSource.hashCode();
    }

    public int getTextureSize() {
        return this.textureSize;
    }

    public final Bitmap loadLutBitmap() {
        Bitmap lutBitmap = getSourceBitmap();
        // A size mismatch is only logged: the bitmap is still returned, and a null bitmap passes
        // straight through.
        if (lutBitmap != null && !(this.textureSize == lutBitmap.getWidth() && this.textureSize == lutBitmap.getHeight())) {
            Log.e("Lut", "Error: ColorLut bitmap image size do not match \"textureSize\" configuration. The result will be wrong or in bad quality!");
        }
        return lutBitmap;
    }

    public Bitmap getSourceBitmap() {
        return this.imageSource.getBitmap();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LutColorFilter that = (LutColorFilter) o;
        // The id is not compared. Filters with the same three sizes and an equal image source
        // count as equal.
        if (this.dimensionX != that.dimensionX || this.dimensionY != that.dimensionY || this.textureSize != that.textureSize) {
            return false;
        }
        return this.imageSource.equals(that.imageSource);
    }

    @Override
    public Class<? extends IdentifiedConfig> getModelClass() {
        return BaseFilter.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.dimensionX);
        dest.writeInt(this.dimensionY);
        dest.writeInt(this.textureSize);
        dest.writeParcelable(this.imageSource, flags);
    }
}
