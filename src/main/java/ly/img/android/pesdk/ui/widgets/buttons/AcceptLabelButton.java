package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * Accept label of the current tool.
 * In the main menu it switches to "Save", so the user can save the image by clicking this button.
 */
public class AcceptLabelButton extends TextView implements View.OnClickListener {
    /**
     * String resource ids passed to setText(int). updateState picks one of them for the current
     * tool.
     */
    private int acceptText = R.string.pesdk_editor_accept;
    private int saveText = R.string.pesdk_editor_save;
    /**
     * Non-null only while attached. While it is null, clicks and updateState do nothing.
     */
    private UiStateMenu menuState;

    /**
     * Updates the visibility and the label for the current tool panel, if it is attached.
     */
    protected void updateState() {
        AbstractToolPanel currentPanel = menuState != null ? menuState.getCurrentPanel() : null;
        // No-op before attach, without a current panel, or while that panel is detached.
        if (currentPanel == null || !currentPanel.isAttached()) return;

        // GONE frees the layout space when the panel is not acceptable.
        setVisibility(currentPanel.isAcceptable() ? VISIBLE : GONE);

        if ("imgly_tool_mainmenu".equals(menuState.getCurrentTool().getIdentifier())) {
            setText(saveText);
        } else {
            setText(acceptText);
        }
    }

    /**
     * This method update the view dependencies the given {@link EditorLoadSettings} state.
     *
     * @param loadSettings The load state
     */
    protected void updateVisibility(EditorLoadSettings loadSettings) {
        // INVISIBLE keeps the space, unlike updateState's GONE. The last call decides visibility.
        setVisibility(loadSettings.isImageBroken() ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // On StateException menuState stays null and the label stays inert.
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
            // In the main menu, accept means save. Any other tool gets its own accept action.
            if ("imgly_tool_mainmenu".equals(menuState.getCurrentTool().getIdentifier())) {
                menuState.save();
            } else {
                menuState.onAcceptClicked();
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
        // Cleared even if unregistering threw.
        menuState = null;
    }

    public AcceptLabelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }
}
