/*
 * Splits the words into three lines and lays them out as a pair of stacked lines beside a single
 * line, filling the layout width. With orientation left, the first two split lines form the pair
 * on the left and the third sits to its right. With orientation right, the first split line is the
 * single on the left and the other two stack to its right. Each line is measured at size 1000 and
 * fitted with ShadowGeometry, and the frames and layout height come from those fitted sizes.
 */
package ly.img.android.pesdk.backend.text_design.layout.split;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.measure.TextMeasurer;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.ShadowGeometry;
import ly.img.android.pesdk.backend.text_design.size.TextDesignElement;
import ly.img.android.pesdk.scale.MathKt;

public final class ThreeLineLayout extends BaseTextLayout {

  private Orientation orientation;
  /**
   * Public static ratios shared by every instance: the horizontal gap as a fraction of the layout
   * width, and the vertical gap between the stacked lines.
   */
  public static float spacingRatio = 0.02f;
  public static float lineGapRatio;
  public static final Companion Companion = new Companion(null);

  static {
    spacingRatio = 0.02f;
    lineGapRatio = 0.05f;
  }

  public static final class Companion {
    private Companion() {

    }

    public Companion(DefaultConstructorMarker marker) {this();
    }
  }

  public enum Orientation {
    right,
    left
  }

  public ThreeLineLayout(WordList words, float size, TextDesignAttributes attributes, Orientation orientation) {
    super(words, size, attributes);
    Intrinsics.checkParameterIsNotNull(words, "words");
    Intrinsics.checkParameterIsNotNull(attributes, "attributes");
    Intrinsics.checkParameterIsNotNull(orientation, "orientation");
    this.orientation = orientation;
  }

  protected List<TextDesignElement> createElements() {
    // An empty word list gives no elements. Otherwise splitIntoLines(3) must yield at least three
    // entries for the get calls below.
    if (getWords().size() <= 0) {
      return new ArrayList<>();
    } else {


      List<String> lines = this.getWords().splitIntoLines(3);

      String[] tempLines;
      // swaps or not the split
      switch (this.orientation) {
        case left:
          tempLines = new String[]{lines.get(0), lines.get(1), lines.get(2)};
          break;
        case right:
          tempLines = new String[]{lines.get(1), lines.get(2), lines.get(0)};
          break;
        default:
          // Will never happen
          throw new NoWhenBranchMatchedException();
      }

      TextMeasurer measurer = new TextMeasurer(getAttributes().getFont());

      MultiRect[] rects = new MultiRect[tempLines.length];
      for (int i = 0, length = rects.length; i < length; i++) {
        rects[i] = TextMeasurer.measure$default(measurer, tempLines[i], 1000.0f, null, 0.0f, null, 28, null);
      }

      // First we fit the two stacked lines
      float maxGap = 1000.0f * lineGapRatio;
      // The pair is fitted into 1000 minus the gap, which is 950 with the default 0.05. Entries 0
      // and 1 are then read as the first stacked line's width and height, and entries 2 and 3 as
      // the second's.
      float[] pairSize = ShadowGeometry.Companion.computeShadowOffsetY(1000.0f - maxGap, rects[0].getWidth(), rects[0].getHeight(), rects[1].getWidth(), rects[1].getHeight());

      // We now fit the pair and the single line into the bounds width
      float[] singleSize = ShadowGeometry.Companion.computeShadowOffsetX(getSize().getWidth() - (getSize().getWidth() * spacingRatio), pairSize[0], 1000.0f, rects[2].getWidth(),
          rects[2].getHeight());

      // Scale both lines
      MathKt.scaleInPlace(pairSize, singleSize[0] / pairSize[0]);

      // After scaling, the pair is as wide as singleSize[0], and singleSize[2] and [3] are the
      // single line's width and height. In a 500-wide layout the gap is 10, so with left
      // orientation and a pair 300 wide the single line starts at 310.
      float pairStartX;
      float singleStartX;

      switch (this.orientation) {
        case left:
          pairStartX = 0.0f;
          singleStartX = singleSize[0] + pairStartX + (getSize().getWidth() * spacingRatio);
          break;
        case right:
          singleStartX = 0.0f;
          pairStartX = singleSize[2] + singleStartX + (getSize().getWidth() * spacingRatio);
          break;
        default:
          throw new NoWhenBranchMatchedException();
      }
      MultiRect firstFrame = MultiRect.obtain();
      firstFrame.setLeft(pairStartX);
      firstFrame.setTop(0.0f);
      firstFrame.setRight(firstFrame.getLeft() + pairSize[0]);
      firstFrame.setBottom(firstFrame.getTop() + pairSize[1]);

      MultiRect secondFrame = MultiRect.obtain();
      secondFrame.setLeft(pairStartX);
      // The second stacked line sits below the first by lineGapRatio times singleSize[1].
      secondFrame.setTop(pairSize[1] + (singleSize[1] * lineGapRatio));
      secondFrame.setRight(secondFrame.getLeft() + pairSize[2]);
      secondFrame.setBottom(secondFrame.getTop() + pairSize[3]);

      MultiRect singleFrame = MultiRect.obtain();
      singleFrame.setLeft(singleStartX);
      singleFrame.setTop(0.0f);
      singleFrame.setRight(singleFrame.getLeft() + singleSize[2]);
      singleFrame.setBottom(singleFrame.getTop() + singleSize[3]);

      MultiRect[] frames = new MultiRect[]{firstFrame, secondFrame, singleFrame};


      // Height is singleSize[1] plus the same gap; for example, 400 becomes 420 with the default
      // ratio.
      getSize().setHeight(singleSize[1] + (singleSize[1] * lineGapRatio));

      ArrayList elements = new ArrayList(3);

      for (int i = 0; i < 3; i++) {
        // Elements follow the order of tempLines, so index 2 is always the single line whatever
        // the orientation.
        elements.add(new TextDesignElement(tempLines[i], frames[i], getAttributes().getFont(), 0.0f, true, 8, null));
      }
      return (List) elements;
    }
  }
}
