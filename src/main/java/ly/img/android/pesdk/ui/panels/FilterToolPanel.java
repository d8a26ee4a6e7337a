/*
 * Tool panel that picks a filter from a horizontal list and edits its intensity with a slider,
 * writing both into the shared FilterSettings. On attach the list is filled from UiConfigFilter,
 * the item matching the current filter's identifier is selected and scrolled to, and the slider is
 * set to the range 0 to 1 and pushed below its resting place. A list click resolves the item to a
 * BaseFilter from AssetConfig in applyFilterOption, which updates the slider, stores the filter
 * and shows or hides the slider. Slider moves write the intensity live.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.ui.utils.VisibilityAnimatorListener;
import ly.img.android.pesdk.ui.filter.FilterIds;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.util.LayerTypeListener;

public class FilterToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener, SeekSlider.OnSeekBarChangeListener {

    private static final int layoutResource = FilterIds.LayoutIds.imgly_panel_tool_filter;

    private SeekSlider seekSlider;

    private HorizontalListView optionList;

    private OptionAdapter optionAdapter;

    private FilterSettings filterSettings;

    @Keep
    public FilterToolPanel(StateManager2 stateManager) {
        super(stateManager);
        filterSettings = stateManager.getState(FilterSettings.class);
        assetConfig = stateManager.getState(AssetConfig.class);
    }

    /**
     * Animates the slider's neutral start point and value together from their current values, with
     * no explicit duration; does nothing without a slider.
     */
    private void animateNeutralPoint(float value, float mNeutralPoint) {
        if (seekSlider == null) return;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(seekSlider, "neutralStartPoint", seekSlider.getNeutralStartPoint(), mNeutralPoint),
                ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), value)
        );
        set.start();
    }

    /**
     * Set in the constructor; supplies the filter asset list that list items are resolved against.
     */
    private AssetConfig assetConfig;

    /**
     * This method applies a filter option to the current {@link FilterSettings} and update slider
     * values.
     *
     * @param panelItem The selected Option.
     */
    public void applyFilterOption(PanelItem panelItem) {
        // Items that are not FilterItems, or that resolve to no filter, are ignored without
        // changing anything.
        if (!(panelItem instanceof FilterItem)) {
            return;
        }
        BaseFilter filter = panelItem.resolveModel(assetConfig.getAssetList(BaseFilter.class));
        if (filter == null) {
            return;
        }
        BaseFilter old = filterSettings.getFilter();

        float selectedFilterIntensity = filter.getIntensity();
        if (seekSlider != null) {
            seekSlider.setSnapValue(selectedFilterIntensity);
            // Equal intensities only set the neutral point directly; otherwise the intensity is
            // stored in settings and the slider animates to it. Example: old 1.0 and new 0.75 take
            // the animated branch and write 0.75.
            boolean currentSliderValueChanged = selectedFilterIntensity != old.getIntensity();
            if (!currentSliderValueChanged) {
                seekSlider.setNeutralStartPoint(filter.getRatio());
            } else {
                seekSlider.setSnapValue(selectedFilterIntensity);
                filterSettings.setIntensity(selectedFilterIntensity);

                animateNeutralPoint(selectedFilterIntensity, filter.getRatio());

            }
        }
        // Stored after the slider work, and also when there is no slider.
        filterSettings.setFilter(filter);

        optionList.scrollToItem(panelItem);

        // The slider is shown when the filter's isPassThrough returns true and hidden otherwise.
        boolean buttonVisibility = filter.isPassThrough();
        animateSliderVisibility(buttonVisibility, false);
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);

        seekSlider = (SeekSlider) view.findViewById(FilterIds.ViewIds.seekBar);
        optionList = (HorizontalListView) view.findViewById(FilterIds.ViewIds.optionList);
        NamedItemList<PanelItem> filterList = getStateHandler().getState(UiConfigFilter.class).getFilters();

        optionAdapter = new OptionAdapter();

        optionAdapter.setItems(filterList);

        optionAdapter.setItemClickListener(this);

        // A deep search by the current filter's identifier finds the item to highlight; it is
        // selected before the adapter is attached and invalidated afterwards so its row redraws.
        PanelItem selectedIndex = filterList.findByNameDeep(filterSettings.getFilter().getIdentifier(), true);
        optionAdapter.selectItem(selectedIndex);

        optionList.setAdapter(optionAdapter);

        optionAdapter.invalidateItem(selectedIndex);

        // Offset 0 scrolls the selected item to the start of the list.
        optionList.scrollToItemWithOffset(selectedIndex, 0);

        if (seekSlider != null) {
            // 255 steps over 0 to 1 gives increments of 1/255, about 0.0039.
            seekSlider.setRange(0, 1);
            seekSlider.setSteps(255);

            seekSlider.setValue(filterSettings.getIntensity());

            seekSlider.setOnSeekBarChangeListener(this);

            // Starts shifted down by its own height; animateSliderVisibility slides it back to 0
            // when shown.
            seekSlider.setTranslationY(seekSlider.getHeight());
        }
    }

    @Override
    protected void onDetached() {

    }

    @Override
    public void onValueChanged(SeekSlider slider, float value) {
        // Each change is written straight to settings, so the preview follows the drag;
        // onValueChangeEnded does nothing extra.
        filterSettings.setIntensity(value);
    }

    @Override
    public void onValueChangeEnded(SeekSlider slider, float value) {

    }

    /**
     * Shows or hides the slider by animating alpha and translationY from their current values, and
     * tells updateStageOverlapping where the slider will rest, or -1 when hidden.
     */
    protected void animateSliderVisibility(boolean show, boolean animateWithAlphaDelay) {
        if (seekSlider == null) {
            return;
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), show ? 1 : 0),
                ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), show ? 0 : seekSlider.getHeight())
        );
        if (show) {
            int[] loc = new int[2];
            seekSlider.getLocationOnScreen(loc);
            // Subtracting the current translation gives the top the slider will have at
            // translationY 0: a screen top of 1500 with translation 120 reports 1380.
            updateStageOverlapping((int) (loc[1] - seekSlider.getTranslationY()));
        } else {
            updateStageOverlapping(-1);
        }

        set.addListener(new VisibilityAnimatorListener(seekSlider));

        if (animateWithAlphaDelay) {
            // Optional 300 ms delay; no duration is set in this method.
            set.setStartDelay(300);
        }

        set.start();
    }

    @Override
    protected Animator createShowAnimator(View view) {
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
        applyFilterOption((PanelItem) item);
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // FilterSettings is the only settings class this panel reports for history.
        return new Class[]{FilterSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return layoutResource;
    }
}
