/*
 * Deserializes a JSON document with Jackson into a PESDKFile and applies its operations to editor
 * state taken from a SettingsProvider. Every readJson overload hands the parsed file to parseFile.
 * parseFile first reads the source image size and then the crop and orientation. That step fills
 * shared fields: imageAspect, cropScaleValue, cropIsHorizontalFlipped, cropRotationValue and
 * cropToImageCordMatrix. Adjustments, filter, layers and focus come after it, and the layer and
 * focus readers use those fields to turn crop-relative positions, sizes and angles into
 * image-relative ones. In most steps a missing operation returns early, and a NoClassDefFoundError
 * is printed so the remaining steps still run.
 */
package ly.img.android.serializer._3._0._0;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import ly.img.android.pesdk.backend.brush.paint.PaintChunk;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.config.ModeConfig;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.rect.CropArea;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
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
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;

public class PESDKFileReader {
  /**
   * X and Y index the x and y entries of the two-element float arrays that vector getValue()
   * returns; those arrays are mapped in place by cropToImageCordMatrix.
   */
  private static final int X = 0;
  private static final int Y = 1;
  /**
   * Set from imageRect.getRatio() in loadImageInfo, with 1 until then. Relative x values are
   * multiplied by it before distances and angles are measured, and divided by it again after
   * rotating.
   */
  private double imageAspect = 1;
  /**
   * Orientation plus fine rotation in degrees, negated when the crop is horizontally flipped;
   * toImageDegrees subtracts or adds it to each sprite angle.
   */
  private float cropRotationValue = 0;
  /**
   * Factor applied to sprite widths, font sizes, brush sizes and focus extents so values from the
   * file follow the crop size; stays 1 until the transform step computes it.
   */
  private double cropScaleValue = 1;
  /**
   * Horizontal flip left after vertical flips are turned into a 180 degree turn; each sprite's own
   * horizontal flip is XORed with it.
   */
  private boolean cropIsHorizontalFlipped = false;
  // Maps crop relative coordinates to image coordinates
  private TransformMatrix cropToImageCordMatrix = TransformMatrix.obtain();

  /**
   * Source of every settings object this reader writes into; set once in the constructor.
   */
  private SettingsProvider settingsList;
  /**
   * Parsed document; parseFile sets it before any parse step calls getOperation on it.
   */
  private PESDKFile file;
  private EditorLoadSettings loadSettings;
  /**
   * Pixel rectangle from (0,0) to the image width and height, built by loadImageInfo and used for
   * crop sizes, the ratio passed to CropArea and the default text design padding.
   */
  private MultiRect imageRect;
  /**
   * Looked up once in the constructor and used to resolve identifiers from the file into filter,
   * frame, overlay, blend mode, sticker, font and text design assets.
   */
  private AssetConfig config;


  /**
   * A StateManager2 is used through its SettingsProvider view.
   */
  public PESDKFileReader(StateManager2 stateHandler) {
    // Delegates to the SettingsProvider constructor; the cast throws ClassCastException if the
    // instance is not a SettingsProvider.
    this((SettingsProvider) stateHandler);
  }

  public PESDKFileReader(SettingsProvider settingsList) {
    this.settingsList = settingsList;
    this.config = settingsList.getSettings(AssetConfig.class);
  }


  /**
   * Must run before parseTransformationAndOrientation, which reads imageRect and imageAspect to
   * build the crop area and the coordinate matrix.
   */
  private void loadImageInfo() {
    loadSettings = settingsList.getSettings(EditorLoadSettings.class);
    // Source info is loaded before the image width and height are read from the same settings
    // object.
    loadSettings.loadSourceInfo();
    imageRect =
        MultiRect.obtain(0, 0, loadSettings.getImageWidth(), loadSettings.getImageHeight());
    imageAspect = imageRect.getRatio();
  }


