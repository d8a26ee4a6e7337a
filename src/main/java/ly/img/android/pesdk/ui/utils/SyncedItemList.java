/*
 * Mirrors a source ObservableList, keeping only the items an optional filter accepts, in the same
 * relative order as the source. It registers itself as a listener on the source through setSource
 * and reacts to insert, set, removal and reset events. syncItems does a full pass that adds newly
 * accepted items, drops rejected ones, and then removes any item no longer in the source. A null
 * filter accepts every item.
 */
package ly.img.android.pesdk.ui.utils;

import java.util.List;

import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.util.ObservableList;

/**
 * A filtered list which follows the items of a source list.
 */

public class SyncedItemList<T extends PanelItem> extends NamedItemList<T> implements ObservableList.ChangeListener<T> {
    private ObservableList<T> source = new ObservableList<T>();
    private ItemFilter<T> filter = null;

    /**
     * Walks back through the source from index-1 to the nearest item already in this list and
     * inserts after it; if none is found, the item goes first. For example, with source [A, B, C]
     * and this list [A], inserting C checks B (absent), then finds A at position 0, and puts C at
     * position 1.
     */
    private void insertAfterPredecessor(int index) {
        T item = source.get(index);
        boolean found = false;

        int srcIndex = index - 1;
        int thisIndex;

        while (srcIndex >= 0 && !found) {
            T predecessor = source.get(srcIndex);
            thisIndex = indexOf(predecessor);

            found = thisIndex > -1;
            if (found) {
                insertItem(thisIndex + 1, item);
            }
            srcIndex--;
        }

        if (!found) {
            insertItem(0, item);
        }
    }

    private void removeMissing() {
        int size = size();
        for (int i = 0; i < size; i++) {
            try {
                if (!source.contains(get(i))) {
                    remove(i);
                    // Stepping i and size back keeps the element that shifted into slot i from
                    // being skipped.
                    i--;
                    size--;
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public void syncItems() {
        for (int i = 0, sourceSize = source.size(); i < sourceSize; i++) {
            T item = source.get(i);
            boolean containsMe = contains(item);

            boolean myState = filter == null || filter.accept(item);

            if (myState && !containsMe) {
                insertAfterPredecessor(i);
            } else if (!myState && containsMe) {
                removeItem(item);
            }
        }
        removeMissing();
    }

    @Override
    public void onContentsReset(List<T> list) {
        syncItems();
    }

    @Override
    public void onSet(List<T> events, int index) {
        removeMissing();

        T item = source.get(index);
        boolean containsMe = contains(item);

        boolean myState = filter == null || filter.accept(item);

        if (myState && !containsMe) {
            insertAfterPredecessor(index);
        } else if (!myState && containsMe) {
            removeItem(item);
        }
    }

    @Override
    public void onRangeInserted(List<T> events, int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            onInserted(events, i);
        }
    }

    @Override
    public void onInserted(List<T> list, int index) {
        T item = source.get(index);
        if (filter == null || filter.accept(item)) {
            insertAfterPredecessor(index);
        } else {
            removeItem(item);
        }
    }

    public void setSource(ObservableList<T> source) {
        ObservableList<T> preSource = this.source;
        if (preSource != source) {
            preSource.removeListener(this);
            this.source = source;
            // Swapping only moves the listener; the current items are not resynced until
            // setFilter, a reset or another change event.
            source.addListener(this);
        }
    }

    public void setFilter(ItemFilter<T> filter) {
        this.filter = filter;
        syncItems();
    }

    @Override
    public void onRangeRemoving(List<T> events, int startIndex, int endIndex) {
        for (int i = startIndex; i <= endIndex; i++) {
            removeItem(source.get(i));
        }
    }

    @Override
    public void onRemoving(List<T> list, int index) {
        removeItem(source.get(index));
    }

    /**
     * Nothing to do here, because onRemoving already dropped the item.
     */
    @Override
    public void onRemoved(List<T> list, int index) {}

    @Override
    public void onRangeRemoved(List<T> events, int startIndex, int endIndex) {}


    public interface ItemFilter<T> {
        /**
         * Check for <b>this</b> item if you accept they into the delegate!
         *
         * @param item The item to check and accept if true
         * @return true if the item should be inserted, false the item will remove
         */
        boolean accept(T item);
    }
}
