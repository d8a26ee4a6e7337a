/*
 * A text label that cancels the current tool on click, or asks the menu state to close while the
 * main menu tool is active. It registers with its context's StateManager2 and caches UiStateMenu
 * while attached, then drops both on detach. updateState hides it with GONE when the attached
 * panel is not cancelable.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * This button triggers the cancel action of the current tool, or the close action in the main menu.
 */
public class CancelLabelButton extends TextView implements View.OnClickListener {

    /**
     * This is null before attach, after detach, or when the lookup threw, and every use checks for
     * null first.
     */
    private UiStateMenu menuState;

    /**
     * Updates the visibility for the current tool panel, if it is attached.
     */
    protected void updateState() {
        AbstractToolPanel currentPanel = menuState != null ? menuState.getCurrentPanel() : null;
        // Visibility is left as is when no panel is current or the panel is not attached yet.
        if (currentPanel == null || !currentPanel.isAttached()) return;

        setVisibility(currentPanel.isCancelable() ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            StateManager2 stateManager = StateManager2.from(getContext());
            stateManager.register(this);
            menuState = stateManager.getStateModel(UiStateMenu.class);
        } catch (StateManager2.StateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (menuState != null) {
            if ("imgly_tool_mainmenu".equals(menuState.getCurrentTool().getIdentifier())) {
                menuState.onCloseClicked();
            } else {
                menuState.onCancelClicked();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            StateManager2.from(getContext()).unregister(this);
        } catch (StateManager2.StateException e) {
            e.printStackTrace();
        }
        // It is cleared after unregistering, so later clicks and updates do nothing.
        menuState = null;
    }

    public CancelLabelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }
}
