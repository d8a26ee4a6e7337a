/*
 * Bundles the result of laying out a text design, namely its rows, relative insets, scale,
 * decoration renderer and line spacing. calculateSize derives the total size from these: it sums
 * the row heights and adds scaled gaps and the top and bottom insets.
 */
package ly.img.android.pesdk.backend.text_design.size;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.decoration.DecorationRenderer;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;

public final class TextDesignLayout {

  public final MultiRect getRelativeInsets() {
    return this.relativeInsets;
  }

  public final float getScale() {
    return this.scale;
  }

  public final List<BaseTextLayout> getRows() {
    return this.rows;
  }

 public final DecorationRenderer getLayoutInfo() {
   return this.layoutInfo;
 }

  /**
   * @return The size of the whole layout: all rows, the gaps between them and the insets.
   */
  public final SizeValue calculateSize() {
    // There is one gap between each pair of rows. With no rows, gapCount is 0, so the gap term
    // below adds nothing.
    int gapCount = Math.max(0, this.rows.size() - 1);
    float rowsHeight = 0.0F;

    for (BaseTextLayout row : this.rows) {
      rowsHeight = row.getSize().getHeight() + rowsHeight;
    }

    // Example: three rows of height 20, scale 1 and lineSpacing 100 give 2 gaps, so 2*1*100 + 60 =
    // 260.
    float contentHeight = gapCount * this.scale * this.lineSpacing + rowsHeight;

    // Relative insets are multiplied by lineSpacing; top 0.1 and bottom 0.1 with lineSpacing 100
    // become 10 each.
    RectF insetsRect = new RectF(
        this.relativeInsets.getLeft() * this.lineSpacing,
        this.relativeInsets.getTop() * this.lineSpacing,
        this.relativeInsets.getRight() * this.lineSpacing,
        this.relativeInsets.getBottom() * this.lineSpacing);
    float lineSpacing = this.lineSpacing;


    // The first component is lineSpacing unchanged; only the top and bottom insets add to the
    // second. With the example above, the result is 100 and 280.
    return new SizeValue(lineSpacing,
        contentHeight + (insetsRect.bottom + insetsRect.top));
  }

  private final String text;

  private final ArrayList<WordList> lines;

  private final MultiRect relativeInsets;
  private float scale;

 private final List<BaseTextLayout> rows;

 private DecorationRenderer layoutInfo;
  private final float lineSpacing;

 public TextDesignLayout(String text, ArrayList<WordList> lines, MultiRect relativeInsets, float scale, List<BaseTextLayout> rows, DecorationRenderer layoutInfo, float lineSpacing) {
    this.text = text;
    this.lines = lines;
    this.relativeInsets = relativeInsets;
    this.scale = scale;
    this.rows = rows;
    this.layoutInfo = layoutInfo;
    this.lineSpacing = lineSpacing;
 }
}
