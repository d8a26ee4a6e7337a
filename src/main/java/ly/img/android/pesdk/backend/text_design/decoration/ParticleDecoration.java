/*
 * Scatters particle images in the margins around the inner area of a decoration. draw works in a
 * 1000 by 1000 grid: it marks the inner area left after the insets, then tries random rectangular
 * frames that lie inside the grid. It keeps only frames that miss both the inner area and every
 * earlier particle. Each kept frame's content rectangle is scaled to the canvas, and an image
 * picked at random is drawn there with a random alpha. Subclasses supply only the image list and
 * the size settings.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;
import kotlin.math.MathKt;
import kotlin.ranges.IntRange;
import kotlin.reflect.KProperty;
import kotlin.LazyThreadSafetyMode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.random.LcgRandom;
import ly.img.android.pesdk.backend.text_design.size.SizeValue;
import ly.img.android.pesdk.scale.DrawUtils;
import ly.img.android.pesdk.scale.ScaleMode;

/**
 * Decoration that scatters randomly picked particle images around the text area.
 */
public class ParticleDecoration implements DecorationRenderer {

  static final KProperty[] delegatedProperties;
  public static final Companion Companion;
  /**
   * Pool that each particle's image is picked from. draw throws if it is empty.
   */
  private final List<ImageSource> images;
  /**
   * Half of a particle's size, relative to the drawing width.
   */
  private final float spacingFraction;
  /**
   * Maximum number of particles to draw.
   */
  private final int particleCount;
  /**
   * Lazy Paint from ParticlePaint, built on first use without synchronization and shared by every
   * draw of this instance. Its alpha is changed for each particle.
   */
  private final Lazy paintLazy;

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Linear check of frame against every particle kept so far. An empty list counts as free space.
   */
  private final boolean isSpaceFree(List<Particle> particles, MultiRect frame) {
    Iterator<Particle> iterator = particles.iterator();

    boolean free;
    do {
      if (!iterator.hasNext()) {
        free = true;
        break;
      }

      Particle particle = iterator.next();
      if (frame.intersect((RectF) particle.getFrame())) {
        free = false;
        break;
      }
    } while(true);

    return free;
  }

  public final Paint getPaint() {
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
    // Fails before any rectangle is taken from the pool, since pick needs at least one image.
    if (this.images.isEmpty()) {
      throw new RuntimeException("Images are empty!");
    } else {
      // The layout is computed in grid units and scaled to the canvas only when drawing.
      int precision = 1000;
      MultiRect area = MultiRect.obtainAt(0.0F, 0.0F, precision, precision);
      // Vertical insets are multiplied by the aspect ratio and rounded to whole units. For
      // example, a relative top of 0.1 with aspect ratio 2 moves the top of the area to 200.
      area.setTop(area.getTop() + MathKt.roundToInt(relativeInsets.getTop() * (float) precision * size.getAspectRatio()));
      area.setLeft(area.getLeft() + MathKt.roundToInt(relativeInsets.getLeft() * (float) precision));
      area.setRight(area.getRight() - MathKt.roundToInt(relativeInsets.getRight() * (float) precision));
      area.setBottom(area.getBottom() - MathKt.roundToInt(relativeInsets.getBottom() * (float) precision * size.getAspectRatio()));
      List<Particle> particles = new ArrayList<>();

      // All particles together get at most "precision" placement attempts.
      int attempts = 0;
      int count = 0;
      // The loop ends when particleCount frames are kept or the attempts run out, so fewer
      // particles than asked for may be drawn.
      while (count < this.particleCount) {
         if (attempts >= precision) {
            break;
         }
         attempts++;
         // Half sizes in grid units. A spacingFraction of 0.06 gives 60, so frames are 120 wide.
         // The half height is the same value times the aspect ratio.
         int size2 = MathKt.roundToInt(this.spacingFraction * (float) precision);
         int size2YPx = MathKt.roundToInt(this.spacingFraction * (float) precision * size.getAspectRatio());
         // Centers come from inclusive ranges that keep the frame inside the grid; with a half
         // width of 60, cx lies in 60..940. Each attempt takes two values from pseudoRandom, and
         // later each particle takes an image and an alpha. That order fixes the layout for a
         // given generator state.
         int cx = pseudoRandom.nextInt((new IntRange(size2, precision - size2)));
         int cy = pseudoRandom.nextInt((new IntRange(size2YPx, precision - size2YPx)));
         MultiRect frame = MultiRect.obtainAt((float) (cx - size2), (float) (cy - size2YPx), (float) (cx + size2), (float) (cy + size2YPx));
         // A frame is kept only if it misses the inner area, so particles land in the inset
         // margins.
         if (!frame.intersect((RectF) area)) {
            Intrinsics.checkNotNullExpressionValue(frame, "frame");
            if (this.isSpaceFree(particles, frame)) {
               particles.add(new Particle(frame));
               count++;
            }
         }
      }

      DrawUtils.setAlpha(this.getPaint(), alpha);
      canvas.save();
      Iterator<Particle> iterator = particles.iterator();

      while(iterator.hasNext()) {
         Particle particle = iterator.next();
         ImageSource source = pseudoRandom.pick(this.images);
         // Each particle gets its own alpha from 140 to 230, set after the alpha applied above.
         this.getPaint().setAlpha(pseudoRandom.nextInt((new IntRange(140, 230))));
         // The content frame is scaled from grid units to pixels. For example, a width of 500
         // gives a horizontal factor of 0.5.
         MultiRect frame = particle.getContentFrame().scaleXY(size.getWidth() / precision, size.getHeight() / precision);
         Intrinsics.checkNotNullExpressionValue(frame, "particle.contentFrame.sc\u2026 size.height / PRECISION)");
         DrawUtils.drawImage(canvas, source, frame, this.getPaint(), ScaleMode.FIT, null, 16, null);
         frame.recycle();
      }

      canvas.restore();
   }
  }

  public ParticleDecoration(List<? extends ImageSource> images, float spacingFraction, int particleCount) {
    Intrinsics.checkNotNullParameter(images, "images");
    this.images = (List<ImageSource>) images;
    this.spacingFraction = spacingFraction;
    this.particleCount = particleCount;
    this.paintLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, ParticlePaint.INSTANCE);
  }

  // Each set bit of defaults replaces the matching argument by its default value.
  public ParticleDecoration(List images, float spacingFraction, int particleCount, int defaults, DefaultConstructorMarker marker) {
    // Mask bit 2 gives a spacing fraction of 0.04 and bit 4 a count of 50. Bit 1 is not read, so
    // images is always taken as passed.
    this(images, (defaults & 2) != 0 ? 0.04F : spacingFraction, (defaults & 4) != 0 ? 50 : particleCount);
  }

  static {
    KProperty[] properties = new KProperty[1];
    properties[0] = (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ParticleDecoration.class), "paint", "getPaint()Landroid/graphics/Paint;"));
    delegatedProperties = properties;
    Companion = new Companion((DefaultConstructorMarker) null);
  }
}
