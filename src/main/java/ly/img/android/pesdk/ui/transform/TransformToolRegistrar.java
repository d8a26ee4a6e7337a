/*
 * Registers the transform tool with UiState when the class is initialized: a panel option binding
 * the id "imgly_tool_transform" to TransformToolPanel, and a label option binding the same id to
 * the transform title string.
 */
package ly.img.android.pesdk.ui.transform;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;

/**
 * Registrar for primary UI Elements for this:<br>
 * - {@link ly.img.android.pesdk.ui.model.state.UiState}
 */
public final class TransformToolRegistrar {
    /**
     * The settings provider is ignored; registration happens once, in the static block on class
     * load, not per instance.
     */
    public TransformToolRegistrar(SettingsProvider settingsProvider) {
    }

    static {
        /**
         * Register tool transform panel
         */
        UiState.registerMode(
                new PanelOption(
                        "imgly_tool_transform",
                        TransformToolPanel.class
                )
        );

        /**
         * Register tool 'transform' ui menu label
         */
        UiState.registerTool(
                new LabelOption("imgly_tool_transform",
                        R.string.pesdk_transform_title_name)
        );
    }

}
