/*
 * A color entry for option lists that leaves its data and parceling to ColorItem and only chooses
 * a small color view holder and a text-design layout. The CREATOR rebuilds it through its own
 * parcel constructor, so an unparceled item is again a ColorOptionItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.text_design.TextDesignResources;
import ly.img.android.pesdk.ui.viewholder.SmallColorViewHolder;

public class ColorOptionItem extends ColorItem {
    /**
     * Each created item reads its state only through the ColorItem parcel constructor, so field
     * order is whatever ColorItem writes.
     */
    public static final Parcelable.Creator<ColorOptionItem> CREATOR = new Parcelable.Creator<ColorOptionItem>() {
        @Override
        public ColorOptionItem[] newArray(int i) {
            return new ColorOptionItem[i];
        }

        @Override
        public ColorOptionItem createFromParcel(Parcel parcel) {
            return new ColorOptionItem(parcel);
        }
    };

    protected ColorOptionItem(Parcel parcel) {
        super(parcel);
    }

    public ColorOptionItem(int i, ColorConfig colorConfig) {
        super(i, colorConfig);
    }

    /**
     * The view holder class that OptionAdapter binds this item to.
     */
    @Override
    public Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass() {
        return SmallColorViewHolder.class;
    }

    @Override
    public int getLayoutResId() {
        return TextDesignResources.Layouts.imgly_design_color_item;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes nothing beyond the parent's fields, which matches the parcel constructor reading
        // only through super.
        super.writeToParcel(parcel, i);
    }
}
