/*
 * When the class initializes, its static block registers the adjustment tool's panel option and
 * its title label with UiState, both under the key "imgly_tool_adjustment".
 */
package ly.img.android.pesdk.ui.adjustment;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.adjustment.res.AdjustmentStringIds;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

/**
 * Registers the adjustment tool panel and its title.
 */
public final class EditorStateBinder {

    /**
     * The provider is ignored; constructing an instance initializes the class, which runs the
     * static registrations only once.
     */
    public EditorStateBinder(SettingsProvider unused) {
    }

    static {
        // The panel option and the label option below use the same key string.
        UiState.registerMode(new PanelOption("imgly_tool_adjustment", AdjustmentToolPanel.class));
        UiState.registerTool(new LabelOption("imgly_tool_adjustment", AdjustmentStringIds.pesdk_adjustments_title_name));
    }
}
