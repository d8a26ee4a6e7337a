/*
 * Builds a PESDKFile object tree from the editor state held in a StateManager and serializes it to
 * JSON with Jackson's ObjectMapper. Each public export call runs createFile. createFile first runs
 * loadImageInfo, which fills shared fields: the image rect, imageAspect, the crop mapping matrix,
 * and the crop rotation, scale and flip. It then asks one writer method per tool for an operation,
 * in a fixed order. The layer writers map positions through imageToCropCordMatrix and multiply
 * sizes by cropScaleValue, so they rely on loadImageInfo having run first. Most writers return
 * null when their module is off, their state is empty or a class they touch cannot be loaded, and
 * the operations list drops those nulls.
 */
package ly.img.android.serializer._3._0._0;

import android.graphics.Matrix;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.OutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.brush.paint.PaintChunk;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.rect.CropArea;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;
import ly.img.android.pesdk.util.FloatPointList;

/**
 * The {@link PESDKFileWriter} export all state data to the new file format.
 * This class generate a {@link PESDKFile} and write it to the JSON format. It will take the data from the current {@link StateManager} and export that.
 */
public class PESDKFileWriter {

    private static final int X = 0;
    private static final int Y = 1;

    /**
     * Source of every settings object the writers read; set once in the constructor and queried
     * again on each export.
     */
    private StateManager settingsList;
    /**
     * Rect from 0,0 to the loaded image's width and height; obtained in loadImageInfo and recycled
     * at the end of createFile, so it is only usable while createFile runs.
     */
    private MultiRect imageRect;
    /**
     * Maps a point given in the coordinate space of the CropArea edges into the crop's own unit
     * square, undoing the crop rotation and mirroring x when flipped; rebuilt by loadImageInfo on
     * every export.
     */
    private TransformMatrix imageToCropCordMatrix = TransformMatrix.identity();
    /**
     * Crop rotation in degrees, negated when the image is flipped horizontally; combined with each
     * layer's angle in toCropRadians.
     */
    private float cropRotationValue = 0;
    /**
     * Factor that turns image-space sizes into sizes relative to the crop, set in loadImageInfo;
     * for example 2 when the crop's shorter side covers half of the matching image side.
     */
    private double cropScaleValue = 1;
    /**
     * Horizontal flip of the transform; XORed into each layer's own flip flag and used to mirror
     * the target polygon in loadImageInfo.
     */
    private boolean cropIsHorizontalFlipped = false;
    /**
     * Captured in loadImageInfo; createFile reads the image format's MIME type from it.
     */
    private EditorLoadSettings loadSettings;
    /**
     * Ratio of imageRect; x values are multiplied by it before rotations and divided by it
     * afterwards.
     */
    private double imageAspect;

    /**
     * Create a Writer for the pesdk file format
     *
     * @param settingsList as a filled {@link StateManager}
     */
    public PESDKFileWriter(StateManager settingsList) {
        // Only stores the reference; no state is read until an export method calls createFile.
        this.settingsList = settingsList;
    }

    /**
     * Create the {@link PESDKFile} form the current {@link StateManager}.
     *
     * @return the {@link PESDKFile}
     */
    private PESDKFile createFile() {
        // Must run before the writers below, because it fills imageRect, imageAspect, the crop
        // matrix and the crop scale that they read.
        loadImageInfo();

        // Operations are added in a fixed order: transform, orientation, filter, adjustments,
        // focus, then the layer sprites. addNullSafe leaves out any writer that returned null.
        // createdAt is a new Date on every call.
        PESDKFile file = new PESDKFile()
                .setVersion("3.0.0")
                .setImage(
                        new PESDKFileImage()
                                .setWidth((int) imageRect.width())
                                .setHeight((int) imageRect.height())
                                .setType(loadSettings.getImageFormat().getMimeType())
                )
                .setMeta(
                        new PESDKFileMeta()
                                .setCreatedAt(new Date())
                                .setPlatform(PESDKFileMeta.Platform.ANDROID)
                                .setVersion("6.4.2")
                )
                .setOperations(
                        new PESDKFileOperationsList()
                                .addNullSafe(writerTransformation())
                                .addNullSafe(writerOrientation())
                                .addNullSafe(writeFilter())
                                .addNullSafe(writeAdjustments())
                                .addNullSafe(writeFocus())
                                .addNullSafe(writeLayer())
                );

        // Recycled only after every writer has run, since writerTransformation still reads it; the
        // next export obtains a fresh rect.
        imageRect.recycle2();

        return file;
    }

