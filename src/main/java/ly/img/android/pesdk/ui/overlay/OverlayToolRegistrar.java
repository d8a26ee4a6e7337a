package ly.img.android.pesdk.ui.overlay;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.OverlayToolPanel;

/**
 * Registers the overlay tool panel and its title.
 */
public final class OverlayToolRegistrar {

  /**
   * The constructor does nothing, but creating an instance still triggers the class initializer
   * the first time.
   */
  public OverlayToolRegistrar(SettingsProvider provider) {
  }

  // Registration happens once, when the class is initialized.
  static {
    // The panel and its label are registered under the same key.
    UiState.registerMode(
        new PanelOption("imgly_tool_overlay", OverlayToolPanel.class)
    );

    UiState.registerTool(
        new LabelOption("imgly_tool_overlay", Resources2.StringResources.pesdk_overlay_title_name)
    );
  }
}
