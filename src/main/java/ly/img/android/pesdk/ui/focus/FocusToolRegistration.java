/*
 * Registers the focus tool once, when the class initializes: a panel mode and a titled tool entry
 * under one shared key.
 */
package ly.img.android.pesdk.ui.focus;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FocusToolPanel;

/**
 * Registers the focus tool panel and its title.
 */
public final class FocusToolRegistration
{
    /**
     * Only triggers class initialization; the argument is ignored.
     */
    public FocusToolRegistration(SettingsProvider unused) {
    }

    static {
        UiState.registerMode(new PanelOption("imgly_tool_focus", FocusToolPanel.class));
        UiState.registerTool(new LabelOption("imgly_tool_focus", FocusIds.StringIds.pesdk_focus_title_name));    }
}
