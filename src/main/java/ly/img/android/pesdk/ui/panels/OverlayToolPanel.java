/*
 * Lets the user pick an overlay asset from one horizontal list, pick a blend mode from a second
 * list, and set intensity with a slider. Each choice is written into OverlaySettings and followed
 * by invalidatePreview. onAttached binds the views and adapters, selects the items that match the
 * current settings, then shows the mode bar and slider only when the backdrop is not
 * OverlayConfig.NONE. Tapping the overlay that is already active moves to the next blend mode, and
 * syncSelection then copies the settings back into the mode list and slider. hideTimer, armed with
 * a 2000 delay, fades the mode bar out, and currentAnimator lets each mode-bar animation cancel
 * the one before it.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.utils.VisibilityAnimatorListener;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.overlay.R;
import ly.img.android.pesdk.ui.panels.item.BlendModeItem;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.util.EnumDebouncer;
import ly.img.android.pesdk.util.LayerTypeListener;

/**
 * Panel to configure the selected image overlay layer.
 */
public class OverlayToolPanel extends AbstractToolPanel implements SeekSlider.OnSeekBarChangeListener {
    /**
     * Static, so it applies to every instance; when false, neither mode-list touches nor overlay
     * selections arm hideTimer, and the mode bar stays visible.
     */
    public static boolean autoHideEnabled = true;
    private static final int layoutResource = R.layout.imgly_panel_tool_overlay;
    private final OverlaySettings overlaySettings;
    private final AssetConfig assetConfig;
    private final UiConfigOverlay uiConfig;
    private View modeBar;
    private HorizontalListView modesList;
    private OptionAdapter modesAdapter;
    private HorizontalListView optionList;
    private OptionAdapter optionAdapter;
    private SeekSlider seekSlider;
    /**
     * Holds only the latest mode-bar animation, so animateModeBar can cancel it before starting
     * another that animates the same alpha and translation.
     */
    private Animator currentAnimator = null;
    private boolean pendingHide = false;
    private EnumDebouncer<Enum> hideTimer;

    @Keep
    public OverlayToolPanel(StateManager2 stateHandler) {
        super(stateHandler);

        // When the timer fires, the mode bar is hidden after a 300 ms start delay; if no views are
        // attached yet, modeBar is null and animateModeBar does nothing.
        hideTimer = new EnumDebouncer<>(null).addListener(new EnumDebouncer.Listener() {
            @Override
            public void onFired(Enum anEnum) {
                animateModeBar(false, true);
            }
        });

        assetConfig = stateHandler.getStateModel(AssetConfig.class);
        overlaySettings = stateHandler.getStateModel(OverlaySettings.class);
        uiConfig = stateHandler.getStateModel(UiConfigOverlay.class);
    }

