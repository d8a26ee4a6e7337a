/*
 * Edits the text of the selected text layer, or adds and selects a new text layer. On attach it
 * loads any existing text into a multi-line EditText and starts listening for global layouts. On
 * each layout it measures the soft keyboard and animates the input field and action bar upward,
 * and it resizes the field to the lines that fit. Leaving through an editor action calls
 * leaveTool. A detach that is not a fast exit hides the keyboard and then commits the trimmed text
 * through applyText, while a fast exit deselects the layer and commits nothing.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.text.R;
import ly.img.android.pesdk.util.LayerTypeListener;

public class TextToolPanel extends AbstractToolPanel implements ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {
    private static final int layoutResId = R.layout.imgly_panel_tool_text;

    private EditText inputField;
    /**
     * Holds the config of the text being edited. onAttached takes it from the selected text layer,
     * and applyText creates it when there is none.
     */
    private TextStickerConfig textLayerData;

    /**
     * Chooses between the two paths in applyText. It is true when textLayerData is non-null after
     * the lookup in onAttached.
     */
    private boolean hasExistingText = false;

    private AssetConfig assetConfig;
    private UiConfigText uiConfigText;
    private LayerListSettings layerListSettings;

    private View panelView;
    private View rootView;

    /**
     * Its paint copies the input field's typeface and size, so getLineHeight matches the field
     * when onGlobalLayout computes how many lines fit.
     */
    private TextInBoundsDrawer textPaintHelper;

    /**
     * The most recent keyboard-layout animation. It is canceled when layout listening stops and
     * when the panel is detached.
     */
    private AnimatorSet animatorSet;

    /**
     * Default constructor
     *
     * @param stateHandler the state handler that contains the asset config
     */
    @Keep
    public TextToolPanel(StateManager2 stateHandler) {
        super(stateHandler);
        uiConfigText = stateHandler.getState(UiConfigText.class);
        assetConfig = stateHandler.getState(AssetConfig.class);

        layerListSettings = stateHandler.getState(LayerListSettings.class);
    }

    /**
     * Returns null when nothing is selected or when the selected layer is not a text layer.
     */
    private TextLayerSettings getTextLayerSettings() {
        LayerListSettings.LayerSettings selectedLayer = layerListSettings.getSelectedLayer();
        return selectedLayer instanceof TextLayerSettings ? (TextLayerSettings) selectedLayer : null;
    }

    /**
     * Applies the text to the current text layer or adds a new text layer
     *
     * @param text text to be applied
     */
    public void applyText(String text) {
        TextLayerSettings textLayerSettings = getTextLayerSettings();

        UiStateText stateText = getStateHandler().getStateModel(UiStateText.class);
        FontConfig fontConfig = assetConfig.getAssetById(FontConfig.class, stateText.getFontId());
        int colorInt = stateText.getColor();
        int backgroundColor = stateText.getSecondaryColor();
        Paint.Align align = stateText.getAlign();

        // The update path changes the existing config in place. It marks the layer changed only if
        // a text layer is still selected, and it ignores the font, colors and alignment read
        // above.
        if (hasExistingText && textLayerData != null) {
            // text was previously set -> change and set dirty
            textLayerData.setText(text);
            if (textLayerSettings != null) {
                textLayerSettings.markConfigChanged();
            }
        } else {
            // new text field
            textLayerData = new TextStickerConfig(text, align, fontConfig, colorInt, backgroundColor);

            // The new config takes its font, color, background color and alignment from
            // UiStateText. An empty trimmed string still creates a layer here.
            layerListSettings.addAndSelectLayer(new TextLayerSettings(textLayerData));
        }
    }

    /**
     * @param on if {@code true} starts receiving global layout events
     */
    public void setGlobalLayoutListening(boolean on) {
        // The listener is always removed first, so repeated calls with true never register it
        // twice. Below API 16 the older removeGlobalOnLayoutListener is used.
        if (panelView != null) {
            if (Build.VERSION.SDK_INT >= 16)
                panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            else //noinspection deprecation
                panelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (on)
                panelView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            else {
                // Stopping the listener also cancels a running layout animation and moves the
                // input field and action bar back to translation 0.
                if (animatorSet != null)
                    animatorSet.cancel();

                View menuView = panelView.getRootView().findViewById(R.id.imglyActionBar);

                inputField.setTranslationY(0);
                if (menuView != null)
                    menuView.setTranslationY(0);
            }
        }
    }

    /**
     * @param visible if {@code true} the keyboard will be shown
     */
    public void setKeyboardVisible(boolean visible) {
        if (inputField != null) {
            InputMethodManager imm = (InputMethodManager) PesdkApi.getNamedObject(Context.INPUT_METHOD_SERVICE);
            // Showing the keyboard first moves focus to the field with requestFocusFromTouch.
            // Hiding it uses the field's window token.
            if (visible) {
                inputField.requestFocusFromTouch();
                imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
    }

    /**
     * Fades the view out and slides it down by its own height over 300 ms.
     */
    @Override
    protected Animator createExitAnimator(final View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight())
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);

        return set;
    }

    @Override
    protected Animator createShowAnimator(final View view) {
        // Animates rootView, not the view passed in, from fully below its own height up to its
        // resting position.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(rootView, "translationY", rootView.getHeight(), 0)
        );
        set.addListener(new LayerTypeListener(rootView));
        set.setDuration(300);

        // Android calls onAnimationEnd after onAnimationCancel as well. The flag turns a canceled
        // show into hiding the keyboard instead of showing it.
        set.addListener(new Animator.AnimatorListener() {
            boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animator) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setKeyboardVisible(!canceled);
            }


            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        return set;
    }

    /**
     * Undo and redo for this tool cover LayerListSettings only.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{
                LayerListSettings.class,
        };
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    @Override
    protected void onAttached(Context context, View root) {
        super.onAttached(context, root);
        panelView = root;
        inputField = (EditText) root.findViewById(R.id.textInputField);
        rootView = root.findViewById(R.id.rootView);

        TextLayerSettings textLayerSettings = getTextLayerSettings();
        if (textLayerSettings != null) {
            textLayerData = textLayerSettings.getConfig();
        }

        // Because textLayerData is only assigned when a text layer is selected, this flag decides
        // whether applyText later updates that layer or creates a new one.
        hasExistingText = textLayerData != null;

        inputField.setText(hasExistingText ? textLayerData.getText() : "");
        inputField.setSingleLine(false);
        inputField.setLines(5);

        // Puts the cursor after the last character of the loaded text.
        inputField.setSelection(inputField.getText().length());

        setGlobalLayoutListening(true);

        textPaintHelper = new TextInBoundsDrawer();
        TextPaint textPaint = textPaintHelper.getTextPaint();
        textPaint.setTypeface(inputField.getTypeface());
        textPaint.setTextSize(inputField.getTextSize());
    }

    @Override
    protected int onBeforeDetach(View root, boolean fastExit) {
        super.onBeforeDetach(root, fastExit);
        // A fast exit deselects the layer and, through the check below, skips applyText, so edits
        // are discarded.
        if (fastExit)
            layerListSettings.setSelectedLayer(null);

        if (rootView != null) {
            AnimatorSet set = new AnimatorSet();
            // Slides the panel down from its current offset by its measured height. The 300 ms
            // duration matches the value returned at the end.
            set.playTogether(ObjectAnimator.ofFloat(rootView, "translationY", rootView.getTranslationY(), rootView.getMeasuredHeight()));
            set.addListener(new LayerTypeListener(root));
            set.setDuration(300);
            set.start();
        }

        setGlobalLayoutListening(false);


        setKeyboardVisible(false);

        // The keyboard is hidden before the text is committed. Surrounding whitespace is trimmed,
        // so "  hi " is stored as "hi".
        if (!fastExit && inputField != null)
            applyText(inputField.getText().toString().trim());

        return 300;
    }

    /**
     * Clears any offset the layout animation left on the action bar, which lives outside this
     * panel's view tree.
     */
    @Override
    protected void onDetached() {
        View menuView = null;
        View root = panelView != null ? panelView.getRootView() : null;
        if (root != null)
            menuView = root.findViewById(R.id.imglyActionBar);

        if (menuView != null) {
            if (animatorSet != null)
                animatorSet.cancel();

            menuView.setTranslationY(0);
        }
    }

    /**
     * Any editor action (action id and key event are ignored) leaves the tool. Returning true
     * marks the action as handled.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        UiStateMenu uiStateMenu = getStateHandler().getStateModel(UiStateMenu.class);
        uiStateMenu.leaveTool(false);

        return true;
    }

    /**
     * Estimates the keyboard height as the root height minus the visible frame below the panel's
     * top. For example, with root 1920, r.bottom 1100 and panel top 0 that gives 820.
     */
    @Override
    public void onGlobalLayout() {
        if (panelView != null) {
            Rect r = RectPool.obtainEmpty();
            panelView.getWindowVisibleDisplayFrame(r);
            View root = panelView.getRootView();
            View menuView = root.findViewById(R.id.imglyActionBar);

            // Get panel position
            int[] pos = { 0, 0 };
            panelView.getLocationInWindow(pos);

            // A panel top above the visible frame, for example under the status bar, is shifted
            // down by r.top before the subtraction.
            if (pos[1] < r.top) {
                //noinspection SuspiciousNameCombination
                pos[1] += r.top;
            }

            int keyboardHeight = root.getMeasuredHeight() - (r.bottom - pos[1]);

            AnimatorSet animatorSet = new AnimatorSet();

            if (inputField != null && menuView != null) {
                int[] inversePos = new int[2];
                menuView.getLocationInWindow(inversePos);
                inversePos[1] = inversePos[1] < 0 ? 0 : inversePos[1];
                // The action bar rises by the keyboard height, but never by more than its own y,
                // so it stops at the top edge. For example, at y 1700 it moves 820, and at y 200
                // it moves only 200.
                int actionBarOffsetHeight = keyboardHeight > inversePos[1] ? inversePos[1] : keyboardHeight;

                // Both animations start from the current translation, so a layout arriving
                // mid-animation continues smoothly instead of jumping.
                animatorSet.playTogether(
                        // -keyboardHeight is the total input field offset
                        // -keyboardHeight/2 is it's center point
                        ObjectAnimator.ofFloat(inputField, "translationY", inputField.getTranslationY(), -keyboardHeight / 2),
                        ObjectAnimator.ofFloat(menuView, "translationY", menuView.getTranslationY(), -actionBarOffsetHeight)
                );

                // Lines that fit are the visible height minus the action bar height, divided by
                // line height and truncated. For example, (1100 - 150) / 60 gives 15 lines.
                final int maxLines = (int) ((r.height() - menuView.getHeight()) / textPaintHelper.getLineHeight());
                // getMaxLines exists only from API 16, so newer devices set the limit at once and
                // only when it changed. Older devices always apply it one second later.
                if (Build.VERSION.SDK_INT >= 16) {
                    if (maxLines != inputField.getMaxLines()) {
                        inputField.setMinLines(maxLines);
                        inputField.setMaxLines(maxLines);
                    }
                } else {
                    inputField.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    inputField.setMinLines(maxLines);
                                    inputField.setMaxLines(maxLines);
                                }
                            },
                            1000);
                }
            }

            // The rect is returned to the pool once its values have been read, before the
            // animation starts.
            RectPool.release(r);
            animatorSet.start();
            // The new animation is stored so that setGlobalLayoutListening(false) and onDetached
            // can cancel it.
            this.animatorSet = animatorSet;
        }
    }
}
