/*
 * Lets the user edit one colour adjustment at a time with a slider. Tapping a tool stores its mode
 * and shows its value, each slider move writes straight into ColorAdjustmentSettings, and
 * releasing the slider records one step at the panel's history level. Reset writes the defaults
 * (gamma 1, all others 0) and records a step, while the undo and redo toggles move through that
 * level's steps. applyHistoryState refreshes the toggles' enabled state and the slider from the
 * history and settings; onAttached calls it once to set up the display.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.util.LayerTypeListener;

/**
 * Lists the adjustment tools of UiConfigAdjustment; the slider sets the chosen value on
 * ColorAdjustmentSettings. The actions undo and redo the panel's steps.
 */
public class AdjustmentToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener<OptionItem>, SeekSlider.OnSeekBarChangeListener {

    /**
     * Inflated by AbstractToolPanel.attach; the layout must contain the seekBar, optionList and
     * quickOptionList views that onAttached looks up, or onAttached fails on a null view.
     */
    private static final int layoutResource = R.layout.imgly_panel_tool_adjust;

    // The modes of UiConfigAdjustment's tool buttons.
    private static final int GAMMA = 3, CLARITY = 4, CONTRAST = 5, SATURATION = 6, BRIGHTNESS = 7,
            TEMPERATURE = 8, HIGHLIGHT = 9, EXPOSURE = 10, SHADOW = 11, BLACKS = 12, WHITES = 13, RESET = 14;
    // The modes of the undo and redo actions.
    private static final int UNDO = 0, REDO = 1;

    /**
     * Both models are fetched once in the constructor: setValue and getValue use the first, and
     * the second supplies the tool and action lists.
     */
    private final ColorAdjustmentSettings adjustmentSettings;
    private final UiConfigAdjustment config;

    private SeekSlider seekSlider;
    private HorizontalListView optionList;
    /**
     * Only the action adapter is kept, so applyHistoryState can redraw the toggles; these view
     * fields stay null until onAttached runs.
     */
    private OptionAdapter actionAdapter;
    /**
     * -1 means no tool is chosen: resetState then leaves the slider alone, and setValue's switch
     * matches nothing, so no value changes.
     */
    private int selectedMode = -1;

    /**
     * Kept for reflective construction, since PanelOption creates panels through this
     * StateManager2 constructor.
     */
    @Keep
    public AdjustmentToolPanel(StateManager2 stateManager) {
        super(stateManager);
        adjustmentSettings = stateManager.getSettingsModel(ColorAdjustmentSettings.class);
        config = stateManager.getSettingsModel(UiConfigAdjustment.class);
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        seekSlider = (SeekSlider) view.findViewById(R.id.seekBar);
        optionList = (HorizontalListView) view.findViewById(R.id.optionList);
        HorizontalListView quickOptionList = (HorizontalListView) view.findViewById(R.id.quickOptionList);

        OptionAdapter toolAdapter = new OptionAdapter();
        toolAdapter.setData(config.getTools());
        toolAdapter.setOnItemClickListener(this);
        optionList.setAdapter(toolAdapter);

        actionAdapter = new OptionAdapter();
        actionAdapter.setData(config.getActions());
        actionAdapter.setOnItemClickListener(this);
        quickOptionList.setAdapter(actionAdapter);

        seekSlider.setOnSeekBarChangeListener(this);
        // Hidden until selectTool shows it, so no value can be edited before a tool is chosen.
        seekSlider.setVisibility(View.INVISIBLE);
        // attach has already replaced this level's snapshot before calling onAttached, so the
        // toggles reflect the state the tool starts from.
        applyHistoryState(getHistoryState());
    }

    @Override
    public void onItemClick(OptionItem item) {
        // Modes 0 and 1 are the actions, 14 is reset, and every other mode is treated as a value
        // tool.
        switch (item.getMode()) {
            case RESET:
                // Values are reset and the slider is redrawn before the step is saved, so the
                // saved snapshot holds the defaults.
                resetValues();
                saveLocalState();
                break;
            // The actions' space filler shares the redo mode; only the toggles act.
            case UNDO:
                if (item instanceof ToggleOption) undoLocalState();
                break;
            case REDO:
                if (item instanceof ToggleOption) redoLocalState();
                break;
            default:
                // An unknown mode also lands here; getValue then returns 0 and setValue ignores
                // it.
                selectTool(item.getMode());
        }
    }