    /**
     * Starts from the bar's current alpha and translation, so an interrupted animation continues
     * from where it stopped; hiding slides the bar down by its own height. Does nothing while
     * modeBar is null.
     */
    private void animateModeBar(boolean show, boolean withDelay) {
        if (modeBar != null) {
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(modeBar, "alpha", modeBar.getAlpha(), show ? 1 : 0),
                    ObjectAnimator.ofFloat(modeBar, "translationY", modeBar.getTranslationY(), show ? 0 : modeBar.getHeight())
            );
            animatorSet.addListener(new VisibilityAnimatorListener(modeBar));
            if (withDelay) {
                animatorSet.setStartDelay(300);
            }
            animatorSet.start();

            currentAnimator = animatorSet;
        }
    }

    /**
     * Unlike animateModeBar, running slider animations are not cancelled here; the method also
     * passes the slider's position to updateStageOverlapping.
     */
    private void animateSeekBar(boolean show, boolean withDelay) {
        if (seekSlider != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), show ? 1 : 0),
                    ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), show ? 0 : seekSlider.getHeight())
            );

            // Subtracting the translation gives the slider's resting top on screen: a screen y of
            // 1500 while translated by 120 gives 1380. Hiding passes -1 instead.
            if (show) {
                int[] location = new int[2];
                seekSlider.getLocationOnScreen(location);
                float translationY = seekSlider.getTranslationY();
                updateStageOverlapping((int) (location[1] - translationY));
            } else {
                updateStageOverlapping(-1);
            }
            animatorSet.addListener(new VisibilityAnimatorListener(seekSlider));

            if (withDelay) {
                animatorSet.setStartDelay(300);
            }

            animatorSet.start();
        }
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // Only OverlaySettings is listed for this panel's history.
        return new Class[]{OverlaySettings.class};
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);

        // The code allows any of these views to be missing, which is why each is null-checked
        // before use.
        modeBar = view.findViewById(R.id.modeBar);
        seekSlider = (SeekSlider) view.findViewById(R.id.seekBar);
        optionList = (HorizontalListView) view.findViewById(R.id.optionList);
        modesList = (HorizontalListView) view.findViewById(R.id.modesList);

        UiConfigOverlay overlayConfig = getStateHandler().getStateModel(UiConfigOverlay.class);

        // Option List
        optionAdapter = new OptionAdapter();
        optionAdapter.setList(overlayConfig.getOverlayItems());
        optionAdapter.setOnItemClickListener(new OverlayOptionListener());
        // The option list is preselected by matching item names against the current backdrop's
        // identifier.
        optionAdapter.setSelection(overlayConfig.getOverlayItems().findByName(overlaySettings.getBackdrop().getIdentifier()));

        // Mode List
        modesAdapter = new OptionAdapter();
        modesAdapter.setList(overlayConfig.getBlendModeItems());
        modesAdapter.setOnItemClickListener(new OverlayModeListener());
        // The first blend-mode item equal to the current mode is selected; if none matches, no
        // selection is set.
        for (BlendModeItem option : overlayConfig.getBlendModeItems()) {
            if (option.getBlendMode() == overlaySettings.getBlendMode()) {
                modesAdapter.setSelection(option);
                break;
            }
        }

        if (optionList != null) {
            optionList.setAdapter(optionAdapter);
            optionList.scrollToPosition(optionAdapter.getSelectedPosition());
        }

        if (modesList != null) {
            modesList.setAdapter(modesAdapter);
            modesList.scrollToPosition(modesAdapter.getSelectedPosition());
            modesList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (autoHideEnabled) {
                        // Every touch on the mode list arms the hide timer again. Returning false
                        // lets the list still handle scrolling and clicks.
                        hideTimer.delay(2000);
                    }
                    return false;
                }
            });
        }

        if (seekSlider != null) {
            // A range of 0 to 1 in 255 steps gives increments of 1/255.
            seekSlider.setRange(0, 1);
            seekSlider.setSteps(255);
            seekSlider.setValue(overlaySettings.getIntensity());
            seekSlider.setOnSeekBarChangeListener(this);
            // Starts pushed down by its height so the show animation slides it up; before layout
            // the height may be 0.
            seekSlider.setTranslationY(seekSlider.getHeight());
        }

        // Both bars are shown, without delay, only when an overlay other than NONE is active.
        animateSeekBar(!OverlayConfig.NONE.equals(overlaySettings.getBackdrop()), false);
        animateModeBar(!OverlayConfig.NONE.equals(overlaySettings.getBackdrop()), false);
    }

    @Override
    protected void onDetached() {

    }

    /**
     * Selects the blend mode item of the current settings and updates the intensity slider.
     */
    protected void syncSelection() {
        // Selects the first item whose blend mode matches the settings; the adapter is skipped if
        // onAttached has not run.
        for (BlendModeItem item : uiConfig.getBlendModeItems()) {
            if (item.getBlendMode() == overlaySettings.getBlendMode()) {
                if (modesAdapter != null) {
                    modesAdapter.setSelection(item);
                }
                break;
            }
        }

        if (modesList != null) {
            modesList.startScrollToPosition(modesAdapter.getSelectedPosition(), true);
        }

        // Brings the slider in line with intensity changes made by other paths, such as the reset
        // to the asset opacity in selectOption.
        seekSlider.setValue(overlaySettings.getIntensity());
    }

    @Override
    protected Animator createExitAnimator(final View contentView) {
        // Fades the content out and slides it down by the option list's height over 300 ms;
        // optionList must already be set by onAttached.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(contentView, "translationY", 0.0f, optionList.getHeight())
        );
        animatorSet.addListener(new LayerTypeListener(contentView));
        animatorSet.setDuration(300);

        return animatorSet;
    }

    @Override
    protected Animator createShowAnimator(final View contentView) {
        // Mirror of createExitAnimator: slides up from the option list's height while fading in
        // over 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(contentView, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(contentView, "translationY", optionList.getHeight(), 0.0f)
        );
        animatorSet.addListener(new LayerTypeListener(contentView));
        animatorSet.setDuration(300);

        return animatorSet;
    }

    @Override
    protected int getLayoutResource() {
        return layoutResource;
    }

    @Override
    public void onValueChanged(SeekSlider slider, float val) {
        // Each slider move writes the intensity and refreshes the preview at once;
        // onValueChangeEnded does nothing more.
        overlaySettings.setIntensity(val);
        overlaySettings.invalidatePreview();
    }

    @Override
    public void onValueChangeEnded(SeekSlider seekSlider, float val) {
    }

    private class OverlayOptionListener implements OptionAdapter.ItemClickListener {

        @Override
        public void onItemClick(ListItem item) {
            selectOption((OverlayItem) item);
        }

        public void selectOption(OverlayItem item) {
            if (item != null) {
                AssetConfig assets = assetConfig;
                OverlayConfig asset = item.resolveModel(assets.getAssetList(OverlayConfig.class));

                // The item keyed imgly_overlay_none skips every blend-mode change; it still
                // becomes the backdrop below, and the bars are hidden.
                if (!"imgly_overlay_none".equals(item.getItemKey())) {
                    // Tapping the overlay that is already active cycles the blend mode instead of
                    // applying the asset's default.
                    if (asset.getIdentifier().equals(overlaySettings.getBackdrop().getIdentifier())) {
                        // Alternate Mode: cycle to the next blend mode
                        if (modesAdapter != null) {
                            int pos = modesAdapter.getSelectedPosition();
                            // Wraps around at the end: with 4 modes and position 3 selected, pos
                            // becomes 4, which equals the count, so it resets to 0.
                            pos += 1;
                            if (pos >= modesAdapter.getEntryCount()) {
                                pos = 0;
                            }
                            BlendModeItem blendModeItem = (BlendModeItem) modesAdapter.getEntityAt(pos);
                            if (blendModeItem != null) {
                                overlaySettings.setBlendMode(blendModeItem.getBlendMode());
                            }
                        }
                    } else {
                        // A different overlay takes the blend mode defined by its asset.
                        overlaySettings.setBlendMode(asset.getBlendMode());
                    }

                }

                overlaySettings.setBackdrop(asset);
                // Intensity is reset to the asset's opacity on every selection, including a tap
                // that only cycles the blend mode. All three changes are published by a single
                // invalidatePreview.
                overlaySettings.setIntensity(asset.getOpacity());
                overlaySettings.invalidatePreview();

                if (optionList != null) {
                    optionList.scrollToItem(item);
                }

                // Runs after the settings change so the mode list moves to the new blend mode and
                // the slider shows the reset intensity.
                syncSelection();

                // The none item hides both bars at once; any other item shows them and, if
                // auto-hide is on, arms the timer to fade the mode bar.
                if ("imgly_overlay_none".equals(item.getItemKey())) {
                    animateSeekBar(false, false);
                    animateModeBar(false, false);
                } else {
                    animateSeekBar(true, false);
                    animateModeBar(true, false);
                    if (autoHideEnabled) {
                        hideTimer.delay(2000);
                    }
                }
            }
        }
    }

    private class OverlayModeListener implements OptionAdapter.ItemClickListener {

        public void selectMode(BlendModeItem item) {
            if (item != null) {
                // Choosing a mode directly changes only the blend mode; the backdrop and intensity
                // are left as they are.
                overlaySettings.setBlendMode(item.getBlendMode());
                if (modesList != null) {
                    modesList.scrollToItem(item);
                }
                overlaySettings.invalidatePreview();
            }
        }

        @Override
        public void onItemClick(ListItem item) {
            selectMode((BlendModeItem) item);
        }
    }
}
