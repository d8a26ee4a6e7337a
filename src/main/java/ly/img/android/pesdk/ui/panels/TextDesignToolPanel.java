/*
 * Shows a multi-line text input and a horizontal color list for a text design layer, and writes
 * the text and color back to layer settings when the panel closes. onAttached fills the input from
 * the selected TextDesignLayerSettings, or else starts from the color remembered in
 * UiStateTextDesign. A color click only updates selectedColor. While attached, onGlobalLayout
 * shifts the input, the color list and the action bar above the soft keyboard and fits the input's
 * line count to the visible area. onBeforeDetach slides the panel down, stops listening, hides the
 * keyboard and stores the color; unless forced to restore, it calls saveText, which creates and
 * selects a new layer or updates the existing one.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.text_design.R;
import ly.img.android.pesdk.util.LayerTypeListener;

/**
 * Panel to enter the text of a text design layer and to choose its color.
 */
public class TextDesignToolPanel extends AbstractToolPanel implements ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {
    private EditText editText;
    private View rootView;
    /**
     * Built anew by each onGlobalLayout call; it is cancelled when listening stops or the panel
     * detaches, so that the action bar's translation can be reset to 0.
     */
    private AnimatorSet layoutAnimator;
    private View panelView;
    private RecyclerView colorList;
    private OptionAdapter colorAdapter;

    private UiConfigTextDesign config;

    @Keep
    public TextDesignToolPanel(StateManager2 stateHandler) {
        super(stateHandler);
        config = stateHandler.getStateModel(UiConfigTextDesign.class);
        layerSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    }

    @Override
    protected int getLayoutResource() {
        return layoutId;
    }

