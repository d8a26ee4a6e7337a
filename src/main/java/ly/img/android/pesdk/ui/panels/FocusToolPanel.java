/*
 * Tool panel that chooses a focus mode from a list of five options and sets its intensity with a
 * slider, both stored in FocusSettings. Attaching marks the focus settings active, and
 * onBeforeDetach marks them inactive before the base class detaches, so they are active only while
 * the panel is attached. The slider is shown for every mode except NO_FOCUS, both on attach and
 * after each option click. Each slider change writes the intensity and invalidates the preview.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.utils.VisibilityAnimatorListener;
import ly.img.android.pesdk.ui.focus.FocusIds;
import ly.img.android.pesdk.ui.panels.item.FocusOption;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.util.LayerTypeListener;

public class FocusToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener, SeekSlider.OnSeekBarChangeListener {

    private static final int layoutResource = FocusIds.LayoutIds.imgly_panel_tool_focus;

    private SeekSlider seekSlider;

    private HorizontalListView optionList;
    private FocusSettings focusSettings;

    @Keep
    public FocusToolPanel(StateManager2 stateManager) {
        super(stateManager);
        focusSettings = stateManager.getState(FocusSettings.class);
    }

    /**
     * Builds five options for indices 0 to 4; the mode each stands for comes from FocusOption.
     * Subclasses may override this to change the list.
     */
    protected ArrayList<FocusOption> createFocusOptions() {
        ArrayList<FocusOption> list = new ArrayList<FocusOption>();
        list.add(new FocusOption(0));
        list.add(new FocusOption(1));
        list.add(new FocusOption(2));
        list.add(new FocusOption(3));
        list.add(new FocusOption(4));
        return list;
    }

    /**
     * The mode is read back from the settings after being set, and the slider is shown unless it
     * is NO_FOCUS, with no start delay.
     */
    public void applyFocusOption(FocusOption filterOption) {
        focusSettings.setMode(filterOption.getFocusSettingsMode());
        boolean buttonVisibility = focusSettings.getMode() != FocusSettings.FocusMode.NO_FOCUS;
        animateSliderVisibility(buttonVisibility, false);
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);

        // Activated before any view setup; onBeforeDetach deactivates it again.
        focusSettings.setActive(true);

        seekSlider = (SeekSlider) view.findViewById(FocusIds.ViewIds.seekBar);
        // With NO_FOCUS the slider starts transparent and is shifted down by its height in a
        // posted runnable, which runs after the current message so the height is read later than
        // here.
        if (focusSettings.getMode() == FocusSettings.FocusMode.NO_FOCUS) {
            seekSlider.setAlpha(0f);
            seekSlider.post(new Runnable() {
                @Override
                public void run() {
                    seekSlider.setTranslationY(seekSlider.getHeight());
                }
            });
        }

        seekSlider.setMin(0f);
        seekSlider.setMax(1f);
        // 200 steps over 0 to 1 gives 0.005 per step.
        seekSlider.setSteps(200);
        seekSlider.setValue(focusSettings.getIntensity());
        seekSlider.setOnSeekBarChangeListener(this);

        optionList = (HorizontalListView) view.findViewById(FocusIds.ViewIds.optionList);

        OptionAdapter optionAdapter = new OptionAdapter();

        ArrayList<FocusOption> list = createFocusOptions();
        FocusOption selectedItem = null;
        // No break, so the last option with the current mode wins; selectedItem stays null if none
        // matches.
        for (FocusOption option : list) {
            if (option.getFocusSettingsMode() == focusSettings.getMode()) {
                selectedItem = option;
            }
        }

        optionAdapter.setItems(list);

        optionAdapter.setItemClickListener(this);
        optionAdapter.setSelectedItem(selectedItem);

        optionList.setAdapter(optionAdapter);

        boolean buttonVisibility = FocusSettings.FocusMode.NO_FOCUS != focusSettings.getMode();
        // Attaching uses the 300 ms start delay, unlike option clicks.
        animateSliderVisibility(buttonVisibility, true);
    }

    @Override
    protected int onBeforeDetach(View view, boolean saveState) {
        focusSettings.setActive(false);
        return super.onBeforeDetach(view, saveState);
    }

    @Override
    protected void onDetached() {
        // The listener is removed so later slider events no longer write to the settings.
        seekSlider.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onValueChanged(SeekSlider slider, float value) {
        focusSettings.setIntensity(value);
        // Every change both stores the intensity and explicitly invalidates the preview.
        focusSettings.invalidatePreview();
    }

    @Override
    public void onValueChangeEnded(SeekSlider slider, float value) {

    }

    /**
     * Animates alpha and translationY from their current values over 300 ms, and tells
     * updateStageOverlapping the slider's resting screen top, or -1 when hiding.
     */
    protected void animateSliderVisibility(boolean show, boolean animateWithAlphaDelay) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), show ? 1 : 0),
                ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), show ? 0 : seekSlider.getHeight())
        );
        if (show) {
            int[] loc = new int[2];
            seekSlider.getLocationOnScreen(loc);
            // The screen top minus the current translation is the top at translationY 0, e.g. 900
            // - 60 = 840.
            updateStageOverlapping((int) (loc[1] - seekSlider.getTranslationY()));
        } else {
            updateStageOverlapping(-1);
        }

        set.addListener(new VisibilityAnimatorListener(seekSlider));

        if (animateWithAlphaDelay) {
            set.setStartDelay(300);
        }
        set.setDuration(300);
        set.start();
    }

    @Override
    protected Animator createShowAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        // Fades in and rises from the option list's height over 300 ms; the exit animator reverses
        // it.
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
        set.setDuration(300);
        return set;
    }

    @Override
    public void onItemClick(ListItem item) {
        applyFocusOption((FocusOption) item);
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // FocusSettings is the only settings class this panel reports for history.
        return new Class[]{FocusSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return layoutResource;
    }
}
