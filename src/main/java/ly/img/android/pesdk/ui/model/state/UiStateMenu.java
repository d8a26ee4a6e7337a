package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.ui.model.option.PanelOption;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * This Model represent The current Menu states of the editor.
 */
public class UiStateMenu extends StateModel<UiStateMenu.MenuAction> {
  /**
   * Null until attach() runs; every method that reads the stack fails before that. Index 0 always
   * holds the main menu, and no method here removes it.
   */
  private ToolStack toolStack;

  public UiStateMenu() {
    super(MenuAction.class);
  }

  public UiStateMenu.ToolStack getToolStack() {
    return toolStack;
  }

  /**
   * Replaces the current tool stack path tail with the panel from the given tool name.
   * Returns to the main menu if none was found.
   *
   * @param toolKey The tool/modes name to add to the panel stack path
   */
  public void replaceToolByName(String toolKey) {
    // An unknown key gives null, so the menu falls back to ground instead of pushing anything.
    PanelOption tool = UiState.findModeByName(toolKey);
    if (tool != null) {
      replaceTool(tool);
    } else {
      popToGround();
    }
  }

  /**
   * Pop tools from stack and push the tool that corresponds to the ActiveLayer
   *
   * @param info State model to get the Active layer from
   */
  protected void selectToolFromLayer(LayerListSettings info) {
    // No selected layer pops to ground. A selected layer with a null name leaves the stack
    // unchanged.
    LayerListSettings.LayerSettings activeLayer = info.getSelectedLayer();
    if (activeLayer != null) {
      String activeClass = activeLayer.getLayerName();
      if (activeClass != null) {
        replaceToolByName(activeClass);
      }
    } else {
      popToGround();
    }
  }

  @Override
  protected void attach(StateManager2 stateManager) {
    super.attach(stateManager);

    // The stack gets its main-menu entry before any event fires, so listeners always see at least
    // one entry.
    toolStack = new ToolStack(stateManager);
    toolStack.addTool(UiState.findModeByName("imgly_tool_mainmenu"));

    dispatchEvent(MenuAction.TOOL_STACK_CHANGED);
    dispatchEvent(MenuAction.ENTER_TOOL);
  }

  /**
   * Add a panel to the panel stack path/chain.
   * The last panel in the list is visible.
   * If the tool is already the current one, a refresh event is triggered instead.
   *
   * @param tool add the tool with to the panel chain.
   */
  public void pushTool(PanelOption tool) {
    // Re-selecting the top tool only refreshes it. The same tool is never pushed twice in a row.
    if (!tool.equals(getCurrentEntry().tool)) {
      toolStack.addTool(tool);
      dispatchEvent(MenuAction.TOOL_STACK_CHANGED);
      dispatchEvent(MenuAction.ENTER_TOOL);
    } else {
      dispatchEvent(MenuAction.REFRESH_PANEL);
    }
  }

  /**
   * Leaves to a lower panel.
   * The current panel is detached and removed from the stack.
   *
   * @param animateView if true the changes of the left panel are reverted (cancel), otherwise accepted.
   */
  public void leaveTool(boolean animateView) {
    // At size 1 only the main menu is left, so nothing is removed and no event is sent.
    if (toolStack.size() > 1) {
      MenuAction lastCommand = animateView
          ? MenuAction.CANCEL_AND_LEAVE
          : MenuAction.ACCEPT_AND_LEAVE;
      // Sent while the leaving entry is still on top, so listeners can still read it through
      // getCurrentEntry().
      dispatchEvent(lastCommand);

      ToolStackEntry entryToLeave = getCurrentEntry();
      // ToolStackEntry does not override equals, so this removes by identity.
      toolStack.remove(entryToLeave);
      // The order is detach, then revert (only when cancelling), then onDetach.
      entryToLeave.panel.detach(animateView);
      if (animateView) {
        entryToLeave.panel.revertChanges();
      }
      entryToLeave.panel.onDetach();

      dispatchEvent(MenuAction.TOOL_STACK_CHANGED);

      MenuAction finalCommand = animateView
          ? MenuAction.LEAVE_AND_REVERT_TOOL
          : MenuAction.LEAVE_TOOL;
      dispatchEvent(finalCommand);
      // ENTER_GROUND follows only when this leave reached the main menu.
      if (toolStack.size() == 1) {
        dispatchEvent(MenuAction.ENTER_GROUND);
      }
    }
  }

  /**
   * Triggers a save event, unless an export is already running.
   */
  public void save() {
    // Save clicks are ignored while an export runs.
    ProgressState progressState = getState(ProgressState.class);
    if (!progressState.isExporting()) {
      dispatchEvent(MenuAction.SAVE_CLICKED);
    }
  }

