package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;

/**
 * Shows a folder of a list (e.g. a group of filters) with its title and icon, as
 * {@link DefaultViewHolder} does.
 */
@Keep
public class FolderViewHolder extends DefaultViewHolder {

    @Keep
    public FolderViewHolder(View itemView) {
        super(itemView);
    }
}