  /**
   * Copies each non-null adjustment into ColorAdjustmentSettings; a value absent from the file
   * leaves the current setting untouched.
   */
  private void parseAdjustments() {
    try {
      PESDKFileAdjustmentsOperation adjOP =
          file.getOperation(PESDKFileAdjustmentsOperation.class);
      if (adjOP == null) {
        return;
      }
      PESDKFileAdjustmentsOptions options = adjOP.getOptions();
      if (options == null) {
        return;
      }

      ColorAdjustmentSettings settings = settingsList.getSettings(ColorAdjustmentSettings.class);


      if (options.getGamma() != null) {
        float value = options.getGamma().floatValue();
        // Gamma is halved only when zero or negative, then shifted by 1. For example, -1 becomes
        // 0.5, 0 becomes 1 and 1 becomes 2.
        if (value <= 0) {
          value *= 0.5f;
        }

        value += 1f;

        settings.setGamma(value);
      }


      if (options.getWhites() != null) {
        settings.setWhites(options.getWhites().floatValue());
      }

      if (options.getBlacks() != null) {
        settings.setBlacks(options.getBlacks().floatValue());
      }

      if (options.getTemperature() != null) {
        settings.setTemperature(options.getTemperature().floatValue());
      }

      if (options.getClarity() != null) {
        settings.setClarity(options.getClarity().floatValue());
      }

      if (options.getShadows() != null) {
        // Shadows are doubled before being stored: 0.5 in the file becomes 1.0.
        settings.setShadows(options.getShadows().floatValue() * 2f);
      }

      if (options.getContrast() != null) {
        float value = options.getContrast().floatValue();
        // Only positive contrast is doubled: 0.5 becomes 1.0, while -0.5 stays -0.5.
        // readStickerSprite applies the same rule to sticker contrast.
        if (value > 0) {
          value *= 2f;
        }
        settings.setContrast(value);
      }

      if (options.getExposure() != null) {
        settings.setExposure(options.getExposure().floatValue());
      }

      if (options.getHighlights() != null) {
        settings.setHighlights(options.getHighlights().floatValue());
      }

      if (options.getSaturation() != null) {
        settings.setSaturation(options.getSaturation().floatValue());
      }

      if (options.getBrightness() != null) {
        settings.setBrightness(options.getBrightness().floatValue());
      }

    } catch (NoClassDefFoundError err) {
      // The error is printed and swallowed, so parseFile continues with the filter step.
      err.printStackTrace();
    }
  }


  private void parseFile(PESDKFile pesdkFile) {
    // Stored in a field because every parse step reads its operations from it.
    file = pesdkFile;

    loadImageInfo();
    // Runs before the layer and focus steps because it sets the matrix, scale, rotation and flip
    // fields they map through.
    parseTransformationAndOrientation();

    parseAdjustments();
    parseFilter();
    parseLayer();
    parseFocus();
  }

  /**
   * Resolves the filter identifier through AssetConfig. An unknown identifier keeps the current
   * filter, but the intensity from the file is still applied.
   */
  private void parseFilter() {
    try {
      PESDKFileFilterOperation filterOP =
          file.getOperation(PESDKFileFilterOperation.class);
      if (filterOP == null) {
        return;
      }
      PESDKFileFilterOptions options = filterOP.getOptions();
      if (options == null) {
        return;
      }

      String identifier = options.getIdentifier();
      BaseFilter filter = config.getAssetById(BaseFilter.class, identifier);

      FilterSettings settings = settingsList.getSettings(FilterSettings.class);
      if (filter != null) {
        settings.setFilter(filter);
      }

      settings.setIntensity(options.getIntensity().floatValue());

    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }

  }


  /**
   * Dispatches on the focus variant and casts getValue() to the matching type; a variant outside
   * these four cases changes nothing.
   */
  private void parseFocus() {
    try {
      PESDKFileFocusOperation filterOP = file.getOperation(PESDKFileFocusOperation.class);
      if (filterOP == null) {
        return;
      }
      PESDKFileFocusOptions options = filterOP.getOptions();
      if (options == null) {
        return;
      }

      switch (options.oneOf()) {
        case LINEAR:
          parseLinearFocus((PESDKFileLinearFocus) options.getValue());
          break;
        case GAUSSIAN:
          parseGaussianFocus((PESDKFileGaussianFocus) options.getValue());
          break;
        case RADIAL:
          parseRadialFocus((PESDKFileRadialFocus) options.getValue());
          break;
        case MIRRORED:
          parseMirroredFocus((PESDKFileMirroredFocus) options.getValue());
          break;
      }

    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }

  }

  /**
   * Sets only the mode and intensity, with no position; a blur radius of 0.5 gives intensity 10.
   */
  private void parseGaussianFocus(PESDKFileGaussianFocus focusUnion) {
    try {
      PESDKFileGaussianFocusOptions options = focusUnion.getOptions();
      if (options == null) {
        return;
      }

      FocusSettings settings = settingsList.getSettings(FocusSettings.class);

      settings.setMode(FocusSettings.FocusMode.GAUSSIAN);
      settings.setIntensity(options.getBlurRadius().floatValue() * 20f);
    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }

  }

