package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.AutoRotateImageSource;

/**
 * Accept button of the current tool.
 * In the main menu it switches to "Save", so the user can save the image by clicking this button.
 */
public class AcceptButton extends AutoRotateImageSource implements View.OnClickListener {
    /**
     * Both icons are built once per instance and only swapped by loadIfNeeded. initView shows the
     * save icon until the first loadIfNeeded picks one for the current tool.
     */
    private ImageSource acceptIcon = ImageSource.create(R.drawable.imgly_icon_confirm);
    private ImageSource saveIcon = ImageSource.create(R.drawable.imgly_icon_save_compat);
    /**
     * Set only while attached to a window and cleared on detach. While it is null, clicks are
     * ignored and loadIfNeeded returns early.
     */
    private UiStateMenu menuState;

    /**
     * Constructor
     *
     * @param context The context
     */
    public AcceptButton(Context context) {
        super(context);
        initView();
    }

    /**
     * Constructor
     *
     * @param context The context
     * @param attrs   The attributes
     */
    public AcceptButton(Context context, AttributeSet attrs) {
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
    public AcceptButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called from the constructors to init the view
     */
    private void initView() {
        setImageSource(saveIcon);
        setOnClickListener(this);
    }

    /**
     * Updates the visibility and the icon for the current tool panel, if it is attached.
     */
    protected void loadIfNeeded() {
        // Does nothing before attach, when no panel is current, or while that panel is not
        // attached. The previous visibility and icon then stay as they are.
        AbstractToolPanel currentPanel = menuState != null ? menuState.getCurrentPanel() : null;
        if (currentPanel == null || !currentPanel.isAttached()) return;

        // GONE rather than INVISIBLE, so the button gives up its layout space when the panel is
        // not acceptable.
        setVisibility(currentPanel.isAcceptable() ? View.VISIBLE : View.GONE);

        // The literal is on the left of equals, so a null tool id selects the accept icon instead
        // of throwing.
        if ("imgly_tool_mainmenu".equals(menuState.getCurrentTool().getIdentifier())) {
            setImageSource(saveIcon);
        } else {
            setImageSource(acceptIcon);
        }
    }

    /**
     * This method update the view dependencies the given {@link EditorLoadSettings} state.
     *
     * @param loadSettings The load state
     */
    protected void updateVisibility(EditorLoadSettings loadSettings) {
        // INVISIBLE keeps the layout space, unlike the GONE set by loadIfNeeded. Both methods
        // write visibility, so whichever runs last decides it.
        setVisibility(loadSettings.isImageBroken() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Registration comes before the state lookup. On StateException menuState stays null,
            // and the button stays visible but inert.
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
            // A failure here is only logged. menuState is cleared anyway, so a detached button
            // ignores clicks.
            StateManager2.from(getContext()).unregister(this);
        } catch (StateManager2.StateException e) {
            e.printStackTrace();
        }
        menuState = null;
    }
}