    /**
     * Adjust internal variables to produce correct dimensions and coordinates for the new pesdk file.
     */
    private void loadImageInfo() {
        loadSettings = settingsList.getSettings(EditorLoadSettings.class);
        // Source info is loaded before the width and height getters are read below.
        loadSettings.loadSourceInfo();
        imageRect = MultiRect.obtain(
                0, 0,
                loadSettings.getImageWidth(), loadSettings.getImageHeight());

        imageAspect = imageRect.getRatio();

        TransformSettings transformSettings = settingsList.getSettings(TransformSettings.class);

        // Crop edges are computed against the full image rect. Multiplying the relative width and
        // height by the image sides gives the crop size in pixels; for example, 0.5 of a 4000 px
        // wide image is 2000.
        CropArea cropArea = transformSettings.computeCropArea(imageRect.toRect());
        double cropWidth = cropArea.getRelativeWidth() * imageRect.width();
        double cropHeight = cropArea.getRelativeHeight() * imageRect.height();

        {
            cropIsHorizontalFlipped = transformSettings.isFlipHorizontal();
            cropRotationValue = transformSettings.getRotation();
            // A horizontal flip reverses the rotation direction, so the sign is inverted; a
            // rotation of 90 with a flip is stored as -90.
            cropRotationValue = cropIsHorizontalFlipped ? -cropRotationValue : cropRotationValue;

            // Divides the crop's shorter (or equal) side into the image side it is compared with,
            // and a rotation that is not a multiple of 180 swaps which image side that is.
            // Example: a 4000x3000 image at rotation 0 with a 2000x1500 crop: width is not
            // smaller, so 3000 / 1500 = 2.
            cropScaleValue = cropWidth < cropHeight ?
                    (transformSettings.getRotation() % 180 == 0 ? imageRect.width() : imageRect.height()) / cropWidth :
                    (transformSettings.getRotation() % 180 == 0 ? imageRect.height() : imageRect.width()) / cropHeight;
        }

        // Unit-square corners in the same order as srcCropPoly (top-left, top-right, bottom-right,
        // bottom-left); with a flip the left and right x values swap, which mirrors the final
        // mapping.
        float[] targetPoly = cropIsHorizontalFlipped ? new float[] { 1, 0,  0, 0,  0, 1,  1, 1 }
                                                     : new float[] { 0, 0,  1, 0,  1, 1,  0, 1 };
        // Axis-aligned crop corners with x multiplied by imageAspect, so the rotation below turns
        // x and y in the same scaled space.
        float[] srcCropPoly = new float[]{
                (float) (cropArea.getLeft() * imageAspect), (float) (cropArea.getTop()),
                (float) (cropArea.getRight() * imageAspect), (float) (cropArea.getTop()),
                (float) (cropArea.getRight() * imageAspect), (float) (cropArea.getBottom()),
                (float) (cropArea.getLeft() * imageAspect), (float) (cropArea.getBottom()),
        };

        imageToCropCordMatrix.reset();
        // Turns the four corners by minus the crop rotation about the crop center, which is also
        // scaled by imageAspect on x.
        imageToCropCordMatrix.setRotate(-transformSettings.getRotation(),
                (float) (cropArea.getCenterX() * imageAspect),
                (float) (cropArea.getCenterY()));

        imageToCropCordMatrix.mapPoints(srcCropPoly);

        // Undoes the aspect scaling on the x values (even indices) now that the rotation is
        // applied.
        srcCropPoly[0] /= imageAspect;
        srcCropPoly[2] /= imageAspect;
        srcCropPoly[4] /= imageAspect;
        srcCropPoly[6] /= imageAspect;

        // reset drops the rotation. setPolyToPoly with four point pairs then builds the whole
        // mapping from the rotated corners onto the unit square, so the crop's first corner lands
        // on 0,0 and its third on 1,1 (x mirrored when flipped).
        imageToCropCordMatrix.reset();
        imageToCropCordMatrix.setPolyToPoly(srcCropPoly, 0,
                targetPoly, 0,
                4);
    }

    /**
     * computes an angle for the clock-wise and counterclockwise direction mirrored at a y axis
     *
     * @param angle of the original rotation
     * @return the angle in radians
     */
    private double toCropRadians(float angle) {
        // The layer angle is added to the crop rotation, or subtracted from it when flipped, then
        // wrapped by adding 360 and taking the remainder. Example: rotation 90 with a flip gives
        // cropRotationValue -90, and a layer at 30 yields -30 - 90 = -120, which wraps to 240
        // degrees before conversion.
        float dat = cropIsHorizontalFlipped ? -angle + cropRotationValue : cropRotationValue + angle;
        return Math.toRadians((dat + 360) % 360);
    }

