/*
 * Shows the editor's main tool list and, when the layout has a quick option row, undo and redo.
 * The tool items come from UiConfigMainMenu. Clicks on tools and on the undo and redo toggles both
 * reach onItemClick, which tells them apart by item type. A tool item switches the current tool
 * through UiStateMenu using its key. History is queried at level 0, and the panel lists no
 * settings classes of its own for history.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.all.Resources2;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.DefaultItem;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.util.LayerTypeListener;

/**
 * The main menu: the tools that UiConfigMainMenu lists, and undo and redo of the accepted tool
 * changes (history level 0).
 */
public class MenuToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener<ListItem> {

    private static final int layoutResId = Resources2.LayoutIds.imgly_panel_tool_menu;

    // Modes of the quick options
    private static final int UNDO = 0;
    private static final int REDO = 1;

    private HorizontalListView optionList;
    /**
     * This is null when the layout has no quick option row. quickOptions and quickOptionAdapter
     * then stay null, and updateUndoRedo and onMenuChanged do nothing.
     */
    private HorizontalListView quickOptionList;
    private OptionAdapter quickOptionAdapter;
    private ArrayList<OptionItem> quickOptions;

    private final UiStateMenu menuState;
    private final UiConfigMainMenu menuConfig;

    @Keep
    public MenuToolPanel(StateManager2 stateHandler) {
        super(stateHandler);
        menuState = stateHandler.getStateModel(UiStateMenu.class);
        menuConfig = stateHandler.getSettingsModel(UiConfigMainMenu.class);
    }

    @Override
    protected void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);

        optionList = (HorizontalListView) panelView.findViewById(Resources2.ViewIds.optionList);
        quickOptionList = (HorizontalListView) panelView.findViewById(Resources2.ViewIds.quickOptionList);

        OptionAdapter optionAdapter = new OptionAdapter();
        optionAdapter.setData(menuConfig.getToolItems());
        optionAdapter.setOnItemClickListener(this);
        optionList.setAdapter(optionAdapter);

        if (quickOptionList != null) {
            quickOptions = createQuickOptions();
            quickOptionAdapter = new OptionAdapter();
            quickOptionAdapter.setData(quickOptions);
            quickOptionAdapter.setOnItemClickListener(this);
            quickOptionList.setAdapter(quickOptionAdapter);
        }
        // This runs after the row is built so the toggles show the history as it is at attach
        // time.
        updateUndoRedo(getHistoryState());
    }

    /**
     * The row holds undo and redo; both start disabled until updateUndoRedo runs.
     */
    protected ArrayList<OptionItem> createQuickOptions() {
        ArrayList<OptionItem> list = new ArrayList<>();
        // A subclass may return other items, but onItemClick and updateUndoRedo act only on
        // DefaultItem and ToggleOption entries.
        list.add(new ToggleOption(UNDO, Resources2.DrawableIds.imgly_icon_undo, false));
        list.add(new ToggleOption(REDO, Resources2.DrawableIds.imgly_icon_redo, false));
        return list;
    }

    @Override
    public void onItemClick(ListItem item) {
        if (item instanceof DefaultItem) {
            // The DefaultItem key is passed unchanged to UiStateMenu as the tool name.
            menuState.selectToolByName(((DefaultItem) item).getItemKey());
        } else if (item instanceof ToggleOption) {
            // Any toggle whose mode is not UNDO counts as redo.
            if (((ToggleOption) item).getMode() == UNDO) {
                undoLocalState();
            } else {
                redoLocalState();
            }
            // The toggles are updated right after the step, so they match the new history at once.
            updateUndoRedo(getHistoryState());
        }
    }

    /**
     * Enables undo and redo when a step is available in that direction.
     */
    public void updateUndoRedo(HistoryState state) {
        if (quickOptions != null) {
            for (OptionItem option : quickOptions) {
                if (option instanceof ToggleOption) {
                    ToggleOption toggle = (ToggleOption) option;
                    // Enabled and toggled are set to the same value. For example, with nothing to
                    // redo, the redo toggle is both disabled and untoggled.
                    boolean enabled = toggle.getMode() == UNDO ? state.canUndo(getHistoryLevel()) : state.canRedo(getHistoryLevel());
                    toggle.setEnabled(enabled);
                    toggle.setToggled(enabled);
                    quickOptionAdapter.invalidateItem(toggle);
                }
            }
        }
    }

    /**
     * The undo/redo row shows only while the main menu is the current panel.
     */
    public void onMenuChanged(UiStateMenu menuState) {
        if (quickOptionList != null) {
            quickOptionList.setVisibility(menuState.getCurrentPanel() == this ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected int getHistoryLevel() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[0];
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    @Override
    protected Animator createShowAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        // Unlike the frame panels, the slide distance here is the panel view's own height, not an
        // option list's height.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }

    @Override
    protected Animator createExitAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        // Mirrors the show animation: the panel fades out while it slides down by its own height.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight())
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }
}
