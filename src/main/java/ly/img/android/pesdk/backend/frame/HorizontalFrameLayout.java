/*
 * Lays out a frame whose first and third parts are full-width strips along the top and bottom. The
 * second and fourth parts are columns at the left and right edges, fitted between those strips.
 * Every side is finalSize thick. The columns read the cached strips through getRects and
 * getOuterRects, so the strips are computed before any column.
 */
package ly.img.android.pesdk.backend.frame;

public class HorizontalFrameLayout extends FrameLayout2 {

  private FrameConfig config;

  /**
   * Builds a strip at offsetY across the full width. End caps are added only when both exist, each
   * sized to keep its aspect ratio at height finalSize; otherwise the first and last rects stay
   * empty. Example: width 1000, finalSize 40, a 60x30 left cap and a 20x40 right cap give caps 80
   * and 20 wide, and a middle from x 80 with width 900.
   */
  private FrameRects computeHorizontalRects(FramePart framePart, float offsetY) {
    FrameRects frameRectsA = new FrameRects();

    float leftOffset = 0;
    float lineWidth = bounds.width();

    if (framePart != null && framePart.leftImage != null && framePart.rightImage != null) {
      int minLeftWidthPx = (int) Math.floor(finalSize * framePart.leftImage.getSize().width / framePart.leftImage.getSize().height);
      int minRightWidthPx = (int) Math.floor(finalSize * framePart.rightImage.getSize().width / framePart.rightImage.getSize().height);
      leftOffset = minLeftWidthPx;
      frameRectsA.firstRect = createRect(0, offsetY, minLeftWidthPx, finalSize);
      frameRectsA.lastRect = createRect(bounds.width() - minRightWidthPx, offsetY, minRightWidthPx, finalSize);
      lineWidth -= minLeftWidthPx + minRightWidthPx;
    }

    frameRectsA.middleRect = createRect(leftOffset, offsetY, lineWidth, finalSize);
    return frameRectsA;
  }


  /**
   * Builds a column at offsetX between the strips. Its length is the height minus both strip
   * heights, and cap heights scale by finalSize over the center image's width. Example: height
   * 800, finalSize 40, center width 20 and cap heights 15 and 10 give ratio 2 and caps 30 and 20
   * tall. The first cap starts at y 40, the middle at y 70 with height 670, and the last at y 740.
   */
  private FrameRects computeVerticalRects(FramePart framePart, float offsetX) {
    FrameRects frameRectsBase = getRects();
    FrameRects frameRectsA = getOuterRects();
    FrameRects frameRectsB = new FrameRects();

    if (framePart != null && framePart.centerImage != null) {
      float lineHeight = bounds.height() - frameRectsBase.middleRect.height() - frameRectsA.middleRect.height();

      float sideRatio = finalSize / framePart.centerImage.getSize().width;

      float topOffset = frameRectsBase.middleRect.height();

      if (framePart.leftImage != null && framePart.rightImage != null) {
        int minLeftHeightPx = (int) Math.floor(framePart.leftImage.getSize().height * sideRatio);
        int minRightHeightPx = (int) Math.floor(framePart.rightImage.getSize().height * sideRatio);
        topOffset += minLeftHeightPx;
        lineHeight -= minLeftHeightPx + minRightHeightPx;
        frameRectsB.firstRect = createRect(offsetX, finalSize, finalSize, minLeftHeightPx);
        frameRectsB.lastRect = createRect(offsetX, (bounds.height() - finalSize) - minRightHeightPx, finalSize, minRightHeightPx);
      }

      frameRectsB.middleRect = createRect(offsetX, topOffset, finalSize, lineHeight);
    }

    return frameRectsB;
  }

  public HorizontalFrameLayout(FrameConfig config) {
    this.config = config;
  }


  @Override
  public FrameRects computeRects() {
    return computeHorizontalRects(config.firstPart, 0);
  }

  @Override
  public FrameRects computeStartRects() {
    return computeVerticalRects(config.secondPart, 0);
  }

  @Override
  public FrameRects computeEndRects() {
    // Right column: its left edge sits finalSize in from the right edge, for example 1000 - 40 =
    // 960.
    return computeVerticalRects(config.fourthPart, bounds.width() - finalSize);
  }

  @Override
  public FrameRects computeOuterRects() {
    // Bottom strip: its top is the height minus finalSize, so it sits flush with the bottom edge.
    return computeHorizontalRects(config.thirdPart, bounds.height() - finalSize);
  }

}
