package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;

/**
 * Shows a frame item's preview and title (layouts imgly_list_item_frame and _none_frame).
 */
@Keep
public class FrameViewHolder extends DefaultViewHolder {

    @Keep
    public FrameViewHolder(View itemView) {
        super(itemView);
    }
}