  /**
   * Reads sprites in file order and skips null entries. Each reader returns a layer or null, and
   * only non-null layers are appended, so the layer list keeps the file's order.
   */
  private void parseLayer() {
    try {
      PESDKFileSpriteOperation filterOP = file.getOperation(PESDKFileSpriteOperation.class);
      if (filterOP == null) {
        return;
      }
      PESDKFileSpriteOptions options = filterOP.getOptions();
      if (options == null) {
        return;
      }

      LayerListSettings settings = settingsList.getSettings(LayerListSettings.class);

      for (PESDKFileSprite pesdkFileSprite : options.getSprites()) {
        if (pesdkFileSprite != null) {
          LayerListSettings.LayerSettings layer = null;
          // A variant not matched by any case leaves layer null, so that sprite adds nothing.
          switch (pesdkFileSprite.oneOf()) {
            case TEXT:
              layer = readTextSprite((PESDKFileTextSprite) pesdkFileSprite.getValue());
              break;
            case STICKER:
              layer = readStickerSprite((PESDKFileStickerSprite) pesdkFileSprite.getValue());
              break;
            case OVERLAY:
              layer = readOverlaySprite((PESDKFileOverlaySprite) pesdkFileSprite.getValue());
              break;
            case FRAME:
              layer = readFrameSprite((PESDKFileFrameSprite) pesdkFileSprite.getValue());
              break;
            case TEXT_DESIGN:
              layer = readTextDesignSprite(
                  (PESDKFileTextDesignSprite) pesdkFileSprite.getValue());
              break;
            case BRUSH:
              layer = readBrushSprite((PESDKFileBrushSprite) pesdkFileSprite.getValue());
              break;


          }

          if (layer != null) {
            settings.appendLayer(layer);
          }

        }
      }


    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }

  }

  /**
   * Start and end are mapped from crop-relative to image-relative coordinates, and x differences
   * are scaled by imageAspect before the angle and length are taken. Example with aspect 1 and the
   * crop matrix as identity: start (0.5,0.2), end (0.5,0.8) gives xDiff 0 and yDiff 0.6, so atan2
   * is 90 and rotation 180. The size is 0.6, giving an inner extent of 0.3 and an outer extent of
   * 0.6, each times cropScaleValue.
   */
  private void parseLinearFocus(PESDKFileLinearFocus focusUnion) {
    try {
      PESDKFileLinearFocusOptions options = focusUnion.getOptions();
      if (options == null) {
        return;
      }

      float[] pointStart = options.getStart().getValue();
      float[] pointEnd = options.getEnd().getValue();

      // mapPoints writes the mapped coordinates back into the arrays, so later reads of pointStart
      // and pointEnd see image-relative values.
      cropToImageCordMatrix.mapPoints(pointStart);
      cropToImageCordMatrix.mapPoints(pointEnd);


      double xDiff = pointEnd[X] * imageAspect - pointStart[X] * imageAspect;
      double yDiff = pointEnd[Y] - pointStart[Y];

      // The 90 degree offset turns the start-to-end direction into the rotation value passed to
      // setPosition.
      double rotation = Math.toDegrees(Math.atan2(yDiff, xDiff)) + 90;

      double size = Math.sqrt(xDiff * xDiff + yDiff * yDiff);

      FocusSettings focusSettings = settingsList.getSettings(FocusSettings.class);
      focusSettings.setMode(FocusSettings.FocusMode.LINEAR);
      focusSettings.setIntensity((float) (options.getBlurRadius().doubleValue() * 20f * cropScaleValue));
      focusSettings
          .setPosition(pointStart[X], pointStart[Y], (float) rotation,
              size / 2.0 * cropScaleValue,
              cropScaleValue * size);

    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }

  }


  /**
   * Unlike the linear case, the centre is the midpoint of start and end, and the extents come from
   * the file rather than from the point distance. The gradient size is added on top of size: size
   * 0.1 and gradientSize 0.2 give 0.1 and 0.3, each times cropScaleValue.
   */
  private void parseMirroredFocus(PESDKFileMirroredFocus focusUnion) {
    try {
      PESDKFileMirroredFocusOptions options = focusUnion.getOptions();
      if (options == null) {
        return;
      }

      float[] pointStart = options.getStart().getValue();
      float[] pointEnd = options.getEnd().getValue();

      cropToImageCordMatrix.mapPoints(pointStart);
      cropToImageCordMatrix.mapPoints(pointEnd);


      double xDiff = pointEnd[X] * imageAspect - pointStart[X] * imageAspect;
      double yDiff = pointEnd[Y] - pointStart[Y];

      double angle = Math.atan2(yDiff, xDiff);
      double rotation = Math.toDegrees(angle);

      double size = options.getSize().floatValue();

      double gradientSize = size + options.getGradientSize().floatValue();

      // The midpoint uses mapped relative coordinates without the aspect factor, because
      // setPosition receives relative positions here as in the other focus modes.
      float centerX = (pointStart[X] + pointEnd[X]) / 2;
      float centerY = (pointStart[Y] + pointEnd[Y]) / 2;


      FocusSettings focusSettings = settingsList.getSettings(FocusSettings.class);
      focusSettings.setMode(FocusSettings.FocusMode.MIRRORED);

      focusSettings
          .setIntensity((float) (options.getBlurRadius().doubleValue() * 20f * cropScaleValue));
      focusSettings
          .setPosition(centerX, centerY,
              (float) rotation, cropScaleValue * size,
              cropScaleValue * gradientSize);


    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }

  }


