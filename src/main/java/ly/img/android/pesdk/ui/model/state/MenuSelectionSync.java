/*
 * Forwards the layer selection to a UiStateMenu: accept and a flagged add both call
 * selectToolFromLayer, which swaps in the selected layer's tool or pops back to the ground entry.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.consumer.TypedConsumer;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Keeps the {@link UiStateMenu} in sync with the selected layer.
 */
@Deprecated
public class MenuSelectionSync extends UiStateHolder implements TypedConsumer<UiStateMenu> {
  public MenuSelectionSync() {
  }

  @Override
  public void accept(final UiStateMenu menu) {
    menu.selectToolFromLayer(getLayerListSettings());
  }

  @Override
  public synchronized void add(final Object item) {
    // The cast runs first, so an item that is not a UiStateMenu throws before super.add registers
    // it.
    UiStateMenu menu = (UiStateMenu) item;
    super.add(item);

    if (flags[getStateIndex("LayerListSettings_SELECTED_LAYER")]) {
      TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
        @Override
        public void run() {
          menu.selectToolFromLayer(getLayerListSettings());
        }
      });
    }
  }
}
