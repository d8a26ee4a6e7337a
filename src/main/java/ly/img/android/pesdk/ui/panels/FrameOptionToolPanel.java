/*
 * Edits the frame chosen on FrameSettings. It has a row of buttons from UiConfigFrame and a row
 * with undo and redo, and both rows send clicks to onItemClick. A width or opacity button stores
 * its mode in selectedMode, and refresh then loads the matching FrameSettings value into the
 * slider and shows it. After that, each slider move writes straight to FrameSettings through
 * onValueChanged, and the end of a drag saves one history state. The replace button only switches
 * to the frame list tool by name. The views and adapters are created in onAttached, so the public
 * update methods return early until it has run.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.frame.ResourceIds;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BlurOption;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.util.LayerTypeListener;

/**
 * The frame options ("imgly_tool_frame"): the buttons of UiConfigFrame open the frame list
 * (replace) or the slider for the frame's width or opacity; undo and redo act on FrameSettings.
 */
public class FrameOptionToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener<OptionItem>, SeekSlider.OnSeekBarChangeListener {

    private static final int layoutResource = ResourceIds.LayoutIds.imgly_panel_tool_frame_options;

    // The modes of UiConfigFrame's buttons.
    private static final int WIDTH = 3, OPACITY = 4, REPLACE = 5;
    // The modes of the undo and redo actions.
    private static final int UNDO = 0, REDO = 1;

    private final FrameSettings frameSettings;
    private final UiConfigFrame config;

    private SeekSlider seekSlider;
    private HorizontalListView optionList;
    private OptionAdapter optionAdapter;
    private OptionAdapter actionAdapter;
    private ArrayList<OptionItem> actions;
    /**
     * -1 means no width or opacity mode has been chosen yet; refresh and updateMenuState check
     * selectedMode >= 0 before they touch the slider.
     */
    private int selectedMode = -1;

    @Keep
    public FrameOptionToolPanel(StateManager2 stateManager) {
        super(stateManager);
        frameSettings = stateManager.getSettingsModel(FrameSettings.class);
        config = stateManager.getSettingsModel(UiConfigFrame.class);
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        seekSlider = (SeekSlider) view.findViewById(ResourceIds.ViewIds.seekBar);
        optionList = (HorizontalListView) view.findViewById(ResourceIds.ViewIds.optionList);
        HorizontalListView quickOptionList = (HorizontalListView) view.findViewById(ResourceIds.ViewIds.quickOptionList);

        optionAdapter = new OptionAdapter();
        optionAdapter.setData(config.getFrameButtons());
        optionAdapter.setOnItemClickListener(this);
        optionList.setAdapter(optionAdapter);

        // Both toggles start disabled; the updateHistoryButtons call at the end of onAttached
        // enables them from the current history.
        actions = new ArrayList<>();
        actions.add(new ToggleOption(UNDO, ResourceIds.DrawableIds.imgly_icon_undo, false));
        actions.add(new ToggleOption(REDO, ResourceIds.DrawableIds.imgly_icon_redo, false));
        actionAdapter = new OptionAdapter();
        actionAdapter.setData(actions);
        actionAdapter.setOnItemClickListener(this);
        quickOptionList.setAdapter(actionAdapter);

        // Width and opacity both go to FrameSettings as values from 0 to 1. The slider stays
        // hidden until a width or opacity button is picked.
        seekSlider.setRange(0, 1);
        seekSlider.setOnSeekBarChangeListener(this);
        seekSlider.setVisibility(View.INVISIBLE);
        updateOptionItems();
        updateHistoryButtons(getHistoryState());
    }

    @Override
    public void onItemClick(OptionItem item) {
        // Any ToggleOption whose mode is not UNDO is treated as redo.
        if (item instanceof ToggleOption) {
            if (item.getMode() == UNDO) undoLocalState();
            else redoLocalState();
            return;
        }
        switch (item.getMode()) {
            case REPLACE:
                // The frame itself is replaced on the frame list panel; this panel only switches
                // to that tool.
                getStateHandler().getStateModel(UiStateMenu.class).selectToolByName("imgly_tool_frame_replacement");
                break;
            case WIDTH:
            case OPACITY:
                // The mode is set before refresh so that the slider gets the value of the newly
                // chosen property. For example, picking OPACITY after WIDTH swaps the slider from
                // the frame scale to the opacity.
                selectedMode = item.getMode();
                refresh();
                seekSlider.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onValueChanged(SeekSlider slider, float newValue) {
        // Each move changes FrameSettings at once without saving history; a state is saved only
        // when the drag ends.
        if (selectedMode == WIDTH) {
            frameSettings.setFrameScale(newValue);
        } else if (selectedMode == OPACITY) {
            frameSettings.setOpacity(newValue);
        }
    }

    @Override
    public void onValueChangeEnded(SeekSlider slider, float finalVal) {
        // Saving here rather than in onValueChanged gives one saved state per drag instead of one
        // per value change.
        saveLocalState();
    }

    /**
     * Shows the slider only while this panel is the current one.
     */
    public void updateMenuState(UiStateMenu menuState) {
        if (seekSlider != null) {
            // The slider also stays hidden while no width or opacity mode has been chosen, even
            // when this panel is current.
            seekSlider.setVisibility(menuState.getCurrentPanel() == this && selectedMode >= 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Enables undo and redo as the history allows.
     */
    public void updateHistoryButtons(HistoryState state) {
        if (actionAdapter == null) return;
        for (OptionItem option : actions) {
            // Each toggle is redrawn with invalidateItem right after its enabled flag changes, so
            // the row shows the new state.
            option.setEnabled(option.getMode() == UNDO ? state.canUndo(getHistoryLevel()) : state.canRedo(getHistoryLevel()));
            actionAdapter.invalidateItem(option);
        }
    }

    /**
     * Width and opacity take effect only on a frame: their buttons are enabled when one is chosen.
     */
    public void updateOptionItems() {
        if (optionAdapter == null) return;
        // A null frame and the none frame both count as no frame. For example, after none is
        // picked, the width and opacity buttons become disabled while replace stays enabled.
        boolean hasFrame = frameSettings.getFrame() != null && !frameSettings.getFrame().isNone();
        for (BlurOption option : config.getFrameButtons()) {
            if (option.getMode() != REPLACE) {
                option.setEnabled(hasFrame);
                optionAdapter.invalidateItem(option);
            }
        }
    }

    /**
     * Shows the current width or opacity on the slider.
     */
    @Override
    public void refresh() {
        // The button states are updated first; the slider keeps its old value while no mode has
        // been chosen.
        updateOptionItems();
        if (seekSlider != null && selectedMode >= 0) {
            seekSlider.setValue(selectedMode == WIDTH ? frameSettings.getFrameScale() : frameSettings.getOpacity());
        }
    }

    @Override
    protected Animator createShowAnimator(View view) {
        // Fades the panel in while it slides up from one option-list height below, over 300 ms,
        // with a LayerTypeListener attached to the view.
        AnimatorSet set = new AnimatorSet();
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
        // Mirrors the show animation: the panel fades out while it slides down by the option
        // list's height.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight())
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FrameSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return layoutResource;
    }
}