    /**
     * Write the Adjustments to the new pesdk file
     *
     * @return WriteAdjustments as a  {@link PESDKFileOperation}
     */
    private PESDKFileOperation writeAdjustments() {
        PESDKFileOperation operation = null;
        try {

            // Settings are read before the module check. If a class needed here cannot be loaded,
            // the NoClassDefFoundError is caught below and null is returned.
            ColorAdjustmentSettings adjustment = settingsList.getSettings(ColorAdjustmentSettings.class);

            // Gamma is shifted by 1 so that it centers on 0, and only negative results are doubled
            // (divided by 0.5). Example: 0.75 becomes -0.25 and then -0.5, while 1.5 becomes 0.5.
            float gamma = adjustment.getGamma() - 1f;

            gamma = gamma > 0 ? gamma : gamma / 0.5f;
            float clarity = adjustment.getClarity();
            // Shadows are halved for every value, positive or negative.
            float shadows = adjustment.getShadows() / (float) 2;

            float contrast = adjustment.getContrast();
            // Only positive contrast is halved: 0.6 becomes 0.3, while -0.6 stays -0.6.
            contrast = contrast > 0 ? contrast / (float) 2 : contrast;

            float exposure = adjustment.getExposure();
            float highlights = adjustment.getHighlights();
            float saturation = adjustment.getSaturation();

            float brightness = adjustment.getBrightness();

            float blacks = adjustment.getBlacks();
            float whites = adjustment.getWhites();

            float temperature = adjustment.getTemperature();

            // Without the adjustments module, operation stays null and createFile leaves it out of
            // the list.
            if (PesdkApi.isModuleEnabled(ToolType.ADJUSTMENTS)) {
                operation = new PESDKFileAdjustmentsOperation()
                        .setOptions(
                                new PESDKFileAdjustmentsOptions()
                                        .setGamma(gamma)
                                        .setWhites(whites)
                                        .setBlacks(blacks)
                                        .setClarity(clarity)
                                        .setShadows(shadows)
                                        .setContrast(contrast)
                                        .setExposure(exposure)
                                        .setHighlights(highlights)
                                        .setSaturation(saturation)
                                        .setBrightness(brightness)
                                        .setTemperature(temperature)
                        )
                        .createOperation();
            }

        } catch (NoClassDefFoundError error) {
            // The error is only printed; the method still returns operation, which is null when
            // the error came before assignment.
            error.printStackTrace();
        }

        return operation;
    }

    /**
     * Write a BrushSprite to the new pesdk file
     *
     * @param brushSettings the BrushState as {@link BrushSettings}
     * @return Write the BrushSprite as {@link PESDKFileSprite}
     */
    private PESDKFileSprite writeBrushSprite(BrushSettings brushSettings) {
        PESDKFileSprite sprite = null;
        try {
            PaintState paintState = brushSettings.getPaintState();

            // No paint state means there is nothing to draw, so no brush sprite is produced.
            if (paintState == null) {
                return null;
            }

            PaintState.ChunkList chunks = paintState.getChunks();
            // The chunk list is acquired before reading and released on both normal exits: the
            // empty case right below and after the loop.
            chunks.acquire();

            if (chunks.size() == 0) {
                chunks.release();
                return null;
            }

            List<PESDKFilePath> brushPaths = new ArrayList<PESDKFilePath>();


            for (int i = 0; i < chunks.size(); i++) {
                PaintChunk chunk = chunks.get(i);

                // Chunk points are copied into a FloatPointList and mapped through
                // imageToCropCordMatrix, yielding a flat x,y array in crop-relative coordinates.
                FloatPointList points = new FloatPointList(chunk.points.toArray());
                float[] vectorsFloat = points.transform(imageToCropCordMatrix).toArray();


                List<PESDKFileVector> vectors = new ArrayList<PESDKFileVector>(vectorsFloat.length);

                // index counts point pairs while vectorIndex walks the flat array two values at a
                // time; a 6-value array yields 3 vectors taken from positions 0-1, 2-3 and 4-5.
                for (int index = 0, vectorIndex= 0; index < vectorsFloat.length / 2; index++) {
                    vectors.add(new PESDKFileVector()
                            .setX(vectorsFloat[vectorIndex++])
                            .setY(vectorsFloat[vectorIndex++])
                    );
                }


                // Each chunk becomes one path. The brush size is the chunk width doubled and
                // multiplied by cropScaleValue, so a width of 5 at scale 2 gives 20.
                PESDKFilePath brushPath = new PESDKFilePath()
                        .setPoints(vectors)
                        .setBrush(
                                new PESDKFileBrushFace()
                                        .setColor(new PESDKFileSuperColor()
                                                .setRgba(new PESDKFileColor().setColor(chunk.brush.steps)))
                                        .setHardness(chunk.brush.flow)
                                        .setSize(chunk.brush.width * 2 * cropScaleValue)
                        );
                brushPaths.add(brushPath);
            }

            chunks.release();

            // Reached only when at least one chunk exists, because the empty case returned
            // earlier.
            sprite = new PESDKFileBrushSprite()
                    .setOptions(
                            new PESDKFileBrushOptions()
                                    .setPaths(brushPaths)
                    )
                    .createSprite();
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }

        return sprite;
    }

