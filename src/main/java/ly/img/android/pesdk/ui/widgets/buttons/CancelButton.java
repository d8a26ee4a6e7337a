package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.AutoRotateImageSource;

/**
 * This button triggers the cancel action of the current tool, or the close action in the main menu.
 */
public class CancelButton extends AutoRotateImageSource implements View.OnClickListener {

    /**
     * Non-null only while attached. Clicks and visibility updates are skipped while it is null.
     */
    private UiStateMenu menuState;

    /**
     * Constructor
     *
     * @param context The context
     */
    public CancelButton(Context context) {
        super(context);
        initView();
    }

    /**
     * Constructor
     *
     * @param context The context
     * @param attrs   The attributes
     */
    public CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Constructor
     *
     * @param context  The context
     * @param attrs    The attributes
     * @param defStyle The style
     */
    public CancelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called from the constructors to init the view
     */
    private void initView() {
        // The icon never changes; only visibility follows the current tool.
        setImageSource(ImageSource.create(R.drawable.imgly_icon_cancel));
        setOnClickListener(this);
    }

    /**
     * Updates the visibility for the current tool panel, if it is attached.
     */
    protected void loadIfNeeded() {
        // No-op until a current panel exists and is attached, which leaves the previous visibility
        // in place.
        AbstractToolPanel currentPanel = menuState != null ? menuState.getCurrentPanel() : null;
        if (currentPanel == null || !currentPanel.isAttached()) return;

        // GONE collapses the slot when the current panel cannot be cancelled.
        setVisibility(currentPanel.isCancelable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // On StateException menuState stays null, so clicks do nothing and loadIfNeeded
            // returns early.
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
            // In the main menu, cancel closes the editor flow. Any other tool gets its own cancel
            // action.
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
        // Cleared even if unregistering threw, so no state is reached after detach.
        menuState = null;
    }
}
