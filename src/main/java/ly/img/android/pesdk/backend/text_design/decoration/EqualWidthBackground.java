/*
 * Draws a text design background as up to four images, one in a strip along each edge of the
 * drawing area, each strip covering a set share of one inset. draw converts the width-relative
 * insets into absolute sizes. For each edge that has an image, it resets one reusable rectangle to
 * the full area, moves a single side and draws the image centered there with a lazily created
 * Paint. The static BACKGROUNDS array holds four preset combinations, reachable through
 * getBackgrounds or the Companion.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import kotlin.LazyThreadSafetyMode;

import android.graphics.Canvas;
import android.graphics.Paint;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.random.LcgRandom;
import ly.img.android.pesdk.backend.text_design.TextDesignIds.DrawableIds;
import ly.img.android.pesdk.backend.text_design.size.SizeValue;
import ly.img.android.pesdk.scale.DrawUtils;
import ly.img.android.pesdk.scale.ScaleMode;

/**
 * Represents a TextDesign background image.
 */
public final class EqualWidthBackground implements DecorationRenderer {

  static final KProperty[] delegatedProperties;
  public static final Companion Companion;
  /**
   * Built once in the static block. getBackgrounds returns this same array rather than a copy, so
   * any write to it is seen by every caller.
   */
  private static final EqualWidthBackground[] BACKGROUNDS;
  /**
   * Created with LazyThreadSafetyMode.NONE, so the Paint is built on the first getPaint without
   * synchronization and then reused by every draw of this instance.
   */
  private final Lazy paintLazy;
  /**
   * Drawn in the strip along the top edge of the draw area.
   */
  private final ImageSource leftImage;
  /**
   * Drawn in the strip along the left edge of the draw area.
   */
  private final ImageSource topImage;
  /**
   * Drawn in the strip along the right edge of the draw area.
   */
  private final ImageSource rightImage;
  /**
   * Drawn in the strip along the bottom edge of the draw area.
   */
  private final ImageSource bottomImage;
  /**
   * Part of the top inset that the strip of {@link #leftImage} covers.
   */
  private final float leftFillRate;
  /**
   * Part of the left inset that the strip of {@link #topImage} covers.
   */
  private final float topFillRate;
  /**
   * Part of the right inset that the strip of {@link #rightImage} covers.
   */
  private final float rightFillRate;
  /**
   * Part of the bottom inset that the strip of {@link #bottomImage} covers.
   */
  private final float bottomFillRate;

  public static final class Companion {
    private Companion() {
    }

    public final EqualWidthBackground[] getBackgrounds() {
      return EqualWidthBackground.getBackgrounds();
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public static final EqualWidthBackground[] getBackgrounds() {
    return BACKGROUNDS;
  }

  private final Paint getPaint() {
    Lazy lazy = this.paintLazy;
    KProperty property = delegatedProperties[0];
    return (Paint) lazy.getValue();
  }

  @Override
  public void draw(Canvas canvas, SizeValue size, MultiRect relativeInsets, int alpha, LcgRandom pseudoRandom) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    Intrinsics.checkNotNullParameter(size, "size");
    Intrinsics.checkNotNullParameter(relativeInsets, "relativeInsets");
    Intrinsics.checkNotNullParameter(pseudoRandom, "pseudoRandom");
    // Every inset is relative to the width, so all four are scaled by the width. For example,
    // width 1000 and a relative top of 0.1 give an absolute top of 100.
    MultiRect absoluteInsets = MultiRect.obtainCopy(relativeInsets).scaleSize(size.getWidth());
    // Full area in local coordinates, from the origin to width by height. Every strip starts as a
    // copy of it.
    MultiRect drawArea = MultiRect.obtainAt(0.0F, 0.0F, size.getWidth(), size.getHeight());
    // Alpha is set once on the shared paint and applies to all four strips. It stays on the paint
    // after draw returns.
    DrawUtils.setAlpha(this.getPaint(), alpha);
    // One pooled rectangle is reused for all strips. The copyFrom before each edge discards the
    // changes made for the previous edge.
    MultiRect drawRectDummy = MultiRect.obtain();
    ImageSource image = this.leftImage;
    // A null image skips only its own strip. The other edges are drawn as usual.
    if (image != null) {
      Paint paint = this.getPaint();
      ScaleMode scaleMode = ScaleMode.CENTER;
      drawRectDummy.copyFrom(drawArea);
      Intrinsics.checkNotNullExpressionValue(drawArea, "drawArea");
      float top = drawArea.getTop();
      Intrinsics.checkNotNullExpressionValue(absoluteInsets, "absoluteInsets");
      // Only the bottom moves, giving a full-width strip at the top. For example, a top inset of
      // 100 with rate 0.8 gives a strip from 0 to 80.
      drawRectDummy.setBottom(top + absoluteInsets.getTop() * this.leftFillRate);
      Intrinsics.checkNotNullExpressionValue(drawRectDummy, "drawRectDummy.apply {\n  …eFillRate\n              }");
      DrawUtils.drawImage(canvas, image, drawRectDummy, paint, scaleMode, null, 16, null);
    }

    ImageSource otherImage = this.topImage;
    if (otherImage != null) {
      Paint paint = this.getPaint();
      ScaleMode scaleMode = ScaleMode.CENTER;
      drawRectDummy.copyFrom(drawArea);
      Intrinsics.checkNotNullExpressionValue(drawArea, "drawArea");
      float left = drawArea.getLeft();
      Intrinsics.checkNotNullExpressionValue(absoluteInsets, "absoluteInsets");
      // Full-height strip at the left, as wide as the left inset times topFillRate.
      drawRectDummy.setRight(left + absoluteInsets.getLeft() * this.topFillRate);
      Intrinsics.checkNotNullExpressionValue(drawRectDummy, "drawRectDummy.apply {\n  …eFillRate\n              }");
      DrawUtils.drawImage(canvas, otherImage, drawRectDummy, paint, scaleMode, null, 16, null);
    }

    image = this.rightImage;
    if (image != null) {
      Paint paint = this.getPaint();
      ScaleMode scaleMode = ScaleMode.CENTER;
      drawRectDummy.copyFrom(drawArea);
      Intrinsics.checkNotNullExpressionValue(drawArea, "drawArea");
      float right = drawArea.getRight();
      Intrinsics.checkNotNullExpressionValue(absoluteInsets, "absoluteInsets");
      // The strip reaches inward from the right edge by the right inset times rightFillRate. For
      // example, width 1000, right inset 60 and rate 0.6 put its left side at 964.
      drawRectDummy.setLeft(right - absoluteInsets.getRight() * this.rightFillRate);
      Intrinsics.checkNotNullExpressionValue(drawRectDummy, "drawRectDummy.apply {\n  …eFillRate\n              }");
      DrawUtils.drawImage(canvas, image, drawRectDummy, paint, scaleMode, null, 16, null);
    }

    otherImage = this.bottomImage;
    if (otherImage != null) {
      Paint paint = this.getPaint();
      ScaleMode scaleMode = ScaleMode.CENTER;
      drawRectDummy.copyFrom(drawArea);
      Intrinsics.checkNotNullExpressionValue(drawArea, "drawArea");
      float bottom = drawArea.getBottom();
      Intrinsics.checkNotNullExpressionValue(absoluteInsets, "absoluteInsets");
      // Full-width strip rising from the bottom edge by the bottom inset times bottomFillRate.
      drawRectDummy.setTop(bottom - absoluteInsets.getBottom() * this.bottomFillRate);
      Intrinsics.checkNotNullExpressionValue(drawRectDummy, "drawRectDummy.apply {\n  …eFillRate\n              }");
      DrawUtils.drawImage(canvas, otherImage, drawRectDummy, paint, scaleMode, null, 16, null);
    }

    // The three pooled rectangles are returned only after the last strip, because every strip
    // reads absoluteInsets and drawArea.
    absoluteInsets.recycle();
    drawRectDummy.recycle();
    drawArea.recycle();
  }

