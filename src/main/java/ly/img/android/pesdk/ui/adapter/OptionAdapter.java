package ly.img.android.pesdk.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Adapter of the option lists. Each item brings its layout ({@link ListItem#getLayoutResId(String)})
 * and its view holder class ({@link ListItem#getViewHolderClass()}), which is created by reflection
 * with its (View) constructor. The adapter keeps at most one selected item. A click on a folder
 * opens or closes it: an open folder's items follow it in the list.
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    /**
     * The flavor that this adapter's lists pass to {@link ListItem#getLayoutResId(String)}.
     */
    private static final String FLAVOR_OPTION_LIST = "FLAVOR_OPTION_LIST";
    /**
     * The flavor of the items of an open folder.
     */
    private static final String FLAVOR_OPTION_LIST_FOLDER_SUBITEM = "FLAVOR_OPTION_LIST_FOLDER_SUBITEM";
    private static final Object SELECTION_PAYLOAD = new Object();

    /**
     * The list as set; data is what is shown: items with each open folder's items after it.
     */
    private List<? extends ListItem> items = Collections.emptyList();
    private List<? extends ListItem> data = Collections.emptyList();
    /**
     * One item of each view type, with its flavor: the view type is the index into these lists.
     */
    private final ArrayList<ListItem> viewTypeItems = new ArrayList<>();
    private final ArrayList<String> viewTypeFlavors = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private ListItem selectedItem;
    private boolean useVerticalLayout = false;

    public void setData(List<? extends ListItem> data) {
        this.items = data != null ? data : Collections.<ListItem>emptyList();
        ArrayList<ListItem> shown = new ArrayList<>();
        for (ListItem item : items) {
            shown.add(item);
            if (item instanceof FolderItem && ((FolderItem<?>) item).getExpanded()) {
                shown.addAll(((FolderItem<?>) item).getItems());
            }
        }
        this.data = shown.size() == items.size() ? items : shown;
        notifyDataSetChanged();
    }

    public void setList(List<? extends ListItem> data) {
        setData(data);
    }

    public void setItems(List<? extends ListItem> data) {
        setData(data);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setUseVerticalLayout(boolean useVerticalLayout) {
        this.useVerticalLayout = useVerticalLayout;
    }

    /**
     * Marks the item as the selected one (null clears the selection) without calling the click
     * listener.
     */
    public void setSelection(ListItem item) {
        ListItem previous = selectedItem;
        selectedItem = item;
        if (previous != item) {
            notifySelectionChanged(previous);
            notifySelectionChanged(item);
        }
    }

    public void setSelectedItem(ListItem item) {
        setSelection(item);
    }

    public void selectItem(ListItem item) {
        setSelection(item);
    }

    public void setSelectionAt(int index) {
        setSelection(getItemAt(index));
    }

    /**
     * Hands the item to the click listener, as a click on it does.
     */
    public void dispatchSelection(ListItem item) {
        if (item != null && itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    public void dispatchSelectionAt(int index) {
        dispatchSelection(getItemAt(index));
    }

    public ListItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * @return the index of the selected item, or -1 if none is selected
     */
    public int getSelectedPosition() {
        return selectedItem != null ? indexOf(selectedItem) : -1;
    }

    /**
     * @return the item at the index, or null if the index is outside the list
     */
    public ListItem getItemAt(int index) {
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    public ListItem getEntityAt(int index) {
        return getItemAt(index);
    }

    public int getEntryCount() {
        return data.size();
    }

    public int indexOf(ListItem item) {
        return data.indexOf(item);
    }

    /**
     * Binds the item's view again, e.g. after its state has changed.
     */
    public void invalidateItem(ListItem item) {
        int index = indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void notifyItemChanged(ListItem item) {
        invalidateItem(item);
    }

    private void notifySelectionChanged(ListItem item) {
        int index = item != null ? indexOf(item) : -1;
        if (index >= 0) {
            notifyItemChanged(index, SELECTION_PAYLOAD);
        }
    }

    /**
     * A click on a holder's item: a selectable item becomes the selection, a toggleable one that
     * is selected already clears it. A folder also opens or closes.
     */
    protected void onHolderSelection(ListItem item) {
        if (item instanceof FolderItem) {
            ((FolderItem<?>) item).setExpanded(!((FolderItem<?>) item).getExpanded());
            setData(items);
        }
        if (item.isSelectable()) {
            setSelection(item.isToggleable() && item == selectedItem ? null : item);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = data.get(position);
        String flavor = items.contains(item) ? FLAVOR_OPTION_LIST : FLAVOR_OPTION_LIST_FOLDER_SUBITEM;
        int layout = item.getLayoutResId(flavor);
        for (int i = 0; i < viewTypeItems.size(); i++) {
            ListItem typeItem = viewTypeItems.get(i);
            if (typeItem.getLayoutResId(viewTypeFlavors.get(i)) == layout
                    && typeItem.getViewHolderClass() == item.getViewHolderClass()) {
                return i;
            }
        }
        viewTypeItems.add(item);
        viewTypeFlavors.add(flavor);
        return viewTypeItems.size() - 1;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItem typeItem = viewTypeItems.get(viewType);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(typeItem.getLayoutResId(viewTypeFlavors.get(viewType)), parent, false);
        try {
            return typeItem.getViewHolderClass().getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("View holder " + typeItem.getViewHolderClass() + " needs a public (View) constructor", e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        ListItem item = data.get(position);
        holder.adapter = this;
        holder.isInVerticalLayout = useVerticalLayout;
        holder.bind(item);
        holder.setSelectedState(item == selectedItem && item.isHighlightable());
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position, List<Object> payloads) {
        if (!payloads.isEmpty() && holder.item == data.get(position)) {
            ListItem item = data.get(position);
            holder.setSelectedState(item == selectedItem && item.isHighlightable());
        } else {
            onBindViewHolder(holder, position);
        }
    }

    public interface ItemClickListener<T extends ListItem> {
        void onItemClick(T item);
    }

    /**
     * Binds an item of type ITEM to its view. DATA is what {@link #createAsyncData(ListItem)}
     * makes off the main thread, e.g. a rendered preview; it is handed to
     * {@link #bindData(ListItem, Object)} on the main thread.
     */
    public abstract static class OptionViewHolder<ITEM extends ListItem, DATA> extends RecyclerView.ViewHolder {

        /**
         * The state manager of the editor that shows the list, null outside an editor.
         */
        protected final StateManager2 stateHandler;
        /**
         * False for holders that never take part in selection or clicks (spacers).
         */
        protected boolean receiveTouches = true;
        protected boolean isInVerticalLayout = false;

        private OptionAdapter adapter;
        private ITEM item;
        private final boolean hasAsyncData;

        public OptionViewHolder(View itemView) {
            super(itemView);
            StateManager2 stateManager = null;
            try {
                stateManager = StateManager2.getInstance(itemView.getContext());
            } catch (StateManager2.StateException ignored) {
                // a list outside the editor
            }
            stateHandler = stateManager;
            if (stateManager != null) {
                // a holder that a class map names gets its observer's events
                stateManager.register(this);
            }
            hasAsyncData = overridesCreateAsyncData(getClass());
        }

        private static boolean overridesCreateAsyncData(Class<?> holderClass) {
            for (Class<?> c = holderClass; c != OptionViewHolder.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals("createAsyncData") && !method.isBridge()) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void bind(final ITEM item) {
            this.item = item;
            bindData(item);
            if (hasAsyncData) {
                TaskManager.getInstance().enqueue(new TaskManager.ParallelTask("OptionViewHolder" + System.identityHashCode(this)) {
                    @Override
                    public void run() {
                        final DATA data = createAsyncData(item);
                        postToMain(new TaskManager.MainThreadTask() {
                            @Override
                            public void run() {
                                if (OptionViewHolder.this.item == item) {
                                    bindData(item, data);
                                }
                            }
                        });
                    }
                });
            }
        }

        protected abstract void bindData(ITEM data);

        protected void bindData(ITEM data, DATA asyncData) {
        }

        /**
         * Runs off the main thread.
         *
         * @return the data for {@link #bindData(ListItem, Object)}
         */
        protected DATA createAsyncData(ITEM data) {
            return null;
        }

        public abstract void setSelectedState(boolean selected);

        /**
         * Makes this holder's item the selection of its list, if the item is selectable.
         */
        protected void dispatchSelection() {
            if (receiveTouches && adapter != null && item != null) {
                adapter.onHolderSelection(item);
            }
        }

        /**
         * Hands this holder's item to the list's click listener.
         */
        protected void dispatchOnItemClick() {
            if (receiveTouches && adapter != null && item != null) {
                adapter.dispatchSelection(item);
            }
        }
    }
}
