package ly.img.android.pesdk.ui.model.state;

import ly.img.android.consumer.BrushConsumer;
import ly.img.android.consumer.FilterConsumer;
import ly.img.android.pesdk.ui.binding.UiStateHolder;

/**
 * Keeps the menu of a {@link UiState} in sync with the {@link UiStateMenu}.
 */
@Deprecated
public class ToolStackSync extends UiStateHolder implements FilterConsumer, BrushConsumer {

  public ToolStackSync() {
  }

  /**
   * Reverting and applying do the same thing: both set the current menu on the state.
   */
  @Override
  public void acceptRevert(final Object event) {
    revertState((UiState) event);
  }

  /**
   * Sets the current {@link UiStateMenu} on the given {@link UiState} instance.
   *
   * @param uiState the {@link UiState} instance where the menu is to be applied to
   */
  public void applyToState(final UiState uiState) {
    uiState.setMenu(getUiStateMenu());
  }

  @Override
  public synchronized void add(final Object item) {
    // Any item that is not a UiState throws ClassCastException before it is added.
    UiState state = (UiState) item;
    super.add(item);
    // The menu is applied on add only if the stack-changed flag is set. Otherwise the state keeps
    // its menu until the next accept.
    if (flags[getStateIndex("UiStateMenu_TOOL_STACK_CHANGED")]) {
      state.setMenu(getUiStateMenu());
    }
  }

  @Override
  public void accept(final Object event) {
    applyToState((UiState) event);
  }

  /**
   * Sets the current {@link UiStateMenu} on the given {@link UiState} instance.
   *
   * @param uiState the {@link UiState} instance where the menu is to be applied to
   */
  public void revertState(final UiState uiState) {
    uiState.setMenu(getUiStateMenu());
  }

}
