package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.util.ImageBlender;

/**
 * The Model to identify an Brush-Mode-Color button inside of an option list.
 */
public class BrushColorItem extends BrushOptionItem {
  private int colorIndex;
  private ImageBlender colorRenderer;

  /**
   * Constructor.
   *
   * @param titleResID The string resource for the title of the {@link BrushColorItem}'s
   * @param colorIndex Specifies the color index of the color item.
   */
  public BrushColorItem(int titleResID, int colorIndex) {
    // The color button's identity is the title resource of the color button.
    super(titleResID, R.string.pesdk_brush_button_color);
    this.colorIndex = colorIndex;
    // The renderer is built once, from a background and a fill drawable.
    colorRenderer = new ImageBlender(
        ImageSource.create(R.drawable.imgly_icon_option_selected_brush_color_bg),
        ImageSource.create(R.drawable.imgly_icon_option_selected_brush_color_fill)
    );
  }

  public void setColorIndex(int colorIndex) {
    // Takes effect on the next thumbnail request.
    this.colorIndex = colorIndex;
  }

  @Override
  public Bitmap getThumbnail(int height) {
    // The height is ignored; the thumbnail comes from blending with the current color index.
    return colorRenderer.blend(colorIndex);
  }

  /**
   * The color options are not selectable.
   *
   * @return Return always false.
   */
  @Override
  public boolean isSelectable() {
    return false;
  }

  /**
   * The thumbnail is rendered from the color, so there is no image resource.
   *
   * @return Always false.
   */
  @Override
  public boolean hasImageResource() {
    return false;
  }

  /**
   * The thumbnail is rendered from the current color, the size argument is a dummy value.
   *
   * @return The color thumbnail
   */
  @Override
  public Bitmap getDefaultThumbnail() {
    return getThumbnail(1);
  }

}
