package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;

/**
 * Shows an overlay item's preview and title (layout imgly_list_item_overlay).
 */
@Keep
public class OverlayViewHolder extends DefaultViewHolder {

    @Keep
    public OverlayViewHolder(View itemView) {
        super(itemView);
    }
}
