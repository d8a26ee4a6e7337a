package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;

/**
 * Shows a blend mode item's title (layout imgly_list_item_blend_mode).
 */
@Keep
public class BlendModeViewHolder extends DefaultViewHolder {

    @Keep
    public BlendModeViewHolder(View itemView) {
        super(itemView);
    }
}