  /**
   * Centred on the start point, with the distance to the end point as radius. Intensity is
   * blurRadius times 20, without the cropScaleValue factor used by the linear and mirrored modes.
   */
  private void parseRadialFocus(PESDKFileRadialFocus focusUnion) {
    try {
      PESDKFileRadialFocusOptions options = focusUnion.getOptions();
      if (options == null) {
        return;
      }

      float[] pointStart = options.getStart().getValue();
      float[] pointEnd = options.getEnd().getValue();

      cropToImageCordMatrix.mapPoints(pointStart);
      cropToImageCordMatrix.mapPoints(pointEnd);


      double xDiff = pointEnd[X] * imageAspect - pointStart[X] * imageAspect;
      double yDiff = pointEnd[Y] - pointStart[Y];

      // The angle is narrowed to float precision before being stored as a double.
      double angle = (float) Math.toDegrees(Math.atan2(yDiff, xDiff));
      // The radius is floored at 0.01, so identical start and end points still give a nonzero
      // radius. Example with aspect 1: a difference of (0.3,0.4) gives 0.5.
      double radius = Math.max(Math.sqrt(xDiff * xDiff + yDiff * yDiff), 0.01);
      double gradientRadius = radius + options.getGradientRadius().floatValue();


      FocusSettings focusSettings = settingsList.getSettings(FocusSettings.class);
      focusSettings.setMode(FocusSettings.FocusMode.RADIAL);
      focusSettings.setIntensity(options.getBlurRadius().floatValue() * 20f);
      focusSettings
          .setPosition(pointStart[X], pointStart[Y], (float) angle,
              radius * cropScaleValue, cropScaleValue * gradientRadius);


    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }

  }

