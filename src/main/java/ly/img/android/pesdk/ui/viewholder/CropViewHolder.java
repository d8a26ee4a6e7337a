/*
 * Binds a crop item to its row. The title comes from the item, resolved against the
 * CropRatioConfig asset list, and the icon is set only when the item has one. A click first checks
 * whether contentHolder is already selected; if so, and the item is a ToggleAspectItem, it
 * advances the item's ratio and rebinds it. Only then does it dispatch the selection and the item
 * click. The adapter drives the highlight through setSelectedState, which writes the same selected
 * flag that onClick reads.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.config.CropRatioConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.CropItem;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * Shows a crop item of the transform tool: its title, or else its ratio as "width : height", and
 * its icon if it has one. A click on the selected toggle item switches it to its next ratio.
 */
@Keep
public class CropViewHolder extends OptionAdapter.OptionViewHolder<CropItem, Void> implements View.OnClickListener {

    public final View contentHolder;
    protected final ImageSourceView imageView;
    protected final TextView textView;

    private final AssetConfig assetConfig;
    private CropItem cropItem;

    @Keep
    public CropViewHolder(View itemView) {
        super(itemView);

        contentHolder = itemView.findViewById(R.id.contentHolder);
        imageView = itemView.findViewById(R.id.image);
        textView = itemView.findViewById(R.id.label);
        contentHolder.setOnClickListener(this);

        // Fetched once per holder, so every bindData call reads the crop ratio list from the same
        // state object.
        assetConfig = stateHandler.getState(AssetConfig.class);
    }

    @Override
    protected void bindData(CropItem entity) {
        // Kept so onClick can rebind the same item after a toggle has moved to its next ratio.
        cropItem = entity;
        String title = entity.resolveTitle(assetConfig.getAssetList(CropRatioConfig.class));
        itemView.setContentDescription(title);
        if (textView != null) {
            textView.setText(title);
        }
        if (imageView != null && entity.hasImageResource()) {
            imageView.setImageSource(entity.getImageSource());
        }
    }

    @Override
    public void onClick(View view) {
        // A click on a row that is not yet selected only dispatches. The ratio changes only when
        // the click lands on a toggle that is already selected.
        if (contentHolder.isSelected() && cropItem instanceof ToggleAspectItem) {
            ((ToggleAspectItem) cropItem).selectNext();
            // Rebinds so the label and content description show the new ratio at once.
            bindData(cropItem);
        }
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean selected) {
        contentHolder.setSelected(selected);
    }
}
