/*
 * Fills a list slot with empty space of the item's pixel size along the list direction, stretched
 * across the other direction. It does not take touches and has no selected look.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.SpaceItem;

/**
 * The SpaceFillViewHolder is an empty view of a adapter entry for padding inside the lists
 *
 */
@Keep
public class SpaceFillViewHolder extends OptionAdapter.OptionViewHolder<SpaceItem, Void> {

    @Keep
    public SpaceFillViewHolder(View itemView) {
        super(itemView);
        receiveTouches = false;
    }

    @Override
    protected void bindData(SpaceItem entity) {
        int pixelSize = entity.getPixelSize();
        if (this.isInVerticalLayout) {
            // -1 is MATCH_PARENT. In a vertical list the spacer spans the full width and is
            // pixelSize tall; in a horizontal list it is pixelSize wide and full height.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(-1, pixelSize));
        } else {
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(pixelSize, -1));
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Nothing to do
    }
}
