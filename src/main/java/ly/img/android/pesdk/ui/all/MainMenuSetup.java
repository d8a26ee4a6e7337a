/*
 * Registers the main menu with UiState as a panel mode backed by MenuToolPanel and a label, both
 * under the key "imgly_tool_mainmenu". Registration happens once, in the static initializer; the
 * constructor ignores its SettingsProvider, and creating an instance only makes sure the class is
 * initialized.
 */
package ly.img.android.pesdk.ui.all;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class MainMenuSetup {

    public MainMenuSetup(final SettingsProvider settingsProvider) {

    }

    static {
        // Both registrations use the same key string, so a change to one of the two literals must
        // be made to the other as well, or they end up under different keys.
        UiState.registerMode(new PanelOption("imgly_tool_mainmenu", MenuToolPanel.class));
        UiState.registerLabel(new LabelOption("imgly_tool_mainmenu", Resources2.StringIds.pesdk_editor_title_name));
    }

}