    /**
     * Write the Filter to the new pesdk file
     *
     * @return WriteFilter as a  {@link PESDKFileOperation}
     */
    private PESDKFileOperation writeFilter() {
        PESDKFileOperation operation = null;
        try {

            FilterSettings filter = settingsList.getSettings(FilterSettings.class);

            // Written only when the filter module is on, a filter is set, and its identifier
            // differs from the none filter's.
            if (PesdkApi.isModuleEnabled(ToolType.FILTER) && filter.getFilter() != null && !"imgly_filter_none".equals(filter.getFilter().getIdentifier())) {

                operation = new PESDKFileFilterOperation()
                        .setOptions(
                                new PESDKFileFilterOptions()
                                        .setIdentifier(filter.getFilter().getIdentifier())
                                        .setIntensity(filter.getIntensity())
                        ).createOperation();
            }

        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }

        return operation;
    }

    /**
     * Write the Focus to the new pesdk file
     *
     * @return WriteFocus as a  {@link PESDKFileOperation}
     */
    private PESDKFileOperation writeFocus() {


        PESDKFileOperation operation = null;
        try {
            FocusSettings focus = settingsList.getSettings(FocusSettings.class);

            // With the focus module disabled, null is returned and the file carries no focus
            // operation.
            if (!PesdkApi.isModuleEnabled(ToolType.FOCUS)) {
                return null;
            }

            // RADIAL and MIRRORED each wrap their options in a focus operation. NO_FOCUS returns
            // null, and any other mode leaves operation null.
            switch (focus.getMode()) {

                case RADIAL:
                    operation = new PESDKFileFocusOperation()
                            .setOptions(writeRadialFocus(focus))
                            .createOperation();
                    break;
                case MIRRORED:
                    operation = new PESDKFileFocusOperation()
                            .setOptions(writeMirroredFocus(focus))
                            .createOperation();
                    break;
                case NO_FOCUS:
                    return null;
            }
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }
        return operation;
    }

    /**
     * Write a Frame to the new pesdk file
     *
     * @return WriteFrame as a  {@link PESDKFileSprite}
     */
    private PESDKFileSprite writeFrameSprite(FrameSettings frameSettings) {

        PESDKFileSprite sprite = null;
        try {

            // Frame state is read from settingsList here.
            FrameSettings frame = settingsList.getSettings(FrameSettings.class);


            // Only a frame that is not none, with the module on, is written; the size is the frame
            // scale and the alpha is the opacity.
            if (PesdkApi.isModuleEnabled(ToolType.FRAME) && !frame.getFrame().isNone()) {
                sprite = new PESDKFileFrameSprite()
                        .setOptions(
                                new PESDKFileFrameSpriteOptions()
                                        .setIdentifier(frame.getFrame().getIdentifier())
                                        .setSize(frame.getFrameScale())
                                        .setAlpha(frame.getOpacity())
                        ).createSprite();
            }
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }
        return sprite;
    }

