/*
 * Registers the filter tool once, when the class initializes: a panel mode and a titled tool entry
 * under one shared key.
 */
package ly.img.android.pesdk.ui.filter;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FilterToolPanel;

/**
 * Registers the filter tool panel and its title.
 */
public final class FilterToolRegistration
{
    /**
     * Only triggers class initialization; the argument is ignored.
     */
    public FilterToolRegistration(SettingsProvider unused) {
    }

    static {
        UiState.registerMode(new PanelOption("imgly_tool_filter", FilterToolPanel.class));
        UiState.registerTool(new LabelOption("imgly_tool_filter", FilterIds.StringIds.pesdk_filter_title_name));    }
}