  /**
   * Replace the last panel in the panel stack with a new panel.
   * If the last tool panel in the stack is already the expected type, it is refreshed.
   *
   * @param newTool the tool to be activated
   */
  public void replaceTool(PanelOption newTool) {
    ToolStackEntry lastEntry = getCurrentEntry();
    // The same tool only refreshes its panel and sends no event.
    if (!lastEntry.tool.equals(newTool)) {
      boolean animate = true;
      // Removes every entry above index 0, not just the top one. animate stays true only if
      // nothing was removed. For example, [menu, A, B] becomes [menu, new] and sends LEAVE_TOOL,
      // while [menu] becomes [menu, new] and sends ENTER_TOOL.
      for (int i = toolStack.size() - 1; i >= 1; i--) {
        ToolStackEntry entryToDetach = toolStack.remove(i);
        entryToDetach.panel.detach(false);
        animate = false;
      }
      toolStack.addTool(newTool);
      dispatchEvent(MenuAction.TOOL_STACK_CHANGED);
      dispatchEvent(animate ? MenuAction.ENTER_TOOL : MenuAction.LEAVE_TOOL);
    } else {
      lastEntry.panel.refresh();
    }
  }

  /**
   * Add the panel to the panel stack path/chain, by the given tool name.
   * If none was found pop to ground.
   *
   * @param toolKey The tool/modes name to add to the panel stack path
   */
  public void selectToolByName(String toolKey) {
    PanelOption tool = UiState.findModeByName(toolKey);
    if (tool != null) {
      pushTool(tool);
    } else {
      popToGround();
    }
  }

  /**
   * Triggers a close event, unless an export is already running.
   */
  public void onCloseClicked() {
    ProgressState progressState = getState(ProgressState.class);
    if (!progressState.isExporting()) {
      dispatchEvent(MenuAction.CLOSE_CLICKED);
    }
  }

  /**
   * Triggers an {@link MenuAction#ACCEPT_CLICKED} event.
   */
  public void onAcceptClicked() {
    dispatchEvent(MenuAction.ACCEPT_CLICKED);
  }

  /**
   * Triggers an {@link MenuAction#CANCEL_CLICKED} event.
   */
  public void onCancelClicked() {
    dispatchEvent(MenuAction.CANCEL_CLICKED);
  }

  /**
   * These three read the last entry and rely on the stack never being empty after attach.
   */
  public AbstractToolPanel getCurrentPanel() {
    return toolStack.get(toolStack.size() - 1).panel;
  }

  public PanelOption getCurrentTool() {
    return toolStack.get(toolStack.size() - 1).tool;
  }

  public ToolStackEntry getCurrentEntry() {
    return toolStack.get(toolStack.size() - 1);
  }

  /**
   * Pop to main menu (Ground). All tools above the main menu get removed.
   */
  public void popToGround() {
    if (toolStack.size() > 1) {
      // The size > 1 guard makes the loop run at least once, so animate always ends false here and
      // LEAVE_TOOL is sent.
      boolean animate = true;
      for (int i = toolStack.size() - 1; i >= 1; i--) {
        ToolStackEntry entry = toolStack.remove(i);
        entry.panel.detach(false);
        animate = false;
      }
      dispatchEvent(MenuAction.TOOL_STACK_CHANGED);
      dispatchEvent(animate ? MenuAction.ENTER_TOOL : MenuAction.LEAVE_TOOL);
      dispatchEvent(MenuAction.ENTER_GROUND);
    }
  }

  /**
   * leaveTool sends ACCEPT_AND_LEAVE or CANCEL_AND_LEAVE, then TOOL_STACK_CHANGED, then LEAVE_TOOL
   * or LEAVE_AND_REVERT_TOOL, then possibly ENTER_GROUND.
   */
  public enum MenuAction {
    ACCEPT_AND_LEAVE,
    CANCEL_AND_LEAVE,
    TOOL_STACK_CHANGED,
    ENTER_GROUND,
    ENTER_TOOL,
    LEAVE_TOOL,
    LEAVE_AND_REVERT_TOOL,
    ACCEPT_CLICKED,
    CANCEL_CLICKED,
    CLOSE_CLICKED,
    SAVE_CLICKED,
    REFRESH_PANEL
  }

  /**
   * An entry in the tool stack.
   */
  public static final class ToolStackEntry {
    public final PanelOption tool;
    public final AbstractToolPanel panel;

    /**
     * An entry in the tool stack.
     *
     * @param tool Tool that the panel belongs to.
     * @param panel Panel of the tool.
     */
    public ToolStackEntry(PanelOption tool, AbstractToolPanel panel) {
      this.tool = tool;
      this.panel = panel;
    }
  }

  /**
   * Entries should go in through addTool so each one gets its own panel. The inherited add skips
   * panel creation.
   */
  public static class ToolStack extends ArrayList<ToolStackEntry> {
    private StateManager2 stateManager;

    public ToolStack(StateManager2 stateManager) {
      this.stateManager = stateManager;
    }

    public boolean addTool(PanelOption newTool) {
      // A fresh panel is created on every push. Pushing the same tool again later never reuses an
      // old panel.
      return super.add(new ToolStackEntry(newTool, newTool.createPanel(stateManager)));
    }
  }

}