    /**
     * Write all Layers as a SpriteOperation to the new pesdk file
     *
     * @return WriteLayer as a  {@link PESDKFileOperation}
     */
    private PESDKFileOperation writeLayer() {
        PESDKFileOperation operation = null;
        try {
            // One options object collects a sprite per supported layer, in the order getLayers
            // returns them.
            PESDKFileSpriteOptions options = new PESDKFileSpriteOptions();

            LayerListSettings layerSettingsList = settingsList.getSettings(LayerListSettings.class);

            for (LayerListSettings.LayerSettings layer : layerSettingsList.getLayers()) {


                // Static references are resolved first, so the instanceof chain below sees the
                // concrete layer settings.
                if (layer instanceof LayerListSettings.StaticLayerReferance) {
                    layer = ((LayerListSettings.StaticLayerReferance) layer).resolveLayer(settingsList);
                }

                // Each layer type goes to its own writer, and layers matching none of these types
                // are skipped.
                if (layer instanceof TextLayerSettings) {
                    options.addSprite(writeTextSprite((TextLayerSettings) layer));

                } else if (layer instanceof TextDesignLayerSettings) {
                    options.addSprite(writeTextDesignSprite((TextDesignLayerSettings) layer));

                } else if (layer instanceof ImageStickerLayerSettings) {
                    options.addSprite(writeStickerSprite((ImageStickerLayerSettings) layer));

                } else if (layer instanceof FrameSettings) {
                    options.addSprite(writeFrameSprite((FrameSettings) layer));

                } else if (layer instanceof OverlaySettings) {
                    options.addSprite(writeOverlaySprite((OverlaySettings) layer));

                } else if (layer instanceof BrushSettings) {
                    options.addSprite(writeBrushSprite((BrushSettings) layer));
                }
            }

            // The sprite operation is built even when no layer produced a sprite; only a
            // NoClassDefFoundError leaves it null.
            operation = new PESDKFileSpriteOperation()
                    .setOptions(options)
                    .createOperation();
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }

        return operation;
    }

    /**
     * Write the MirroredFocus as a  {@link PESDKFileMirroredFocusOptions} to the new pesdk file
     *
     * @return WriteFocus as a  {@link PESDKFileMirroredFocusOptions}
     */
    private PESDKFileFocusOptions writeMirroredFocus(FocusSettings focus) {
        PESDKFileFocusOptions operation = null;
        try {
            // Center x is scaled by imageAspect so that the rotation below works in the same
            // scaled space as in loadImageInfo.
            float[] points = new float[]{(float) (focus.getCenterX() * imageAspect), (float) focus.getCenterY()};
            float size = (float) focus.getGradientRadius();

            // A segment of length 2 * size, centered on the focus point and horizontal before
            // rotation; its two ends become start and end.
            float[] routeVector = new float[]{points[0] - size, points[1], points[0] + size, points[1]};

            Matrix routeTransform = new Matrix();
            // Turns the segment by the focus angle about its own center.
            routeTransform.setRotate(focus.getAngle(), points[0], points[1]);

            routeTransform.mapPoints(routeVector);

            // x values are divided back before both ends are mapped into crop coordinates.
            // Example: center 0.5,0.5, aspect 2, size 0.1, angle 0: the scaled ends 0.9 and 1.1
            // become 0.45 and 0.55 before the crop mapping.
            routeVector[0] /= imageAspect;
            routeVector[2] /= imageAspect;
            imageToCropCordMatrix.mapPoints(routeVector);

            // Size is scaled by cropScaleValue, and the gradient size is the feather range beyond
            // the radius, (featherMax - size) * scale. Blur is intensity / 20, so an intensity of
            // 10 gives 0.5.
            operation = new PESDKFileMirroredFocus()
                    .setOptions(
                            new PESDKFileMirroredFocusOptions()
                                    .setStart(
                                            new PESDKFileVector()
                                                    .setX(routeVector[0])
                                                    .setY(routeVector[1])
                                    )
                                    .setEnd(
                                            new PESDKFileVector()
                                                    .setX(routeVector[2])
                                                    .setY(routeVector[3])
                                    )
                                    .setSize(size * cropScaleValue)
                                    .setBlurRadius(focus.getIntensity() / 20f)
                                    .setGradientSize((focus.getFeatherMax() - size) * cropScaleValue)
                    )
                    .createFocusOptions();
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }

        return operation;
    }

    /**
     * Write a OverlayState to the new pesdk file
     *
     * @return WriteOverlay as a  {@link PESDKFileSprite}
     */
    private PESDKFileSprite writeOverlaySprite(OverlaySettings overlay) {
        PESDKFileSprite sprite = null;
        try {

            // Skipped when the module is off or the backdrop equals OverlayConfig.NONE; the blend
            // mode is looked up by its display name.
            if (PesdkApi.isModuleEnabled(ToolType.OVERLAY) && !overlay.getBackdrop().equals(OverlayConfig.NONE)) {

                sprite = new PESDKFileOverlaySprite()
                        .setOptions(
                                new PESDKFileOverlaySpriteOptions()
                                        .setIdentifier(overlay.getBackdrop().getIdentifier())
                                        .setBlendMode(
                                                PESDKFileOverlaySpriteOptions.BlendMode.fromValue(
                                                        overlay.getBlendMode().getDisplayName()
                                                )
                                        )
                                        .setIntensity(overlay.getIntensity())
                        )
                        .createSprite();
            }
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }

        return sprite;
    }

