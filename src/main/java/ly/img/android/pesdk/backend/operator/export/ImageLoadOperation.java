/*
 * Produces the first bitmap of the export pipeline by decoding regions of the source picture.
 * loadSource opens a BitmapRegionDecoder for the source URI and falls back to creating an
 * ImageSource when no decoder is available. renderImage builds a matrix from the request scale,
 * the inverse of the request transform and the image rotation, then lets TileRenderer fetch each
 * tile through decodeRegionBitmap. Decoding falls back from region decoder to ImageSource to a
 * placeholder resource to an empty bitmap, and the result is made mutable. Decoder state lives in
 * fields, so renderImage is synchronized.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.Keep;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import ly.img.android.PesdkApi;
import ly.img.android.ResourceIds;
import ly.img.android.pesdk.backend.decoder.Decoder;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.DebugLog;

public class ImageLoadOperation extends Operation {

    /**
     * Kept open across renders and replaced only when loadSource reopens the source.
     */
    private BitmapRegionDecoder regionDecoder;
    /**
     * Shared options object; its fields are reset before each tile decode.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * The URI the current decoder was opened for, compared in loadSource to decide whether to
     * reopen.
     */
    private Uri sourceUri = null;
    public ImageSource imageSource = null;

    @Keep
    public ImageLoadOperation() {
        super(EditorLoadSettings.class);
    }

    /**
     * A null bitmap is returned unchanged. An immutable one is copied to a mutable ARGB_8888
     * bitmap and the original is recycled, so callers must not use the passed reference
     * afterwards.
     */
    private Bitmap ensureMutable(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isMutable()) {
            Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = mutable;
        }
        return bitmap;
    }


    /**
     * Tries each source in turn until one yields a bitmap: the region decoder, then the
     * ImageSource, then the broken-file drawable, then a copy of the empty bitmap.
     */
    private Bitmap decodeRegionBitmap(Rect rect, BitmapFactory.Options options) {
        Bitmap bitmap = null;

        if (regionDecoder != null) {
            bitmap = regionDecoder.decodeRegion(rect, options);
        }

        if (bitmap == null && imageSource != null) {
            ImageSize size = imageSource.getSize();

            DebugLog.logValues("Loader", "Bitmap single decode fallback");

            MultiRect region = MultiRect.obtain(0, 0, size.width, size.height);
            bitmap = imageSource.getBitmap(region, rect);
            region.recycle();
        }

        if (bitmap == null) {
            DebugLog.logValues("Loader", "Bitmap broken");
            bitmap = BitmapFactory.decodeResource(PesdkApi.getAppResource(), ResourceIds.DrawableIds.imgly_broken_or_missing_file);
        }


        // decodeResource returns null when the resource cannot be decoded, which is why this last
        // fallback exists.
        if (bitmap == null) {
            bitmap = BitmapLoader.EMPTY_BITMAP.copy(Bitmap.Config.ARGB_8888, false);
        }

        return ensureMutable(bitmap);
    }

    private void loadSource(EditorLoadSettings editorLoadSettings) {

        // Reopens when a non-null URI differs from the stored one, or when no decoder exists yet.
        // While the decoder stays null, every call tries to open the source again.
        if ((editorLoadSettings.getSourceUri() != null && !editorLoadSettings.getSourceUri().equals(sourceUri))
                || regionDecoder == null) {
            try {
                sourceUri = editorLoadSettings.getSourceUri();

                // The old decoder is recycled before being replaced so its native resources are
                // released.
                if (regionDecoder != null) {
                    regionDecoder.recycle();
                    regionDecoder = null;
                }

                InputStream inputStream = Decoder.getInputStream(editorLoadSettings.getSourceUri());
                try {
                    regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Fallback when no region decoder could be built. Any exception leaves imageSource at
            // its earlier value.
            if (regionDecoder == null) {
                try {
                    imageSource = ImageSource.create(editorLoadSettings.getSourceUri());
                } catch (Exception e) {
                }
            }
        }
    }


    protected BigDecimal estimateMemoryFactor(OperationList reference, EditorLoadSettings stateModel) {
        // Constant factor of 4, independent of the settings and the operation list.
        return new BigDecimal("4");
    }

    public synchronized OperationResult renderImage(final OperationList reference,
                                                 final EditorLoadSettings editorLoadSettings,
                                                 final OperationRequest requestData) {

        loadSource(editorLoadSettings);


        // Prepare values
        final OperationResult renderResul = requestData.getResult();

        decodeOptions.inMutable = true;
        // The float scale is truncated to an int. Example: 2.0 gives 2, and 0.5 gives 0, which
        // BitmapFactory treats like 1.
        decodeOptions.inSampleSize = (int) requestData.getScale();

        // rotation pivot, depending on the image rotation
        float cx, cy;
        switch (editorLoadSettings.getRotation()) {
            default:
            case 0:
                cx = editorLoadSettings.getImageWidth() / 2;
                cy = editorLoadSettings.getImageHeight() / 2;
                break;
            case 90:
                cx = editorLoadSettings.getImageWidth() / 2;
                cy = editorLoadSettings.getImageWidth() / 2;
                break;
            case 180:
                cx = editorLoadSettings.getImageWidth() / 2;
                cy = editorLoadSettings.getImageHeight() / 2;
                break;
            case 270:
                cx = editorLoadSettings.getImageHeight() / 2;
                cy = editorLoadSettings.getImageHeight() / 2;
                break;
        }

        Matrix matrix = new Matrix();
        // The scale is applied first around the origin; the inverse transform and rotation follow
        // via postConcat and postRotate.
        matrix.postScale(requestData.getScale(), requestData.getScale(), 0, 0);
        // The request is in the coordinates of the rotated and flipped result; the inverse of the
        // transform set by TransformOperation maps it back onto the upright image.
        if (requestData.getTransform() != null) {
            Matrix inverse = new Matrix();
            requestData.getTransform().invert(inverse);
            matrix.postConcat(inverse);
        }
        // Rotates back by the image rotation around the pivot chosen above, truncated to whole
        // pixels.
        matrix.postRotate(-editorLoadSettings.getRotation(), (int) cx, (int) cy);
        final RectF working = requestData.getBounds();

        TileRenderer renderer = new TileRenderer(working, 1, matrix);
        Bitmap bitmap = renderer.render(new TileRenderer.TileProvider() {
            @Override
            public Bitmap provideTile(Rect requestedTile, int width, int height) {
                Bitmap b;
                // Tiles entirely outside the image get a 1x1 bitmap instead of a decode.
                if (editorLoadSettings.isOutsideImage(requestedTile)) {
                    b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } else {
                    // Options are reset for every tile because the options object is a shared
                    // field.
                    decodeOptions.inMutable = true;
                    decodeOptions.inSampleSize = (int) requestData.getScale();
                    decodeOptions.outWidth = editorLoadSettings.getImageWidth();
                    decodeOptions.outHeight = editorLoadSettings.getImageHeight();
                    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    if (!editorLoadSettings.isImageBroken()) {
                        b = decodeRegionBitmap(requestedTile, decodeOptions);
                    } else {
                        b = BitmapFactory.decodeResource(PesdkApi.getAppResource(), ResourceIds.DrawableIds.imgly_broken_or_missing_file);
                    }

                    // decodeResource can return null, so the empty bitmap is used as the final
                    // fallback.
                    if (b == null) {
                        b = BitmapLoader.EMPTY_BITMAP;
                    }
                }

                return b;
            }
        });

        renderResul.setBitmap(bitmap);
        return renderResul;
    }

    public boolean hasSource(EditorLoadSettings imageSettings) {
        // Ready as soon as a source URI is set; whether it can be decoded is not checked here.
        return imageSettings.getSourceUri() != null;
    }

    @Override
    public OperationResult doOperation(OperationList referenceLayer, StateModel stateModel, OperationRequest requestData) {
        return renderImage(referenceLayer, (EditorLoadSettings) stateModel, requestData);
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(OperationList reference, StateModel stateModel) {
        return estimateMemoryFactor(reference, (EditorLoadSettings) stateModel);
    }

    @Override
    protected String getIdentifier() {
        return ImageLoadOperation.class.getName();
    }

    @Override
    public Rect getResultRect(OperationList reference, float scale) {
        // The result rect is the image size from the load settings, scaled by
        // TileRenderer.scaleToRect.
        EditorLoadSettings editorLoadSettings = (EditorLoadSettings) getState(reference);

        return TileRenderer.scaleToRect(
                new RectF(0, 0, editorLoadSettings.getImageWidth(), editorLoadSettings.getImageHeight()),
                scale
        );
    }

    @Override
    public boolean isReady(StateModel stateModel) {
        return hasSource((EditorLoadSettings) stateModel);
    }
}
