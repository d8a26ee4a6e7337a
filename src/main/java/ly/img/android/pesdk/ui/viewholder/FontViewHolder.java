/*
 * Binds a font item in two steps. bindData sets the title at once. createAsyncData looks up the
 * item's FontConfig by its key and returns its Typeface, and the two-argument bindData applies
 * that typeface to the label. The second type argument, Typeface, is the type createAsyncData
 * returns and the two-argument bindData receives. Clicks dispatch the selection and then the item
 * click, and the selected state is shown on contentHolder.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.FontItem;

/**
 * Shows a font item: its title, written in its font (the FontConfig of the item's key). The
 * contentHolder view is required, the label is optional.
 */
@Keep
public class FontViewHolder extends OptionAdapter.OptionViewHolder<FontItem, Typeface> implements View.OnClickListener {

    public final View contentHolder;
    protected final TextView textView;

    @Keep
    public FontViewHolder(View itemView) {
        super(itemView);
        contentHolder = itemView.findViewById(R.id.contentHolder);
        textView = itemView.findViewById(R.id.label);
        contentHolder.setOnClickListener(this);
    }

    @Override
    protected void bindData(FontItem entity) {
        itemView.setContentDescription(entity.getTitle());
        if (textView != null) {
            textView.setText(entity.getTitle());
        }
    }

    @Override
    protected Typeface createAsyncData(FontItem entity) {
        // Yields null when there is no state handler or no font with the item's key.
        FontConfig font = stateHandler != null ? stateHandler.getSettingsModel(AssetConfig.class).getAssetById(FontConfig.class, entity.getItemKey()) : null;
        return font != null ? font.getTypeface() : null;
    }

    @Override
    protected void bindData(FontItem entity, Typeface typeface) {
        // On a null typeface the label keeps whatever typeface it already has.
        if (textView != null && typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean selected) {
        contentHolder.setSelected(selected);
    }
}