    private void selectTool(int mode) {
        selectedMode = mode;
        // Gamma gets the range 0 to 2 and snaps at 1; every other tool gets -1 to 1 and snaps at
        // 0, so CONTRAST gives setRange(-1, 1).
        seekSlider.setRange(mode == GAMMA ? 0 : -1, 1 + (mode == GAMMA ? 1 : 0));
        seekSlider.setSnapValue(mode == GAMMA ? 1f : 0f);
        // The value is set before the slider is shown, so it never appears at the previous tool's
        // position.
        seekSlider.setValue(getValue(mode));
        seekSlider.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for modes that carry no value, such as -1 or RESET.
     */
    private float getValue(int mode) {
        switch (mode) {
            case GAMMA: return adjustmentSettings.getGamma();
            case CLARITY: return adjustmentSettings.getClarity();
            case CONTRAST: return adjustmentSettings.getContrast();
            case SATURATION: return adjustmentSettings.getSaturation();
            case BRIGHTNESS: return adjustmentSettings.getBrightness();
            case TEMPERATURE: return adjustmentSettings.getTemperature();
            case HIGHLIGHT: return adjustmentSettings.getHighlight();
            case EXPOSURE: return adjustmentSettings.getExposure();
            case SHADOW: return adjustmentSettings.getShadow();
            case BLACKS: return adjustmentSettings.getBlacks();
            case WHITES: return adjustmentSettings.getWhites();
            default: return 0;
        }
    }

    /**
     * Counterpart of getValue; modes outside GAMMA..WHITES fall through and change nothing.
     */
    private void setValue(int mode, float value) {
        switch (mode) {
            case GAMMA: adjustmentSettings.setGamma(value); break;
            case CLARITY: adjustmentSettings.setClarity(value); break;
            case CONTRAST: adjustmentSettings.setContrast(value); break;
            case SATURATION: adjustmentSettings.setSaturation(value); break;
            case BRIGHTNESS: adjustmentSettings.setBrightness(value); break;
            case TEMPERATURE: adjustmentSettings.setTemperature(value); break;
            case HIGHLIGHT: adjustmentSettings.setHighlights(value); break;
            case EXPOSURE: adjustmentSettings.setExposure(value); break;
            case SHADOW: adjustmentSettings.setShadows(value); break;
            case BLACKS: adjustmentSettings.setBlacks(value); break;
            case WHITES: adjustmentSettings.setWhites(value); break;
        }
    }

    private void resetValues() {
        // Walks modes 3 to 13, which relies on the tool constants being consecutive and ending
        // just below RESET; gamma gets 1 and the rest 0, the same values the slider snaps to.
        for (int mode = GAMMA; mode < RESET; mode++) {
            setValue(mode, mode == GAMMA ? 1 : 0);
        }
        // Redraws the slider for the chosen tool, which now shows its default.
        resetState();
    }

    @Override
    public void onValueChanged(SeekSlider slider, float newValue) {
        // Writes on every move without a history step; the step is recorded once the drag ends.
        setValue(selectedMode, newValue);
    }

    @Override
    public void onValueChangeEnded(SeekSlider slider, float finalVal) {
        // One step per drag, recorded at this panel's level, so undo reverts a whole drag.
        saveLocalState();
    }

    /**
     * Shows the values and the undo and redo actions of the history.
     */
    public void applyHistoryState(HistoryState state) {
        // The toggles are only updated once the panel has been attached.
        if (actionAdapter != null) {
            for (OptionItem option : config.getActions()) {
                if (option instanceof ToggleOption) {
                    ToggleOption toggle = (ToggleOption) option;
                    // The UNDO toggle follows canUndo and any other toggle follows canRedo, both
                    // at this panel's level.
                    toggle.setEnabled(toggle.getMode() == UNDO ? state.canUndo(getHistoryLevel()) : state.canRedo(getHistoryLevel()));
                    actionAdapter.invalidateItem(toggle);
                }
            }
        }
        // Undo or redo changes the settings, so the slider is redrawn from them as well.
        resetState();
    }

    /**
     * Shows the current value of the chosen tool on the slider.
     */
    public void resetState() {
        if (seekSlider != null && selectedMode >= 0) {
            seekSlider.setValue(getValue(selectedMode));
        }
    }

    @Override
    protected Animator createShowAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        // optionList is assigned in onAttached, which attach calls before this method, so it is
        // non-null here.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "translationY", optionList.getHeight(), 0)
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }

    @Override
    protected Animator createExitAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight())
        );
        set.addListener(new LayerTypeListener(view));
        // onBeforeDetach uses this 300 ms duration as the delay before the panel's view is
        // removed.
        set.setDuration(300);
        return set;
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // Only ColorAdjustmentSettings is snapshotted, so undo, redo and cancel restore these
        // adjustment values and nothing else.
        return new Class[]{ColorAdjustmentSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return layoutResource;
    }
}
