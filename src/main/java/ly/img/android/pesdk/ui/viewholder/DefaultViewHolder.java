/*
 * Binds any BaseItem to a row. Its title becomes both the label text and the content description,
 * and its icon comes from the image source or else from the default thumbnail. The item's enabled
 * flag is copied onto contentHolder and the image. A click dispatches the selection and then the
 * item click, and the adapter's selected state is shown on contentHolder.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.TextView;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.BaseItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * Shows an item's title and icon. The contentHolder view is required, the image and the label are
 * optional. A disabled item shows a disabled view that takes no clicks.
 */
@Keep
public class DefaultViewHolder extends OptionAdapter.OptionViewHolder<BaseItem, Void> implements View.OnClickListener {

    public final View contentHolder;
    protected final ImageSourceView imageView;
    protected final TextView textView;

    @Keep
    public DefaultViewHolder(View itemView) {
        super(itemView);

        contentHolder = itemView.findViewById(R.id.contentHolder);
        imageView = itemView.findViewById(R.id.image);
        textView = itemView.findViewById(R.id.label);
        // The listener sits on contentHolder, not on itemView, so when bindData disables
        // contentHolder the row stops taking clicks.
        contentHolder.setOnClickListener(this);
    }

    @Override
    protected void bindData(BaseItem entity) {
        itemView.setContentDescription(entity.getTitle());
        if (textView != null) {
            textView.setText(entity.getTitle());
        }
        if (imageView != null) {
            if (entity.hasImageResource()) {
                imageView.setImageSource(entity.getImageSource());
            } else {
                // Both branches set an image, so a recycled row never keeps the previous item's
                // icon.
                imageView.setImageBitmap(entity.getDefaultThumbnail());
            }
        }
        // Set on every bind, so a recycled row takes on this item's enabled state rather than the
        // last one's.
        contentHolder.setEnabled(entity.isEnabled());
        if (imageView != null) {
            imageView.setEnabled(entity.isEnabled());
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
