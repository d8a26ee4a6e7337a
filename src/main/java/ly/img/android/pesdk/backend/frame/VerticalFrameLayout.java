/*
 * Mirror of the horizontal layout. The second and fourth parts are full-height columns on the left
 * and right, and the first and third parts are strips along the top and bottom, fitted between the
 * columns. The strips read the cached columns through getStartRects and getEndRects. Inside
 * computeVerticalRects, offsetX is the strip's y, while lineHeight and topOffset measure along x.
 */
package ly.img.android.pesdk.backend.frame;

public class VerticalFrameLayout extends FrameLayout2 {

  private FrameConfig config;

  /**
   * Strip length is the width minus both column widths, and cap widths scale by finalSize over the
   * center image's width. Example: width 1000, finalSize 40, center width 20 and cap widths 15 and
   * 10 give ratio 2 and caps 30 and 20 wide. The first cap starts at x 40, the middle at x 70 with
   * width 870, and the last at x 940.
   */
  private FrameRects computeVerticalRects(FramePart framePart, float offsetX) {
    FrameRects frameRectsA = new FrameRects();
    FrameRects frameRectsBase = getStartRects();
    FrameRects frameRectsB = getEndRects();

    if (framePart != null && framePart.centerImage != null) {
      float lineHeight = bounds.width() - frameRectsBase.middleRect.width() - frameRectsB.middleRect.width();

      float sideRatio = finalSize / framePart.centerImage.getSize().width;

      float topOffset = frameRectsBase.middleRect.width();

      if (framePart.leftImage != null && framePart.rightImage != null) {
        int minLeftHeightPx = (int) Math.floor(framePart.leftImage.getSize().width * sideRatio);
        int minRightHeightPx = (int) Math.floor(framePart.rightImage.getSize().width * sideRatio);
        topOffset += minLeftHeightPx;
        lineHeight -= minLeftHeightPx + minRightHeightPx;
        frameRectsA.firstRect = createRect(frameRectsBase.middleRect.width(), offsetX, minLeftHeightPx, finalSize);
        frameRectsA.lastRect = createRect((bounds.width() - finalSize) - minRightHeightPx, offsetX, minRightHeightPx, finalSize);
      }

      frameRectsA.middleRect = createRect(topOffset, offsetX, lineHeight, finalSize);
    }

    return frameRectsA;
  }

  /**
   * Builds a full-height column at offsetX. With both caps present, each cap keeps its aspect
   * ratio at width finalSize: a 20x60 cap at finalSize 40 is floor(40 * 60 / 20) = 120 tall.
   * Without both caps, the first and last rects stay empty.
   */
  private FrameRects computeHorizontalRects(FramePart framePart, float offsetX) {
    FrameRects frameRects = new FrameRects();

    float topOffset = 0;
    float lineHeight = bounds.height();

    if (framePart != null && framePart.leftImage != null && framePart.rightImage != null) {
      int minLeftHeightPx = (int) Math.floor(finalSize * framePart.leftImage.getSize().height / framePart.leftImage.getSize().width);
      int minRightHeightPx = (int) Math.floor(finalSize * framePart.rightImage.getSize().height / framePart.rightImage.getSize().width);
      topOffset = minLeftHeightPx;
      frameRects.firstRect = createRect(offsetX, 0, finalSize, minLeftHeightPx);
      frameRects.lastRect = createRect(offsetX, bounds.height() - minRightHeightPx, finalSize, minRightHeightPx);
      lineHeight -= minLeftHeightPx + minRightHeightPx;
    }

    frameRects.middleRect = createRect(offsetX, topOffset, finalSize, lineHeight);
    return frameRects;
  }


  public VerticalFrameLayout(FrameConfig config) {
    this.config = config;
  }


  @Override
  public FrameRects computeRects() {
    return computeVerticalRects(config.firstPart, 0);
  }

  @Override
  public FrameRects computeStartRects() {
    return computeHorizontalRects(config.secondPart, 0);
  }

  @Override
  public FrameRects computeEndRects() {
    return computeHorizontalRects(config.fourthPart, bounds.width() - finalSize);
  }

  @Override
  public FrameRects computeOuterRects() {
    // Bottom strip: its y is the height minus finalSize, so it sits flush with the bottom edge
    // between the two columns.
    return computeVerticalRects(config.thirdPart, bounds.height() - finalSize);
  }
}
