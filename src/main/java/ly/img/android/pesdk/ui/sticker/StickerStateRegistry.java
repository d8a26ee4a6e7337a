/*
 * Registers the sticker tool panels with UiState. A static block runs once, when the class is
 * first initialized, and pairs each of four panel ids with a panel class and a title label. The
 * constructor keeps nothing from its SettingsProvider, so registration depends on class loading,
 * not on instance state.
 */
package ly.img.android.pesdk.ui.sticker;

import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerTintToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;

/**
 * Internal State registry. This instance will register in {@link UiState}.
 *
 * @see UiState#registerLabel
 * @see UiState#registerMode
 */
public final class StickerStateRegistry {

    /**
     * Stores nothing, but creating an instance makes sure the static registration has already run.
     */
    public StickerStateRegistry(SettingsProvider stateHandler) {
    }

    static {
        // The same id string keys both the mode and its label, so keep the two in step when
        // renaming.
        UiState.registerMode(new PanelOption("imgly_tool_sticker_selection", StickerToolPanel.class));
        UiState.registerLabel(new LabelOption("imgly_tool_sticker_selection", Resources.Strings.pesdk_sticker_title_name));

        UiState.registerMode(new PanelOption("imgly_tool_sticker_options", StickerOptionToolPanel.class));
        UiState.registerLabel(new LabelOption("imgly_tool_sticker_options", Resources.Strings.pesdk_sticker_title_options));

        UiState.registerMode(new PanelOption("imgly_tool_sticker_ink_color", ColorOptionStickerInkToolPanel.class));
        UiState.registerLabel(new LabelOption("imgly_tool_sticker_ink_color", Resources.Strings.pesdk_sticker_title_color));

        // Ink and tint panels share one title string, so both show the same heading.
        UiState.registerMode(new PanelOption("imgly_tool_sticker_tint_color", ColorOptionStickerTintToolPanel.class));
        UiState.registerLabel(new LabelOption("imgly_tool_sticker_tint_color", Resources.Strings.pesdk_sticker_title_color));
    }
}