  /**
   * Builds the CropArea from the transform and orientation operations, turns flips into at most a
   * horizontal flip, and computes cropScaleValue. It writes the result to TransformSettings and
   * finally builds cropToImageCordMatrix. Unlike the other steps, it has no NoClassDefFoundError
   * handler.
   */
  private void parseTransformationAndOrientation() {
    PESDKFileTransformOperation transformOP =
        file.getOperation(PESDKFileTransformOperation.class);

    PESDKFileOrientationOperation orientationOP =
        file.getOperation(PESDKFileOrientationOperation.class);

    int orientation;
    boolean flipHorizontal;
    boolean flipVertical;
    if (orientationOP != null) {
      // With no orientation operation, the defaults are 0 rotation and no flips.
      orientation = orientationOP.getOptions().getRotation();
      flipHorizontal = orientationOP.getOptions().getFlipHorizontally();
      flipVertical = orientationOP.getOptions().getFlipVertically();

    } else {
      orientation = 0;
      flipHorizontal = false;
      flipVertical = false;
    }

    float fineRotation;
    CropArea cropArea;
    if (transformOP != null) {

      // The file rotation is in radians. After conversion, degrees above 180 are shifted down by
      // 360, so 270 becomes -90.
      fineRotation = (float) Math.toDegrees(transformOP.getOptions().getRotation());
      if (fineRotation > 180) {
        fineRotation -= 360;
      }

      // For 0 or 180 degrees, the stored start and end are used directly as crop corners.
      if (orientation % 180 == 0) {
        // Without rotation
        cropArea =
            new CropArea(
                transformOP.getOptions().getStart().getX(),
                transformOP.getOptions().getStart().getY(),
                transformOP.getOptions().getEnd().getX(),
                transformOP.getOptions().getEnd().getY(),
                imageRect.getRatio()
            );
      } else {
        // with rotation of 90 or 270 every value get swapped
        double w =
            (transformOP.getOptions().getEnd().getX() - transformOP.getOptions().getStart().getX())
                / 2;
        // For 90 or 270 degrees, the half extents are rescaled by the aspect and swapped about the
        // centre. Example with aspect 2, start (0.25,0.25) and end (0.75,0.75): w is 0.5 and h is
        // 0.125, giving the crop (0.375, 0, 0.625, 1).
        w *= imageAspect;


        double h =
            (transformOP.getOptions().getEnd().getY() - transformOP.getOptions().getStart().getY())
                / 2;
        h /= imageAspect;


        double cX =
            (transformOP.getOptions().getEnd().getX() + transformOP
                .getOptions()
                .getStart()
                .getX())
                / 2;

        double cY =
            (transformOP.getOptions().getEnd().getY() + transformOP
                .getOptions()
                .getStart()
                .getY())
                / 2;

        cropArea =
            new CropArea(
                cX - h,
                cY - w,
                cX + h,
                cY + w,
                imageRect.getRatio()
            );
      }
    } else {
      // Without a transform operation, the crop covers the whole image at 0 or 180 degrees. At 90
      // or 270 it is a centred area: with aspect 2 this gives left 0.25, top -0.5, right 0.75,
      // bottom 1.5.
      if (orientation % 180 == 0) {
        fineRotation = 0;
        cropArea =
            new CropArea(
                0, 0, 1, 1, imageRect.getRatio()
            );
      } else {
        fineRotation = 0;
        cropArea =
            new CropArea(
                0.5 - (0.5 / imageAspect),
                0.5 - (0.5 * imageAspect),
                0.5 + (0.5 / imageAspect),
                0.5 + (0.5 * imageAspect),
                imageRect.getRatio()
            );
      }
    }

    TransformSettings transformSettings = settingsList.getSettings(TransformSettings.class);

    // After this block a vertical flip no longer remains, so later code only ever checks
    // flipHorizontal.
    if (flipHorizontal && flipVertical) {
      flipHorizontal = false;
      orientation += 180; // flipping both axis is the same as rotating 2x 90deg
    } else if (flipVertical) {
      flipHorizontal = true;
      orientation += 180; // flipping vertical axis is the same as flipping horizontal with 180 orientation
    }

    cropIsHorizontalFlipped = flipHorizontal;

    // This value is recomputed and possibly negated at the end of the method, and only that final
    // value is what toImageDegrees sees.
    cropRotationValue = orientation + fineRotation;

    // Converts the relative crop extents into pixels by multiplying with the image width and
    // height.
    double cropAreaWidth =
        cropArea.getWidth() * imageRect.width();
    double cropAreaHeight =
        cropArea.getHeight() * imageRect.height();

    // Divides the shorter crop side by the image side it lies along, using the other image side
    // when orientation is 90 or 270. Example for a 1000x500 image at orientation 0: a crop of
    // relative width 0.4 and height 1 is 400 by 500 pixels, so the scale is 400/1000 = 0.4.
    cropScaleValue =
        (cropAreaWidth < cropAreaHeight)
            ? cropAreaWidth / (orientation % 180 == 0 ? imageRect.width() : imageRect.height())
            : cropAreaHeight / (orientation % 180 == 0 ? imageRect.height() : imageRect.width());

    transformSettings.setFlipHorizontal(flipHorizontal);
    transformSettings.setOrientation(orientation);
    transformSettings.setFineRotation(fineRotation);
    transformSettings.setCropRect(cropArea);

    float aX0, aY0;
    float aX1, aY1;
    float aX2, aY2;
    float aX3, aY3;
    // Source corners of the unit crop square in the order top-left, top-right, bottom-right,
    // bottom-left; when flipped, x is mirrored so crop x 0 lands on the right edge.
    if (flipHorizontal) {
      aX0 = 1f;
      aY0 = 0f;

      aX1 = 0f;
      aY1 = 0f;

      aX2 = 0f;
      aY2 = 1f;

      aX3 = 1f;
      aY3 = 1f;
    } else {
      aX0 = 0f;
      aY0 = 0f;

      aX1 = 1f;
      aY1 = 0f;

      aX2 = 1f;
      aY2 = 1f;

      aX3 = 0f;
      aY3 = 1f;
    }

    float bX0, bY0;
    float bX1, bY1;
    float bX2, bY2;
    float bX3, bY3;

    // Target corners are the crop corners with x multiplied by imageAspect, so the rotation below
    // acts on undistorted proportions.
    bX0 = (float) (cropArea.getLeft() * imageAspect); //  Left
    bY0 = (float) (cropArea.getTop()); // Top

    bX1 = (float) (cropArea.getRight() * imageAspect); // Right
    bY1 = (float) (cropArea.getTop()); // Top

    bX2 = (float) (cropArea.getRight() * imageAspect); // Right
    bY2 = (float) (cropArea.getBottom());// Bottom

    bX3 = (float) (cropArea.getLeft() * imageAspect); // Left
    bY3 = (float) (cropArea.getBottom()); // Bottom

    float[] dst = new float[]{bX0, bY0, bX1, bY1, bX2, bY2, bX3, bY3};

    cropToImageCordMatrix.reset();
    // Rotates the corners by minus the total rotation about the crop centre, in the same
    // aspect-scaled space.
    cropToImageCordMatrix
        .setRotate(
            -orientation - fineRotation, (float) (cropArea.getCenterX() * imageAspect),
            (float) cropArea.getCenterY()
        );
    cropToImageCordMatrix.mapPoints(dst);


    // Dividing the x entries (even indices) by the aspect returns the rotated corners to relative
    // image coordinates.
    dst[0] /= imageAspect;
    dst[2] /= imageAspect;
    dst[4] /= imageAspect;
    dst[6] /= imageAspect;

    cropToImageCordMatrix.reset();
    // Four point pairs define the map from crop-relative (u,v) to image-relative positions.
    // Example without rotation or flip, with the crop (0.25,0,0.75,1) and aspect 1: (0,0) maps to
    // (0.25,0) and (0.5,0.5) maps to (0.5,0.5).
    cropToImageCordMatrix.setPolyToPoly(
        new float[]{aX0, aY0, aX1, aY1, aX2, aY2, aX3, aY3}, 0,
        dst, 0,
        4
    );

    cropRotationValue = orientation + fineRotation;
    // The sign flip lets toImageDegrees add, rather than subtract, the rotation for mirrored
    // crops.
    cropRotationValue = flipHorizontal ? -cropRotationValue : cropRotationValue;
  }


