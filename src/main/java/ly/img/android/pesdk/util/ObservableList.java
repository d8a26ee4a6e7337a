/*
 * An ArrayList that reports every structural change to registered ChangeListeners. Each mutating
 * override calls the ArrayList method, then sends the matching event through one
 * ListenerDispatcher. For removals, events are sent both before and after the change, so listeners
 * can still read the outgoing items. Bulk operations whose exact change is not tracked, such as
 * clear, removeAll and replaceContents, send a single contents-reset event instead. A parcel
 * factory rebuilds a list from a size count followed by that many values.
 */
package ly.img.android.pesdk.util;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ObservableList<TYPE> extends ArrayList<TYPE> {

    /**
     * Acts both as the listener store and as a ChangeListener, so each hook calls it once and it
     * fans out to all listeners.
     */
    private ListenerDispatcher listeners = new ListenerDispatcher();

    public ObservableList() {
        super();
    }

    public ObservableList(int capacity) {
        super(capacity);
    }

    public ObservableList(Collection<? extends TYPE> collection) {
        super(collection);
    }

    /**
     * Expects an int count followed by that many values; a negative count yields null instead of a
     * list.
     */
    public static <T> ObservableList<T> readFromParcel(Parcel parcel, ClassLoader classLoader) {
        ObservableList<T> map = null;
        int size = parcel.readInt();
        // Values are added through the overriding add, but the list is new and has no listeners
        // yet, so no events are sent.
        if (size >= 0) {
            map = new ObservableList<T>(size);
            while (size > 0) {
                map.add((T) parcel.readValue(classLoader));
                size --;
            }
        }

        return map;
    }


    public void addListener(ChangeListener changeListener) {
        listeners.add(changeListener);
    }

    @Override
    public void add(int location, TYPE object) {
        super.add(location, object);
        listeners.onInserted(this, location);
    }

    @Override
    public boolean add(TYPE object) {
        boolean add = super.add(object);
        // The new element is always last, so its index is size() - 1 after the add.
        listeners.onInserted(this, size() - 1);
        return add;
    }

    @Override
    public boolean addAll(int location, Collection<? extends TYPE> collection) {
        boolean addAll = super.addAll(location, collection);
        // Reports the inserted range as from location up to location + count; an empty collection
        // still sends an event with from equal to to.
        listeners.onRangeInserted(this, location, location + collection.size());
        return addAll;
    }

    @Override
    public boolean addAll(Collection<? extends TYPE> collection) {
        // The start index is taken before the add, since size() changes afterwards.
        int location = size();
        boolean addAll = super.addAll(collection);
        listeners.onRangeInserted(this, location, location + collection.size());
        return addAll;
    }

    /**
     * Uses the super methods so listeners get one reset event rather than a clear plus a range
     * insert.
     */
    public void replaceContents(List<TYPE> collection) {
        super.clear();
        super.addAll(collection);

        // Listeners get the argument list rather than this list, though both hold the same items
        // at this point.
        listeners.onContentsReset(collection);
    }

    public void removeListener(ChangeListener changeListener) {
        this.listeners.remove(changeListener);
    }

    @Override
    public void clear() {
        // Sent even when the list was already empty.
        super.clear();
        listeners.onContentsReset(this);
    }

    @Override
    public TYPE remove(int location) {
        // Sent before removal so listeners can still read the item at location.
        listeners.onRemoving(this, location);
        TYPE remove = super.remove(location);
        // Sent after removal, when the later items have already shifted down by one.
        listeners.onRemoved(this, location);
        return remove;
    }


    @Override
    public boolean remove(Object object) {
        boolean remove = false;

        // Only the first match is removed; null is matched by identity and other values by equals.
        if (object == null) {
            for (int i = 0; i < size(); i++) {
                if (get(i) == null) {
                    // Goes through remove(int) so a single-item removal sends the same removing
                    // and removed events.
                    remove(i);
                    remove = true;
                    break;
                }
            }
        } else {
            for (int i = 0; i < size(); i++) {
                if (object.equals(get(i))) {
                    remove(i);
                    remove = true;
                    break;
                }
            }
        }
        return remove;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean removeAll = super.removeAll(collection);
        // A reset is sent even if nothing matched, because the removed positions are not tracked.
        listeners.onContentsReset(this);
        return removeAll;
    }

    @Override
    public void removeRange(int start, int end) {
        // Paired like single removal: the range is still present during onRangeRemoving and gone
        // during onRangeRemoved.
        listeners.onRangeRemoving(this, start, end);
        super.removeRange(start, end);
        listeners.onRangeRemoved(this, start, end);
    }

    @Override
    public TYPE set(int location, TYPE object) {
        TYPE set = super.set(location, object);
        listeners.onSet(this, location);
        return set;
    }

    /**
     * Each callback loops over the listeners stored in this WeakRefList and forwards the same
     * arguments unchanged.
     */
    private static class ListenerDispatcher extends WeakRefList<ObservableList.ChangeListener> implements ObservableList.ChangeListener {

        @Override
        public void onContentsReset(List list) {
            for (ChangeListener listener : this) {
                listener.onContentsReset(list);
            }
        }

        @Override
        public void onSet(List wrapper, int index) {
            for (ChangeListener listener : this) {
                listener.onSet(wrapper, index);
            }
        }

        @Override
        public void onRangeInserted(List wrapper, int from, int to) {
            for (ChangeListener listener : this) {
                listener.onRangeInserted(wrapper, from, to);
            }
        }

        @Override
        public void onInserted(List wrapper, int location) {
            for (ChangeListener listener : this) {
                listener.onInserted(wrapper, location);
            }
        }

        @Override
        public void onRangeRemoved(List wrapper, int from, int to) {
            for (ChangeListener listener : this) {
                listener.onRangeRemoved(wrapper, from, to);
            }
        }

        @Override
        public void onRemoved(List wrapper, int location) {
            for (ChangeListener listener : this) {
                listener.onRemoved(wrapper, location);
            }
        }

        @Override
        public void onRangeRemoving(List wrapper, int from, int to) {
            for (ChangeListener listener : this) {
                listener.onRangeRemoving(wrapper, from, to);
            }
        }

        @Override
        public void onRemoving(List wrapper, int location) {
            for (ChangeListener listener : this) {
                listener.onRemoving(wrapper, location);
            }
        }
    }

    /**
     * Range callbacks take from and to, where to is from plus the number of items; the removing
     * variants run before the change and the others after it.
     */
    public interface ChangeListener<T> {
        public void onContentsReset(List<T> wrapper);

        public void onSet(List<T> wrapper, int index);

        public void onRangeInserted(List<T> wrapper, int from, int to);

        public void onInserted(List<T> wrapper, int location);

        public void onRangeRemoved(List<T> wrapper, int from, int to);

        public void onRemoved(List<T> wrapper, int location);

        public void onRangeRemoving(List<T> wrapper, int from, int to);

        public void onRemoving(List<T> wrapper, int location);
    }
}
