/*
 * Holds the text tool's font, alignment and two colors. Each getter fills an unset field from the
 * UiConfigText that attach fetched, then caches that value. The setters return this so calls can
 * be chained.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;

/**
 * Holds the current text tool state, falling back to the {@link UiConfigText} defaults.
 */
public class UiStateText extends StateModel {
  private String fontId = null;
  /**
   * This stays null until attach runs, so a getter called earlier on an unset field throws
   * NullPointerException.
   */
  private UiConfigText config = null;
  private Integer color = null;
  private Integer secondaryColor = null;
  private Paint.Align align = null;

  public String getFontId() {
    if (fontId == null) {
      // Once the default is cached, later changes to the config default are not seen unless a
      // setter stores null again.
      fontId = config.getDefaultFont();
    }
    return fontId;
  }

  public UiStateText setAlign(Paint.Align align) {
    // Passing null clears the override, so the next getAlign reloads the config default.
    this.align = align;
    return this;
  }

  public UiStateText setSecondaryColor(Integer secondaryColor) {
    this.secondaryColor = secondaryColor;
    return this;
  }

  public UiStateText setFontId(String fontId) {
    this.fontId = fontId;
    return this;
  }

  @Override
  protected void attach(StateManager2 stateManager) {
    config = stateManager.getSettings(UiConfigText.class);
  }

  public Paint.Align getAlign() {
    if (align == null) {
      align = config.getTextAlign();
    }
    return align;
  }

  public UiStateText setColor(Integer color) {
    this.color = color;
    return this;
  }

  public int getColor() {
    if (color == null) {
      color = config.getDefaultTextColor();
    }
    return color;
  }

  public int getSecondaryColor() {
    if (secondaryColor == null) {
      secondaryColor = config.getDefaultTextBackgroundColor();
    }
    return secondaryColor;
  }
}
