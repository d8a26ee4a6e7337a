/*
 * Registers, once when the class is initialized, five text-tool ids with UiState, giving each id a
 * panel class and a string-resource label, so later lookups by id can find both.
 */
package ly.img.android.pesdk.ui.text;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ColorOptionTextBackgroundToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionTextForegroundToolPanel;
import ly.img.android.pesdk.ui.panels.TextFontOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextToolPanel;

/**
 * This class registers the panels and labels of the text tool in the UiState.
 * <p/>
 * The registration runs once, when the class is loaded.
 */
public final class TextToolRegistry {
    static {
        // Each id goes in twice, once as a PanelOption naming its panel class and once as a
        // LabelOption naming its title string, and both calls use the same id string.
        UiState.register(new PanelOption("imgly_tool_text_background_color", ColorOptionTextBackgroundToolPanel.class));
        UiState.register(new LabelOption("imgly_tool_text_background_color", R.string.pesdk_text_title_backgroundColor));

        UiState.register(new PanelOption("imgly_tool_text_foreground_color", ColorOptionTextForegroundToolPanel.class));
        UiState.register(new LabelOption("imgly_tool_text_foreground_color", R.string.pesdk_text_title_textColor));

        UiState.register(new PanelOption("imgly_tool_text_font", TextFontOptionToolPanel.class));
        UiState.register(new LabelOption("imgly_tool_text_font", R.string.pesdk_text_title_font));

        UiState.register(new PanelOption("imgly_tool_text_options", TextOptionToolPanel.class));
        UiState.register(new LabelOption("imgly_tool_text_options", R.string.pesdk_text_title_options));

        // The top-level text tool id is registered here, after the ids of its color, font and
        // options panels.
        UiState.register(new PanelOption("imgly_tool_text", TextToolPanel.class));
        UiState.register(new LabelOption("imgly_tool_text", R.string.pesdk_text_title_name));
    }

    /**
     * Creating an instance first initializes the class, so the registrations above have run before
     * this constructor's body.
     */
    public TextToolRegistry(SettingsProvider webcamState) {
    }
}
