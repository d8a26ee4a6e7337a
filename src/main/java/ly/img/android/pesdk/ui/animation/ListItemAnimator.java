package ly.img.android.pesdk.ui.animation;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the option lists; HorizontalListView sets its durations.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
