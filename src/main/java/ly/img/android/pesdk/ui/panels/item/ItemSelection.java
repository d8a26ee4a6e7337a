package ly.img.android.pesdk.ui.panels.item;

import java.util.Set;

/**
 * This interface determate certain {@link ly.img.android.pesdk.ui.adapter.ListItem} selection logic. It also holds
 * the selected items in form of an key.
 *
 */
public interface ItemSelection<ITEM> {
  /**
   * Selection is by item key, the same key that panel items are compared by.
   */
  void select(String key);

  Set<String> getSelectedKeys();
}
