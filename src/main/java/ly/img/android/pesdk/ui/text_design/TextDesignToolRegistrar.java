package ly.img.android.pesdk.ui.text_design;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextDesignToolPanel;

/**
 * Registrar for primary UI Elements for this:<br>
 * - {@link ly.img.android.pesdk.ui.model.state.UiState}
 */
public final class TextDesignToolRegistrar {
    /**
     * Does no work itself. The static block below runs once, when the class is first initialized,
     * for example by the first construction. Each label is tied to its panel only through the
     * shared id string, so the two ids must stay identical.
     */
    public TextDesignToolRegistrar(SettingsProvider settingsProvider) {
    }

    static {
        /**
         * Register tool "Text Design" options panel
         */
        UiState.registerMode(
                new PanelOption(
                        "imgly_tool_text_design_options",
                        TextDesignOptionToolPanel.class
                )
        );

        /**
         * Register tool "Text Design" options label
         */
        UiState.registerTool(
                new LabelOption("imgly_tool_text_design_options",
                        R.string.pesdk_textDesign_title_options)
        );

        /**
         * Register tool "Text Design" panel
         */
        UiState.registerMode(
                new PanelOption(
                        "imgly_tool_text_design",
                        TextDesignToolPanel.class
                )
        );

        /**
         * Register tool "Text Design" label
         */
        UiState.registerTool(
                new LabelOption("imgly_tool_text_design",
                        R.string.pesdk_textDesign_title_name)
        );
    }

}
