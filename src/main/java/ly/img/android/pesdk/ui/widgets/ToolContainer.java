/*
 * Hosts the panels of the menu's tool stack and hands touch events to its topmost child.
 * ToolContainerListener calls attachToolPanels with the current UiStateMenu whenever the stack may
 * have changed. Because panels that are already attached are skipped, repeated calls attach only
 * the panels that are new.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.pesdk.backend.views.base.StateRelativeLayout;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class ToolContainer extends StateRelativeLayout {

    @SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
    public ToolContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
    public ToolContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
    public ToolContainer(Context context) {
        this(context, null, -1);
    }

    // Attaches every panel of the tool stack that is not attached yet
    protected void attachToolPanels(UiStateMenu state) {
        for (UiStateMenu.ToolStackEntry entry : state.getToolStack()) {
            if (!entry.panel.isAttached()) {
                entry.panel.attach(this);
            }
        }
    }

    /**
     * Only the last child, the one drawn on top, gets the event, through a direct onTouchEvent
     * call; with no children the event is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getChildCount();
        View views = (count > 0) ? getChildAt(count - 1) : null;
        return views != null && views.onTouchEvent(event);
    }
}
