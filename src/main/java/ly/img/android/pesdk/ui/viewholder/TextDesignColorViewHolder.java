package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.text_design.TextDesignIds;

/**
 * Is an color option entity. Contains the data to render options with three parts: one text view, one
 * view for selection indicator and finally a not specified area for its color value.
 * The main usage is based on {@link ColorItem}.
 *
 */
@Keep
public class TextDesignColorViewHolder extends OptionAdapter.OptionViewHolder<ColorItem, Void>
        implements View.OnClickListener {

    private final TextView labelView;
    private final View colorView;
    private final View contentHolder;
    private AssetConfig assetConfig;

    @Keep
    public TextDesignColorViewHolder(
            View itemView
    ) {
        super(itemView);

        // Unlike most other holders, these views are used without null checks. The layout must
        // contain colorView, label and contentHolder.
        colorView = itemView.findViewById(TextDesignIds.ViewIds.colorView);
        labelView = itemView.findViewById(TextDesignIds.ViewIds.label);
        contentHolder = itemView.findViewById(TextDesignIds.ViewIds.contentHolder);
        contentHolder.setOnClickListener(this);
        assetConfig = stateHandler.getState(AssetConfig.class);
    }

    @Override
    protected void bindData(ColorItem entity) {
        colorView.setBackgroundColor(entity.getColorModel().getColor());
        labelView.setText(entity.getTitle());
    }

    @Override
    public void onClick(View view) {
        // The item click is dispatched before selection, which is the reverse of the other
        // holders.
        dispatchOnItemClick();
        dispatchSelection();
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Selection only toggles the selected state of contentHolder. There is no separate
        // indicator view.
        contentHolder.setSelected(selected);
    }
}
