/*
 * Holds one placed particle's frame in the decoration grid, compares particles by that frame
 * alone, and derives the smaller rectangle the particle's image is drawn into.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.rect.MultiRect;

public final class Particle {

  private final MultiRect frame;

  /**
   * Returns a new rectangle from the pool and leaves frame untouched. For example, a frame 120
   * wide loses 12 on each side and becomes 96 wide; its height also loses 24, whatever the height
   * is.
   */
  public final MultiRect getContentFrame() {
    // Inset on every side is a tenth of the frame width.
    float inset = this.frame.getWidth() * 0.1F;
    MultiRect contentFrame = MultiRect.obtainCopy(this.frame);
    contentFrame.setTop(contentFrame.getTop() + inset);
    contentFrame.setLeft(contentFrame.getLeft() + inset);
    contentFrame.setRight(contentFrame.getRight() - inset);
    contentFrame.setBottom(contentFrame.getBottom() - inset);
    Intrinsics.checkNotNullExpressionValue(contentFrame, "MultiRect.obtain(frame).\u2026bottom -= inset\n        }");
    return contentFrame;
  }

  public final MultiRect getFrame() {
    return this.frame;
  }

  /**
   * Two particles are equal exactly when their frames are equal, which matches hashCode using the
   * frame's hash.
   */
  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof Particle) {
        Particle particle = (Particle) other;
        if (Intrinsics.areEqual(this.frame, particle.frame)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    MultiRect frame = this.frame;
    return frame != null ? frame.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "TextDesignParticle(frame=" + this.frame + ")";
  }

  public Particle(MultiRect frame) {
    Intrinsics.checkNotNullParameter(frame, "frame");
    this.frame = frame;
  }
}
