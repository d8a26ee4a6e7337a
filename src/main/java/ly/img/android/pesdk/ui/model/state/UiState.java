package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.option.PanelOption;

/**
 * Non-persistent UI state of the editor.
 */
public class UiState extends StateModel<UiState.ToolMode> {
    public enum ToolMode {TOOL_MODE}


    // region static caches
    private static AssetList<LabelOption> toolCache = new AssetList<>();
    /**
     * Both caches are static and shared by every UiState in the process; options must be
     * registered before they can be found by id.
     */
    private static AssetList<PanelOption> modeCache = new AssetList<>();
    // endregion


    // Identifier of the current tool of the menu
    private String menuId;


    public UiState() {
        super(ToolMode.class);
    }

    public static PanelOption findModeByName(String identifier) {
        return modeCache.findById(identifier);
    }

    public static void registerMode(PanelOption mode) {
        modeCache.add(mode);
    }

    public static void registerTool(LabelOption tool) {
        toolCache.add(tool);
    }

    public static void register(PanelOption mode) {
        registerMode(mode);
    }

    public static void register(LabelOption tool) {
        registerTool(tool);
    }

    public static void registerLabel(LabelOption tool) {
        registerTool(tool);
    }

    /**
     * Returns the current tool the editor is in.
     *
     * @return the Option of the Tool
     */
    public LabelOption getTool() {
        return toolCache.findById(menuId);
    }

    /**
     * Remembers the current tool of the given menu
     *
     * @param menu the menu containing the current tool
     */
    public void setMenu(UiStateMenu menu) {
        // Only the tool's identifier is kept. getTool resolves it against toolCache, so the tool
        // must have been passed to registerTool.
        menuId = menu.getCurrentTool().getIdentifier();
    }

}
