/*
 * Binds a text design entry to a list row by showing the design's ImageSource in an
 * ImageSourceView. A click on the content holder dispatches selection and then the item click.
 * Selection shows only through the content holder's selected state.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.TextDesignItem;
import ly.img.android.pesdk.ui.text_design.TextDesignIds;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

@Keep
public class TextDesignViewHolder extends OptionAdapter.OptionViewHolder<TextDesignItem, Void>
        implements View.OnClickListener {

    protected final ImageSourceView imageView;
    public final View contentHolder;


    @Keep
    public TextDesignViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(TextDesignIds.ViewIds.image);
        contentHolder = itemView.findViewById(TextDesignIds.ViewIds.contentHolder);
        contentHolder.setOnClickListener(this);
    }

    @Override
    protected void bindData(final TextDesignItem entity) {
        ImageSource imageSource = entity.getImageSource();
        // The image view is optional in the layout; without it, binding leaves the row unchanged.
        if (imageView != null) {
            imageView.setImageSource(imageSource);
        }
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Only the selected flag of the content holder changes, so any selected look comes from
        // that view's state-dependent drawables.
        contentHolder.setSelected(selected);
    }
}