    /**
     * Write the RadialFocus as a  {@link PESDKFileRadialFocusOptions} to the new pesdk file
     *
     * @return WriteFocus as a  {@link PESDKFileRadialFocusOptions}
     */
    private PESDKFileFocusOptions writeRadialFocus(FocusSettings focus) {
        PESDKFileFocusOptions operation = null;
        try {
            float[] points = new float[]{(float) (focus.getCenterX() * imageAspect), (float) focus.getCenterY()};
            float size = (float) focus.getGradientRadius();
            // Start is the focus center itself, and end lies size away from it, so the
            // start-to-end distance carries the radius after the rotation below.
            float[] routeVector = new float[]{points[0], points[1], size + points[0], points[1]};

            Matrix routeTransform = new Matrix();
            routeTransform.setRotate(focus.getAngle(), points[0], points[1]);
            routeTransform.mapPoints(routeVector);

            // Same aspect undo and crop mapping as in the mirrored case, applied to both points.
            routeVector[0] /= imageAspect;
            routeVector[2] /= imageAspect;
            imageToCropCordMatrix.mapPoints(routeVector);

            // Gradient radius is the feather range outside the radius, scaled to the crop:
            // featherMax 0.3, radius 0.1 and scale 2 give 0.4.
            operation = new PESDKFileRadialFocus()
                    .setOptions(
                            new PESDKFileRadialFocusOptions()
                                    .setStart(
                                            new PESDKFileVector()
                                                    .setX(routeVector[0])
                                                    .setY(routeVector[1])
                                    )
                                    .setEnd(
                                            new PESDKFileVector()
                                                    .setX(routeVector[2])
                                                    .setY(routeVector[3])
                                    )
                                    .setBlurRadius(focus.getIntensity() / 20f)
                                    .setGradientRadius((focus.getFeatherMax() - focus.getGradientRadius()) * cropScaleValue)

                    )
                    .createFocusOptions();
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }
        return operation;
    }

    /**
     * Write a StickerState to the new pesdk file
     *
     * @return WriteSticker as a  {@link PESDKFileSprite}
     */
    private PESDKFileSprite writeStickerSprite(ImageStickerLayerSettings sticker) {
        PESDKFileSprite sprite = null;
        try {
            StickerConfig stickerConfig = sticker.getConfig();


            float[] position = new float[]{(float) sticker.getCenterX(), (float) sticker.getCenterY()};
            // The center is mapped into crop coordinates before the module check, so it is
            // computed even when no sprite is produced.
            imageToCropCordMatrix.mapPoints(position);

            if (PesdkApi.isModuleEnabled(ToolType.STICKER)) {
                // Ink stickers use their ink color as tint, and the others use their tint color.
                // Rotation and flip are combined with the crop's through toCropRadians and XOR, so
                // a flipped sticker on a flipped crop is written unflipped. Adjustments are null
                // when brightness, contrast and saturation are all zero, and positive contrast is
                // halved as in writeAdjustments.
                sprite = new PESDKFileStickerSprite()
                        .setOptions(
                                new PESDKFileStickerSpriteOptions()
                                        .setTintColor(
                                                new PESDKFileSuperColor()
                                                        .setRgba(
                                                                new PESDKFileColor().setColor(
                                                                        stickerConfig.getOptions() == StickerConfig.StickerOptions.INK_STICKER
                                                                                ? sticker.getInkColor()
                                                                                : sticker.getTintColor()
                                                                )
                                                        )
                                        )
                                        .setDimensions(
                                                new PESDKFileDimensions()
                                                        .setWidth(sticker.getEffectiveSize() * cropScaleValue)
                                                        .setHeight(sticker.getOutputSize() * cropScaleValue)
                                        )
                                        .setIdentifier(stickerConfig.getIdentifier())
                                        .setRotation(toCropRadians(sticker.getRotation()))
                                        .setPosition(
                                                new PESDKFileVector()
                                                        .setX(position[0])
                                                        .setY(position[1])
                                        )
                                        .setFlipHorizontally(sticker.isFlipped() ^ cropIsHorizontalFlipped)
                                        .setFlipVertically(false)
                                        .setAlpha(sticker.getOpacity())
                                        .setAdjustments(sticker.getBrightness() == 0 && sticker.getContrast() == 0 && sticker.getSaturation() == 0 ? null :
                                                new PESDKFileAdjustments()
                                                        .setBrightness(sticker.getBrightness())
                                                        .setContrast(sticker.getContrast() > 0 ? (double) (sticker.getContrast() / 2f) : sticker.getContrast())
                                                        .setSaturation(sticker.getSaturation()))
                        )
                        .createSprite();
            }

        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }
        return sprite;
    }