    @Override
    protected void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);
        this.panelView = panelView;
        editText = (EditText) panelView.findViewById(R.id.textInputField);
        editText.setOnEditorActionListener(this);
        rootView = panelView.findViewById(R.id.rootView);

        colorList = (RecyclerView) panelView.findViewById(R.id.rv_text_colors);

        // Multi-line input starting at 5 lines; onGlobalLayout later replaces the line count with
        // what fits on screen.
        editText.setSingleLine(false);
        editText.setLines(5);

        LayerListSettings.LayerSettings layerSettings = this.layerSettings.getSelectedLayer();
        if (layerSettings instanceof TextDesignLayerSettings) {
            textDesignSettings = (TextDesignLayerSettings) layerSettings;
            editText.setText(textDesignSettings.getText());
            selectedColor = textDesignSettings.getColor();
        } else {
            selectedColor = getStateHandler().getStateModel(UiStateTextDesign.class).getColor();
        }

        // Puts the cursor after any text loaded from the existing layer.
        editText.setSelection(editText.getText().length());
        // editText is already assigned here, which onGlobalLayout needs.
        setLayoutListening(true);

        // The measurer copies the input's typeface and text size, so its line height matches the
        // input's lines; onGlobalLayout divides by it.
        textMeasurer = new TextInBoundsDrawer();
        TextPaint paint = textMeasurer.getTextPaint();
        paint.setTypeface(editText.getTypeface());
        paint.setTextSize(editText.getTextSize());


        colorAdapter = new OptionAdapter();
        colorAdapter.setData(this.config.getTextColorList());
        // Exact int comparison of color values; the first match wins, and with no match the
        // adapter keeps no selection.
        for (ColorItem colorItem : this.config.getTextColorList()) {
            if (colorItem.getColorModel().getColor() == selectedColor) {

                colorAdapter.setSelection(colorItem);
                break;
            }
        }

        // The third argument reverses the layout, so items start from the far end of the row.
        colorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
        colorList.setHasFixedSize(true);
        colorList.setAdapter(colorAdapter);
        // Clicks only change selectedColor; nothing reaches the layer until onBeforeDetach saves
        // it.
        colorAdapter.setOnItemClickListener(new OptionAdapter.ItemClickListener() {

            private void selectColor(ColorItem item) {
                selectedColor = item.getColorModel().getColor();
            }

            @Override
            public void onItemClick(ListItem item) {
                selectColor((ColorItem) item);
            }
        });
    }


    /**
     * Returns 300, the same duration as the slide-out animation it starts.
     */
    @Override
    protected int onBeforeDetach(final View panelView, boolean forceRestore) {
        super.onBeforeDetach(panelView, forceRestore);
        // A forced restore clears the layer selection and also skips saveText further down.
        if (forceRestore) {
            layerSettings.setSelectedLayer(null);
        }
        if (rootView != null) {
            AnimatorSet animatorSet = new AnimatorSet();

            // Slides the root view from its current offset down by its own measured height.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(
                            rootView, "translationY",
                            rootView.getTranslationY(),
                            rootView.getMeasuredHeight()
                    )
            );
            animatorSet.addListener(new LayerTypeListener(panelView));
            animatorSet.setDuration(300);
            animatorSet.start();
        }
        setLayoutListening(false);
        toggleKeyboard(false);

        // Stored even on a forced restore, so a later new layer starts with the last picked color.
        getStateHandler().getStateModel(UiStateTextDesign.class).setColor(selectedColor);

        if (!forceRestore && editText != null) {
            // Trimmed text is passed on; saveText ignores text that is empty after trimming.
            saveText(editText.getText().toString().trim(), selectedColor);
        }

        return 300;
    }

    /**
     * Fades the root view in and slides it up from its own height; the keyboard is opened only
     * after the animation finishes.
     */
    @Override
    protected Animator createShowAnimator(View panelView) {
        AnimatorSet show = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
        ObjectAnimator translation = ObjectAnimator.ofFloat(rootView, "translationY", rootView.getHeight(), 0);

        show.playTogether(alpha, translation);
        show.addListener(new LayerTypeListener(rootView));
        show.setDuration(300);
        show.addListener(new Animator.AnimatorListener() {
            // An Android Animator calls onAnimationEnd after onAnimationCancel as well, so this
            // flag tells a cancelled run from a finished one.
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    toggleKeyboard(true);
                } else {
                    toggleKeyboard(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        return show;
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    /**
     * Fades the whole panel out while moving it down by the panel's height.
     */
    @Override
    protected Animator createExitAnimator(View panelView) {
        AnimatorSet show = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(panelView, "alpha", 1, 0);
        ObjectAnimator translation = ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getHeight());

        show.playTogether(alpha, translation);
        show.addListener(new LayerTypeListener(panelView));
        show.setDuration(300);

        return show;
    }

    /**
     * The action bar is outside the panel and is looked up through the window's root view; its
     * translation from onGlobalLayout is undone here.
     */
    @Override
    protected void onDetached() {
        View rootView = null;
        if (panelView != null) {
            rootView = panelView.getRootView();
        }
        View actionBar = rootView == null ? null : rootView.findViewById(R.id.imglyActionBar);
        if (actionBar != null) {
            if (layoutAnimator != null) {
                layoutAnimator.cancel();
            }

            actionBar.setTranslationY(0);
        }
    }

    /**
     * The listener is always removed first, so a repeated true does not register it twice; API 16
     * renamed the remove method.
     */
    public void setLayoutListening(boolean listen) {
        if (panelView != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                panelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            if (listen) {
                panelView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            } else {
                // When listening stops, a running shift is cancelled and the input and action bar
                // are returned to offset 0.
                if (layoutAnimator != null) {
                    layoutAnimator.cancel();
                }
                View eView = panelView.getRootView().findViewById(R.id.imglyActionBar);

                editText.setTranslationY(0);
                if (eView != null) {
                    eView.setTranslationY(0);
                }
            }
        }
    }

    /**
     * Does nothing before onAttached has set editText.
     */
    private void toggleKeyboard(boolean show) {
        if (editText != null) {
            InputMethodManager inputManager = ((InputMethodManager) PesdkApi.getNamedObject(Context.INPUT_METHOD_SERVICE));
            if (show) {
                // The input takes focus before the soft keyboard is requested for it; hiding uses
                // the input's window token instead.
                editText.requestFocusFromTouch();
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }


    /**
     * Any editor action, whatever its actionId, asks the menu state to leave the tool; returning
     * true marks the action handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        getStateHandler().getStateModel(UiStateMenu.class).leaveTool(false);
        return true;
    }


    // Moves the text input, the color list and the action bar out of the way of the soft keyboard.
    @Override
    public void onGlobalLayout() {
        if (panelView != null) {
            // Pooled Rect, released once the measurements are taken.
            Rect size = RectPool.obtainEmpty();
            // The visible frame excludes the area covered by the soft keyboard.
            panelView.getWindowVisibleDisplayFrame(size);
            View root = panelView.getRootView();
            View aBar = root.findViewById(R.id.imglyActionBar);

            int rootLoc[] = new int[2];
            panelView.getLocationInWindow(rootLoc);
            // A panel top above the visible frame's top is shifted down by size.top.
            rootLoc[1] = rootLoc[1] >= size.top ? rootLoc[1] : rootLoc[1] + size.top;

            // How much of the root lies below the visible area. Example: root 1920, size.bottom
            // 1100, panel top 200 gives 1920 - 900 = 1020.
            int allHidden = root.getMeasuredHeight() - (size.bottom - rootLoc[1]);

            layoutAnimator = new AnimatorSet();

            int toolbarHidden = allHidden;
            // The action bar and color list may move up by at most the action bar's own y
            // position, clamped at 0. Example: allHidden 1020 with the bar at y 60 gives
            // toolbarHidden 60.
            if (editText != null && aBar != null) {
                int toolBarPos[] = new int[2];
                aBar.getLocationInWindow(toolBarPos);
                toolBarPos[1] = toolBarPos[1] >= 0 ? toolBarPos[1] : 0;
                if (allHidden > toolBarPos[1]) {
                    toolbarHidden = toolBarPos[1];
                }


                // The input moves up half of allHidden (integer division, so 1020 gives -510),
                // while the list and the bar move by toolbarHidden.
                layoutAnimator.playTogether(
                        ObjectAnimator.ofFloat(editText, "translationY", editText.getTranslationY(), -(allHidden / 2)),
                        ObjectAnimator.ofFloat(colorList, "translationY", colorList.getTranslationY(), -toolbarHidden),
                        ObjectAnimator.ofFloat(aBar, "translationY", aBar.getTranslationY(), -toolbarHidden)
                );

                // Whole lines that fit the visible height minus the action bar. Example: (1040 -
                // 140) / 60 gives 15.
                final int lin = (int) ((size.height() - aBar.getHeight())
                        / textMeasurer.getLineHeight());

                if (Build.VERSION.SDK_INT >= 16) {
                    // Set only when the count changes, because setting the lines requests a new
                    // layout, which calls this method again.
                    if (lin != editText.getMaxLines()) {
                        editText.setMinLines(lin);
                        editText.setMaxLines(lin);
                    }
                } else {
                    // Below API 16 there is no getMaxLines to compare against, so the count is
                    // applied after 1000 ms on every call.
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.setMinLines(lin);
                            editText.setMaxLines(lin);
                        }
                    }, 1000);

                }
            }
            RectPool.release(size);

            // If the input or the action bar is missing, the set is empty and starting it moves
            // nothing.
            layoutAnimator.start();
        }
    }

    /**
     * Empty or blank text saves nothing, so no empty layer is created.
     */
    private void saveText(String text, int color) {
        if (!text.trim().isEmpty()) {
            if (textDesignSettings == null) {
                UiStateTextDesign textDesignState = getStateHandler().getStateModel(UiStateTextDesign.class);
                AssetConfig assetConfig = getStateHandler().getStateModel(AssetConfig.class);

                // A new layer uses the text design asset named by UiStateTextDesign's current
                // design name.
                TextDesignLayerSettings textDesignLayerSettings = new TextDesignLayerSettings(assetConfig.getAssetById(AbstractTextDesign.class, textDesignState.getDesignName()));
                textDesignLayerSettings.setText(text);
                textDesignLayerSettings.setColor(color);

                layerSettings.addAndSelectLayer(textDesignLayerSettings);
            } else {
                textDesignSettings.setText(text);
                textDesignSettings.setColor(color);

                // An existing layer is updated in place and selected again.
                layerSettings.setSelectedLayer(textDesignSettings);
            }
        }
    }

    private static final int layoutId = R.layout.imgly_panel_tool_text_design;

    /**
     * The layer list that holds the selection and receives new text design layers.
     */
    private LayerListSettings layerSettings;
    /**
     * The color picked in the list; it is set in onAttached and saved on detach.
     */
    private int selectedColor = 0;
    private TextInBoundsDrawer textMeasurer;
    /**
     * Null when no text design layer was selected at attach; this decides whether saveText creates
     * a layer or updates one.
     */
    private TextDesignLayerSettings textDesignSettings;

}
