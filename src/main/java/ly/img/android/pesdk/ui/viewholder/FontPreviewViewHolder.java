package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;

/**
 * Shows a font preview item (the big font list entry): its title in its font.
 */
@Keep
public class FontPreviewViewHolder extends FontViewHolder {

    @Keep
    public FontPreviewViewHolder(View itemView) {
        super(itemView);
    }
}