    /**
     * Write a TextDesignState to the new pesdk file
     *
     * @return WriteTextDesign as a  {@link PESDKFileSprite}
     */
    private PESDKFileSprite writeTextDesignSprite(TextDesignLayerSettings textDesign) {
        PESDKFileSprite sprite = null;
        try {
            AbstractTextDesign textDesignConfig = textDesign.getConfig();
            float[] position = new float[]{(float) textDesign.getCenterX(), (float) textDesign.getCenterY()};
            // Position goes through the crop matrix like the other layers, and the width is the
            // fitted scale times cropScaleValue.
            imageToCropCordMatrix.mapPoints(position);

            // Only written with the text design module on; the flip is XORed with the crop flip,
            // as for stickers.
            if (PesdkApi.isModuleEnabled(ToolType.TEXT_DESIGN)) {
                sprite = new PESDKFileTextDesignSprite()
                        .setOptions(
                                new PESDKFileTextDesignSpriteOptions()
                                        .setText(textDesign.getText())
                                        .setSeed(textDesign.getSeed())
                                        .setColor(new PESDKFileSuperColor()
                                                .setRgba(
                                                        new PESDKFileColor()
                                                                .setColor(textDesign.getColor())
                                                ))
                                        .setPadding(textDesign.getPaddedScale())
                                        .setPosition(
                                                new PESDKFileVector()
                                                        .setX(position[0])
                                                        .setY(position[1])
                                        )
                                        .setRotation(toCropRadians(textDesign.getRotation()))
                                        .setInverted(textDesign.getInvert())
                                        .setWidth(textDesign.getFittedScale() * cropScaleValue)
                                        .setIdentifier(textDesignConfig.getIdentifier())
                                        .setFlipHorizontally(textDesign.getFlipped() ^ cropIsHorizontalFlipped)
                        ).createSprite();
            }

        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }
        return sprite;
    }

    /**
     * Write a Text to the new pesdk file
     *
     * @return WriteText as a  {@link PESDKFileSprite}
     */
    private PESDKFileSprite writeTextSprite(TextLayerSettings textSettings) {
        PESDKFileSprite sprite = null;
        try {
            TextStickerConfig textConfig = textSettings.getConfig();

            float[] position = new float[]{(float) textSettings.getCenterX(), (float) textSettings.getCenterY()};

            // The center is mapped into crop coordinates. Font size and max width are multiplied
            // by cropScaleValue, and the alignment is looked up from the config's align value.
            imageToCropCordMatrix.mapPoints(position);

            if (PesdkApi.isModuleEnabled(ToolType.TEXT)) {
                sprite = new PESDKFileTextSprite()
                        .setOptions(
                                new PESDKFileTextSpriteOptions()
                                        .setAlignment(PESDKFileTextSpriteOptions.Alignment.fromValue(textConfig.getAlign()))
                                        .setBackgroundColor(new PESDKFileSuperColor()
                                                .setRgba(
                                                        new PESDKFileColor()
                                                                .setColor(textConfig.getBackgroundColor())

                                                ))
                                        .setColor(new PESDKFileSuperColor()
                                                .setRgba(
                                                        new PESDKFileColor()
                                                                .setColor(textConfig.getColor())
                                                ))
                                        .setText(textConfig.getText())
                                        .setFontIdentifier(textConfig.getFont().getIdentifier())
                                        .setRotation(toCropRadians(textSettings.getRotation()))
                                        .setFontSize(textSettings.getClampedTextSize() * cropScaleValue)
                                        .setMaxWidth(textSettings.getBoundingBox() * cropScaleValue)
                                        .setPosition(
                                                new PESDKFileVector()
                                                        .setX(position[0])
                                                        .setY(position[1])
                                        )
                                        .setFlipHorizontally(textSettings.getFlipped() ^ cropIsHorizontalFlipped)
                        ).createSprite();
            }

        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }
        return sprite;
    }

