package ly.img.android.pesdk.ui.adapter;

import android.os.Parcelable;

/**
 * An entry of an {@link OptionAdapter} list. The adapter inflates {@link #getLayoutResId(String)}
 * and binds it with a new instance of {@link #getViewHolderClass()}.
 */
public interface ListItem extends Parcelable {

    void setEnabled(boolean enabled);

    boolean isEnabled();

    /**
     * @param flavor the flavor of the list that shows the item, never null
     * @return the layout of the item's view
     */
    int getLayoutResId(String flavor);

    /**
     * @return a view holder class with a public constructor that takes the item's View
     */
    Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass();

    /**
     * @return true if a click makes this item the selected item of its list
     */
    boolean isSelectable();

    /**
     * @return true if the item's view shows that it is selected
     */
    default boolean isHighlightable() {
        return true;
    }

    /**
     * @return true if a click on the selected item clears the selection
     */
    default boolean isToggleable() {
        return false;
    }
}
