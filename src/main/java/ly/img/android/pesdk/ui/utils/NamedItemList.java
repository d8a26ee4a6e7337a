/*
 * Keeps an ObservableList of panel items together with a key-to-item HashMap, so items can be
 * looked up by key without scanning. The add, insert, set, replace and remove overrides update the
 * map alongside the list. registerItem decides what gets indexed: folder items are skipped,
 * selection items are indexed under every selected key, other items under their item key, and an
 * existing key is never overwritten. Folder contents are reachable only through the deep search.
 */
package ly.img.android.pesdk.ui.utils;

import android.os.Parcel;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.panels.item.ItemSelection;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.util.ObservableList;

/**
* A list with the possibility to find items by name.
*/
public class NamedItemList<T extends PanelItem> extends ObservableList<T> {

    private final HashMap<String, T> itemsByName;

    public NamedItemList() {
        super();
        itemsByName = new HashMap<String, T>();
    }

    public NamedItemList(int capacity) {
        super(capacity);
        itemsByName = new HashMap<String, T>();
    }

    public NamedItemList(Collection<T> c) {
        super(c);
        itemsByName = new HashMap<String, T>();
    }

    public static <T extends PanelItem> NamedItemList<T> fromParcel(Parcel in, ClassLoader classLoader) {
        int size = in.readInt();
        // A negative size yields null, and the loop below then does not run, so nothing is read or
        // added. For size 3, three values are read and added in parcel order.
        NamedItemList<T> list = size < 0 ? null : new NamedItemList<T>(size);
        while (size > 0) {
            list.addItem((T) in.readValue(classLoader));
            size--;
        }
        return list;
    }

    public T replaceAt(final int index, final T item) {
        T preElement = super.set(index, item);
        // The old item's key is dropped only after the list slot has been replaced, and then the
        // new item is indexed under its own key or keys.
        itemsByName.remove(preElement.getItemKey());
        registerItem(item);
        return preElement;
    }

    public T findByName(final String name) {
        return findByNameDeep(name, false);
    }

    public T findByNameDeep(final String name, boolean deep) {
        T t = itemsByName.get(name);

        // A direct hit is returned even in deep mode. Only a miss in deep mode searches folders,
        // and only their direct items, because each folder's list is queried with the non-deep
        // findByName.
        if (!deep || t != null) {
            return t;
        }

        for (T item : this) {
            if (item instanceof FolderItem) {
                t = (T) ((FolderItem) item).getItems().findByName(name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public void registerItem(T item) {
        if (item instanceof FolderItem) {
            return;
        }

        if (item instanceof ItemSelection) {
            Set<String> selectedKeys = ((ItemSelection) item).getSelectedKeys();
            for (String key : selectedKeys) {
                // The first item registered for a key keeps it; for example, if two items both
                // select key "x", lookups return the one added first.
                if (!itemsByName.containsKey(key)) {
                    itemsByName.put(key, item);
                }
            }
        } else if (!itemsByName.containsKey(item.getItemKey())) {
            itemsByName.put(item.getItemKey(), item);
        }
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    @Override
    public boolean add(T element) {
        return addItem(element);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        boolean b = super.addAll(index, c);
        for (T item : c) {
            registerItem(item);
        }
        return b;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        boolean b = super.addAll(c);
        for (T item : c) {
            registerItem(item);
        }
        return b;
    }

    public void insertItem(int index, T item) {
        registerItem(item);
        super.add(index, item);
    }

    @Override
    public void replaceContents(List<T> newData) {
        super.replaceContents(newData);

        // The map is rebuilt from the list's contents after the replacement rather than from
        // newData, so it matches whatever the superclass stored.
        itemsByName.clear();

        for (T item : this) {
            registerItem(item);
        }
    }

    public boolean addItem(T element) {
        registerItem(element);
        return super.add(element);
    }

    public boolean removeItem(T object) {
        itemsByName.remove(object.getItemKey());
        return super.remove(object);
    }

    @Override
    public void clear() {
        itemsByName.clear();
        super.clear();
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean result = super.removeAll(collection);
        for (Object object : collection) {
            if (object instanceof PanelItem) {
                itemsByName.remove(((PanelItem) object).getItemKey());
            }
        }
        return result;
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Keys are removed before super.removeRange because get(i) needs the items still in place;
        // for fromIndex 1 and toIndex 3, items 1 and 2 are unindexed.
        for (int i = fromIndex; i < toIndex; i++) {
            itemsByName.remove(get(i).getItemKey());
        }
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public T set(int index, T element) {
        return replaceAt(index, element);
    }
}