    /**
     * Write the Orientation as a {@link PESDKFileOrientationOperation} to the new pesdk file
     *
     * @return Write the Orientation as a {@link PESDKFileOrientationOperation}
     */
    private PESDKFileOperation writerOrientation() {

        // Orientation and flip are copied straight from the transform settings with no scaling;
        // this writer never returns null, so the operation is always present.
        TransformSettings transformSettings = settingsList.getSettings(TransformSettings.class);

        return new PESDKFileOrientationOperation()
                .setOptions(
                        new PESDKFileOrientationOptions()
                                .setRotation(transformSettings.getOrientation())
                                .setFlipHorizontally(transformSettings.isFlipHorizontal())
                )
                .createOperation();
    }

    /**
     * Write the transformation as a {@link PESDKFileTransformOperation} to the new pesdk file
     *
     * @return Write the Transformation as a {@link PESDKFileTransformOperation}
     */
    private PESDKFileOperation writerTransformation() {
        TransformSettings transformSettings = settingsList.getSettings(TransformSettings.class);

        // Reads imageRect, so this has to run inside createFile before imageRect is recycled.
        CropArea cropArea = transformSettings.computeCropArea(imageRect.toRect());
        double imageScale = imageRect.getRatio();

        // For orientations not divisible by 180, the box is rebuilt around the same center with
        // its half extents swapped. Example: left 0.2, right 0.6, top 0.1, bottom 0.5 with ratio 2
        // give half width 0.4, half height 0.1 and center 0.4,0.3. The result is x 0.3 to 0.5 and
        // y -0.1 to 0.7.
        if (transformSettings.getOrientation() % 180 != 0) {
            double width = (cropArea.getRight() - cropArea.getLeft()) / 2d * imageScale;
            double height = (cropArea.getBottom() - cropArea.getTop()) / 2d / imageScale;

            double centerX = (cropArea.getRight() + cropArea.getLeft()) / 2d;
            double centerY = (cropArea.getBottom() + cropArea.getTop()) / 2d;

            cropArea = new CropArea(
                    centerX - height, centerY - width, centerX + height, centerY + width, imageScale);
        }


        // Only the fine rotation goes here, and negative values get 360 added: -15 becomes 345
        // before conversion to radians.
        double rotation = transformSettings.getFineRotation();
        if (rotation < 0) {
            rotation += 360;
        }


        return new PESDKFileTransformOperation()
                .setOptions(
                        new PESDKFileTransformOptions()
                                .setStart(
                                        new PESDKFileVector()
                                                .setX(cropArea.getLeft())
                                                .setY(cropArea.getTop())
                                )
                                .setEnd(
                                        new PESDKFileVector()
                                                .setX(cropArea.getRight())
                                                .setY(cropArea.getBottom())
                                )
                                .setRotation(Math.toRadians(rotation)))
                .createOperation();
    }

    /**
     * writes this {@link PESDKFile} to a file
     *
     * @param json this writes the json to
     */
    public void writeJson(File json) throws IOException {

        // Each export call builds a new file through createFile, so the image info is reloaded and
        // createdAt is fresh every time.
        ObjectMapper mapper = new ObjectMapper();

        mapper.writeValue(json, createFile());
    }

    /**
     * writes this {@link PESDKFile} to a {@link OutputStream}
     *
     * @param out this writes the json to
     */
    public void writeJson(OutputStream out) throws IOException {

        // Jackson's default settings close the target stream after writing.
        ObjectMapper mapper = new ObjectMapper();

        mapper.writeValue(out, createFile());
    }

    /**
     * writes this {@link PESDKFile} to a {@link Writer}
     *
     * @param writer this writes the json to
     */
    public void writeJson(Writer writer) throws IOException {
        // A new mapper with default settings is created for each call, as in the other overloads.
        ObjectMapper mapper = new ObjectMapper();

        mapper.writeValue(writer, createFile());
    }

    /**
     * writes this {@link PESDKFile} to a byte array
     */
    public byte[] writeJsonAsBytes() throws IOException {
        // Jackson writes these bytes as UTF-8.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsBytes(createFile());
    }

    /**
     * writes this {@link PESDKFile} to a String
     *
     * @return string with the exported json data
     */
    public String writeJsonAsString() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Returns the same JSON as the other exports, as a String.
        return mapper.writeValueAsString(createFile());
    }

    /**
     * An ArrayList whose addNullSafe drops null operations and returns the list itself, which lets
     * createFile chain one call per writer.
     */
    private static final class PESDKFileOperationsList extends ArrayList<PESDKFileOperation> {
        public PESDKFileOperationsList addNullSafe(PESDKFileOperation operation) {
            if (operation != null) {
                super.add(operation);
            }
            return this;
        }
    }
}
