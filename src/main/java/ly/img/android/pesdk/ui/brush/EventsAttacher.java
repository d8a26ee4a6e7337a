package ly.img.android.pesdk.ui.brush;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionBrushToolPanel;

/**
 * Registers the brush tool panel, its colour panel and their titles.
 */
public final class EventsAttacher {

    /**
     * The argument is ignored; the static block below does the registering, once, when the class
     * first initializes.
     */
    public EventsAttacher(SettingsProvider provider) {
    }

    static {
        // Each panel and its title are registered under the same key.
        UiState.registerMode(new PanelOption("imgly_tool_brush", BrushToolPanel.class));
        UiState.registerTool(new LabelOption("imgly_tool_brush", R.string.pesdk_brush_title_name));
        UiState.registerMode(new PanelOption("imgly_tool_brush_color", ColorOptionBrushToolPanel.class));
        UiState.registerTool(new LabelOption("imgly_tool_brush_color", R.string.pesdk_brush_button_color));
    }
}
