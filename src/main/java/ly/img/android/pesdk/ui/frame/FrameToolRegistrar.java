/*
 * Registers two frame panels with UiState when this class is initialized, at most once per class
 * loader. For each id it first calls registerMode with a PanelOption pairing the id with a panel
 * class, then registerTool with a LabelOption pairing the same id with a title string id from
 * ResourceIds. The constructor accepts a SettingsProvider, but its body does nothing.
 */
package ly.img.android.pesdk.ui.frame;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;

public final class FrameToolRegistrar {
    //======================================================================================================================
    // STATIC INITIALIZER
    //======================================================================================================================
    static {
        UiState.registerMode(new PanelOption("imgly_tool_frame", FrameOptionToolPanel.class));
        // pesdk_frame_title_options is a blank final, so reading it initializes
        // ResourceIds.StringIds first, and its static block has set the value before it is passed
        // here.
        UiState.registerTool(new LabelOption("imgly_tool_frame", ResourceIds.StringIds.pesdk_frame_title_options));
        UiState.registerMode(new PanelOption("imgly_tool_frame_replacement", FrameToolPanel.class));
        UiState.registerTool(new LabelOption("imgly_tool_frame_replacement", ResourceIds.StringIds.pesdk_frame_title_name));
    }

    //======================================================================================================================
    // CONSTRUCTOR
    //======================================================================================================================
    public FrameToolRegistrar(SettingsProvider settingsProvider) {
    }
}