  /**
   * Turns each path into a PaintChunk added to the BrushSettings paint state, and returns
   * BrushSettings itself as the layer for parseLayer to append.
   */
  private LayerListSettings.LayerSettings readBrushSprite(
      PESDKFileBrushSprite fileSprite) {
    try {
      PESDKFileBrushOptions options = fileSprite.getOptions();
      if (options == null) {
        return null;
      }


      BrushSettings settings = settingsList.getSettings(BrushSettings.class);

      PaintState.ChunkList chunkList = settings.getPaintState().getChunks();
      // release sits in the finally block, so it follows acquire even when reading a path throws.
      chunkList.acquire();
      try {

      List<PESDKFilePath> pesdkFilePaths = options.getPaths();
      for (int index = 0; index < pesdkFilePaths.size(); index++) {
        PESDKFilePath pesdkFilePath = pesdkFilePaths.get(index);
        List<PESDKFileVector> pesdkFileVectors = pesdkFilePaths.get(index).getPoints();
        // Points are flattened into x,y pairs, so three vectors give six floats.
        float[] points = new float[pesdkFileVectors.size() * 2];
        int counter = 0;
        for (int i = 0; i < pesdkFileVectors.size(); i++) {
          PESDKFileVector vector = pesdkFileVectors.get(i);
          points[counter++] = vector.getX().floatValue();
          points[counter++] = vector.getY().floatValue();
        }

        // Brush points are crop-relative in the file and become image-relative here.
        cropToImageCordMatrix.mapPoints(points);

        PESDKFileBrushFace brush = pesdkFilePath.getBrush();
        // The size is scaled by the crop and halved: size 20 with cropScaleValue 0.5 gives 5.
        ly.img.android.pesdk.backend.brush.paint.BrushSettings paintBrush =
            new ly.img.android.pesdk.backend.brush.paint.BrushSettings(
                brush.getSize() * cropScaleValue * 0.5,
                brush.getHardness(),
                brush
                    .getColor()
                    .getRgba()
                    .getValue());

        PaintChunk chunk =
            new PaintChunk(paintBrush, points);

        chunkList.add(chunk);
      }

      } finally {
        chunkList.release();
      }
      return settings;
    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }
    return null;
  }

  /**
   * An unknown frame identifier returns null, so no layer is appended; size and alpha are applied
   * only when present.
   */
  private LayerListSettings.LayerSettings readFrameSprite(PESDKFileFrameSprite fileSprite) {
    try {
      PESDKFileFrameSpriteOptions options = fileSprite.getOptions();
      if (options == null) {
        return null;
      }

      FrameSettings settings = settingsList.getSettings(FrameSettings.class);
      FrameConfig frame = config.getAssetById(FrameConfig.class, options.getIdentifier());
      if (frame == null) {
        return null;
      }

      settings.setFrame(frame);

      if (options.getSize() != null) {
        settings.setFrameScale(options.getSize().floatValue());
      }

      if (options.getAlpha() != null) {
        settings.setOpacity(options.getAlpha().floatValue());
      }

      return settings;
    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }
    return null;
  }