  public EqualWidthBackground() {
    // Mask 255 sets all eight bits, so every image is null and every fill rate is 1.0. With no
    // images, draw paints nothing.
    this(null, null, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 255, null);
  }

  public EqualWidthBackground(ImageSource leftImage, ImageSource topImage, ImageSource rightImage, ImageSource bottomImage, float leftFillRate, float topFillRate, float rightFillRate, float bottomFillRate) {
    this.leftImage = leftImage;
    this.topImage = topImage;
    this.rightImage = rightImage;
    this.bottomImage = bottomImage;
    this.leftFillRate = leftFillRate;
    this.topFillRate = topFillRate;
    this.rightFillRate = rightFillRate;
    this.bottomFillRate = bottomFillRate;
    this.paintLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) BackgroundPaint.INSTANCE);
  }

  // Each set bit of defaults replaces the matching argument by its default value.
  public EqualWidthBackground(ImageSource leftImage, ImageSource topImage, ImageSource rightImage, ImageSource bottomImage, float leftFillRate, float topFillRate, float rightFillRate, float bottomFillRate, int defaults, DefaultConstructorMarker marker) {
    // For example, mask 17 (bits 1 and 16) forces a null leftImage and a leftFillRate of 1.0,
    // whatever values were passed.
    this((defaults & 1) != 0 ? null : leftImage,
        (defaults & 2) != 0 ? null : topImage,
        (defaults & 4) != 0 ? null : rightImage,
        (defaults & 8) != 0 ? null : bottomImage,
        (defaults & 16) != 0 ? 1.0F : leftFillRate,
        (defaults & 32) != 0 ? 1.0F : topFillRate,
        (defaults & 64) != 0 ? 1.0F : rightFillRate,
        (defaults & 128) != 0 ? 1.0F : bottomFillRate);
  }

  static {
    KProperty[] properties = new KProperty[1];
    properties[0] = (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EqualWidthBackground.class), "paint", "getPaint()Landroid/graphics/Paint;"));
    delegatedProperties = properties;
    Companion = new Companion((DefaultConstructorMarker) null);
    // Four presets. The second passes mask 17, so its left image stays null and its 0.0 left rate
    // becomes 1.0. The third passes 102 (bits 2, 4, 32 and 64), so its top and right images are
    // null and their rates become 1.0. The first, second and fourth presets reuse one image for
    // both the top and right strips.
    BACKGROUNDS = new EqualWidthBackground[]{new EqualWidthBackground(ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background1_1), ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background1_2), ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background1_2), ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background1_3), 0.8F, 0.6F, 0.6F, 0.8F), new EqualWidthBackground((ImageSource) null, ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background2_1), ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background2_1), ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background2_2), 0.0F, 0.6F, 0.6F, 0.6F, 17, (DefaultConstructorMarker) null), new EqualWidthBackground(ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background3_1), (ImageSource) null, (ImageSource) null, ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background3_2), 0.6F, 0.0F, 0.0F, 0.6F, 102, (DefaultConstructorMarker) null), new EqualWidthBackground(ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background4_1), ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background4_3), ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background4_3), ImageSource.create(DrawableIds.imgly_xib_image_text_design_equal_width_background4_2), 0.1F, 0.6F, 0.6F, 0.6F)};
  }
}