  /**
   * Intensity and blend mode are written to OverlaySettings before the overlay identifier is
   * checked. An unknown overlay therefore returns null with those values already set.
   */
  private LayerListSettings.LayerSettings readOverlaySprite(PESDKFileOverlaySprite fileSprite) {
    try {
      PESDKFileOverlaySpriteOptions options = fileSprite.getOptions();
      if (options == null) {
        return null;
      }


      OverlaySettings settings = settingsList.getSettings(OverlaySettings.class);

      if (options.getIntensity() != null) {
        settings.setIntensity(options.getIntensity().floatValue());
      }

      // The blend mode is looked up as an asset by the string form of the file's blend mode value.
      ModeConfig mode = config.getAssetById(ModeConfig.class,
          options.getBlendMode().toString());
      if (mode != null) {
        settings.setBlendMode(mode.getMode());
      }

      OverlayConfig overlay = config.getAssetById(OverlayConfig.class, options.getIdentifier());

      if (overlay != null) {
        settings.setBackdrop(overlay);
      } else {
        return null;
      }

      return settings;
    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null when the sticker identifier is unknown. Otherwise the position is mapped to image
   * space, the rotation is converted with toImageDegrees, and the largest dimension is scaled by
   * cropScaleValue to give the width.
   */
  private LayerListSettings.LayerSettings readStickerSprite(PESDKFileStickerSprite fileSprite) {
    try {
      PESDKFileStickerSpriteOptions options = fileSprite.getOptions();
      if (options == null) {
        return null;
      }

      StickerConfig stickerConfig =
          config.getAssetById(StickerConfig.class, options.getIdentifier());

      if (stickerConfig != null) {
        ImageStickerLayerSettings imageStickerLayerSettings =
            new ImageStickerLayerSettings(stickerConfig);

        float[] position = options.getPosition().getValue();
        cropToImageCordMatrix.mapPoints(position);

        final double rotation = toImageDegrees(options.getRotation().doubleValue());
        final double width = options.getDimensions().getMax().doubleValue() * cropScaleValue;
        imageStickerLayerSettings
            .setPlacement(position[X], position[Y], (float) rotation, width);

        PESDKFileAdjustments adjustments = options.getAdjustments();

        if (adjustments != null) {
          final float contrast =
              (float) (adjustments.getContrast() > 0 ? adjustments.getContrast() * 2 : adjustments.getContrast());
          imageStickerLayerSettings
              .setContrast(contrast);

          final float brightness = (float) (adjustments.getBrightness());
          imageStickerLayerSettings.setBrightness(brightness);

          final float saturation = (float) adjustments.getSaturation();
          imageStickerLayerSettings.setSaturation(saturation);
        }

        Boolean flipHorizontally = options.getFlipHorizontally();
        // The XOR means a sprite flipped in the file on a flipped crop ends up unflipped, and a
        // null flag counts as false.
        if ((flipHorizontally != null && flipHorizontally) ^ cropIsHorizontalFlipped) {
          imageStickerLayerSettings.flipHorizontal();
        }
        Boolean flipVertically = options.getFlipVertically();
        if (flipVertically != null && flipVertically) {
          imageStickerLayerSettings.flipVertical();
        }

        if (options.getAlpha() != null) {
          imageStickerLayerSettings.setOpacity(options.getAlpha().floatValue());
        }

        // The same colour is set as ink colour for INK_STICKER stickers and as tint colour for all
        // others.
        if (options.getTintColor() != null) {
          int color = options.getTintColor().getRgba().getValue();

          if (stickerConfig.getOptions() == StickerConfig.StickerOptions.INK_STICKER) {
            imageStickerLayerSettings.setInkColor(color);
          } else {
            imageStickerLayerSettings.setTintColor(color);
          }
        }

        return imageStickerLayerSettings;
      }
    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }
    return null;
  }


  /**
   * Returns null for an unknown text design. Position, rotation, width and flips follow the same
   * crop mapping as stickers.
   */
  private LayerListSettings.LayerSettings readTextDesignSprite(
      PESDKFileTextDesignSprite fileSprite) {
    try {
      PESDKFileTextDesignSpriteOptions options = fileSprite.getOptions();
      if (options == null) {
        return null;
      }

      AbstractTextDesign textDesign = config.getAssetById(AbstractTextDesign.class, options.getIdentifier());
      if (textDesign != null) {
        TextDesignLayerSettings textLayerDesignSettings =
            new TextDesignLayerSettings(textDesign);
        float[] position = options.getPosition().getValue();

        cropToImageCordMatrix.mapPoints(position);
        final double rotation = toImageDegrees(options.getRotation().doubleValue());
        final double width = options.getWidth().doubleValue() * cropScaleValue;

        textLayerDesignSettings.setTransform(position[X], position[Y], (float) rotation, width);

        Boolean flipHorizontally = options.getFlipHorizontally();
        if ((flipHorizontally != null && flipHorizontally) ^ cropIsHorizontalFlipped) {
          textLayerDesignSettings.toggleFlipHorizontal();
        }
        Boolean flipVertically = options.getFlipVertically();
        if (flipVertically != null && flipVertically) {
          textLayerDesignSettings.toggleFlipVertical();
        }

        textLayerDesignSettings.setInvert(options.getInverted());
        textLayerDesignSettings.setText(options.getText());
        textLayerDesignSettings.setSeed(options.getSeed());
        textLayerDesignSettings.setColor(options.getColor().getRgba().getValue());

        if (options.getPadding() != null) {
          textLayerDesignSettings.setPaddingRelative(options.getPadding().doubleValue());
        } else {
          // Without padding in the file, the default is twice the image diagonal in pixels: a
          // 300x400 image gives 500 times 2, which is 1000.
          double defaultPadding = Math.sqrt(imageRect.width() * imageRect.width() + imageRect.height() * imageRect.height()) * 2;
          textLayerDesignSettings.setPaddingRelative(defaultPadding);
        }

        return textLayerDesignSettings;
      }


    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }
    return null;
  }


  /**
   * The font is looked up by identifier and passed on even if the lookup returns null. Font size
   * and maximum width are both scaled by cropScaleValue.
   */
  private LayerListSettings.LayerSettings readTextSprite(PESDKFileTextSprite fileSprite) {
    try {
      PESDKFileTextSpriteOptions options = fileSprite.getOptions();
      if (options == null) {
        return null;
      }

      FontConfig font =
          config.getAssetById(FontConfig.class, options.getFontIdentifier());


      TextStickerConfig textStickerConfig =
          new TextStickerConfig(
              options.getText(),
              options.getAlignment().getValue(),
              font,
              options.getColor().getRgba().getValue(),
              options.getBackgroundColor().getRgba().getValue()
          );

      TextLayerSettings textLayerSettings =
          new TextLayerSettings(textStickerConfig);

      float[] position = options.getPosition().getValue();
      cropToImageCordMatrix.mapPoints(position);

      final double rotation = toImageDegrees(options.getRotation().doubleValue());
      final double fontSize = options.getFontSize() * cropScaleValue;
      final double width = options.getMaxWidth() * cropScaleValue;

      textLayerSettings
          .setTransformWithBox(position[X], position[Y], (float) rotation, fontSize, width);

      Boolean flipHorizontally = options.getFlipHorizontally();
      if ((flipHorizontally != null && flipHorizontally) ^ cropIsHorizontalFlipped) {
        textLayerSettings.toggleFlipHorizontal();
      }
      Boolean flipVertically = options.getFlipVertically();
      if (flipVertically != null && flipVertically) {
        textLayerSettings.toggleFlipVertical();
      }

      return textLayerSettings;
    } catch (NoClassDefFoundError err) {
      err.printStackTrace();
    }
    return null;
  }


  /**
   * Converts a sprite angle from radians to degrees relative to the rotated crop. Example: 90
   * degrees with cropRotationValue 90 and no flip gives 0. When flipped, the angle is negated and
   * the already negated crop rotation is added.
   */
  private double toImageDegrees(double angle) {
    return
        cropIsHorizontalFlipped
            ? -Math.toDegrees(angle) + cropRotationValue
            : Math.toDegrees(angle) - cropRotationValue;
  }

  /**
   * Each overload uses a fresh ObjectMapper. A deserialization IOException propagates before
   * parseFile runs, so no settings change.
   */
  public void readJson(File json) throws IOException {
    ObjectMapper mapper = new ObjectMapper();

    parseFile(mapper.readValue(json, PESDKFile.class));
  }

  /**
   * Same flow as the File overload, reading from a stream.
   */
  public void readJson(InputStream json) throws IOException {
    ObjectMapper mapper = new ObjectMapper();

    parseFile(mapper.readValue(json, PESDKFile.class));
  }


  /**
   * Same flow as the File overload, reading from a Reader.
   */
  public void readJson(Reader json) throws IOException {
    ObjectMapper mapper = new ObjectMapper();

    parseFile(mapper.readValue(json, PESDKFile.class));
  }

  /**
   * Same flow as the File overload, parsing the JSON text directly.
   */
  public void readJson(String content) throws IOException {
    ObjectMapper mapper = new ObjectMapper();

    parseFile(mapper.readValue(content, PESDKFile.class));
  }


  /**
   * Same flow as the File overload, parsing JSON bytes.
   */
  public void readJson(byte[] content) throws IOException {
    ObjectMapper mapper = new ObjectMapper();

    parseFile(mapper.readValue(content, PESDKFile.class));
  }


}
