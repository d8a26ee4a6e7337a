/*
 * Works on the selected layer when it is a text layer. Two rows of options send clicks to
 * handleOption through one listener created in onAttached. The font and color options switch the
 * current tool by name through UiStateMenu. Alignment, delete, flip and bring to front change the
 * layer at once and save history. Add clears the layer selection and replaces the current tool
 * with the text tool. Each layer action reads the layer through getCurrentTextSettings and leaves
 * it alone when no text layer is selected.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.text.R;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.util.LayerTypeListener;

/**
 * Options for the selected text layer: a list of tools (edit the text, font, text color,
 * background color, alignment) and a row of quick options (add, delete, flip, bring to front,
 * undo, redo).
 */
public class TextOptionToolPanel extends AbstractToolPanel {
    private static final int layoutResId = R.layout.imgly_panel_tool_text_option;

    // Option ids: tools 0 edit, 1 font, 2 color, 3 background color, 4 alignment;
    // quick options 5 add, 6 delete, 7 flip, 8 bring to front, 9 undo, 10 redo
    private static final int MODE_EDIT = 0;
    private static final int MODE_FONT = 1;
    private static final int MODE_COLOR = 2;
    private static final int MODE_BACKGROUND_COLOR = 3;
    private static final int MODE_ALIGNMENT = 4;
    private static final int MODE_ADD = 5;
    private static final int MODE_DELETE = 6;
    private static final int MODE_FLIP = 7;
    private static final int MODE_BRING_TO_FRONT = 8;
    private static final int MODE_UNDO = 9;
    private static final int MODE_REDO = 10;

    private HorizontalListView optionList;
    /**
     * This is null when the layout has no quick option row. quickOptions and quickOptionAdapter
     * then stay null, and the undo/redo and visibility methods do nothing.
     */
    private HorizontalListView quickOptionList;
    private OptionAdapter optionAdapter;
    private OptionAdapter quickOptionAdapter;
    private ArrayList<OptionItem> quickOptions;

    private LayerListSettings layerListSettings;
    private UiStateText uiStateText;

    @Keep
    public TextOptionToolPanel(StateManager2 stateHandler) {
        super(stateHandler);
        layerListSettings = getStateHandler().getSettingsModel(LayerListSettings.class);
        uiStateText = getStateHandler().getStateModel(UiStateText.class);
    }

    /**
     * Holds the same data as an OptionItem but is drawn with the quick option layout; the icon
     * resource is wrapped in an ImageSource.
     */
    protected static class QuickOption extends OptionItem {
        QuickOption(int mode, int title, int icon) {
            super(mode, title, ImageSource.create(icon));
        }

        @Override
        public int getLayoutResId() {
            return R.layout.imgly_list_item_quick_option;
        }
    }

    protected ArrayList<OptionItem> createOptions() {
        ArrayList<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem(MODE_EDIT, R.string.pesdk_text_button_edit, ImageSource.create(R.drawable.imgly_icon_tool_text)));
        options.add(new OptionItem(MODE_FONT, R.string.pesdk_text_button_font, ImageSource.create(R.drawable.imgly_icon_font)));
        options.add(new OptionItem(MODE_COLOR, R.string.pesdk_text_button_color, ImageSource.create(R.drawable.imgly_icon_option_text_color_fill)));
        options.add(new OptionItem(MODE_BACKGROUND_COLOR, R.string.pesdk_text_button_backgroundColor, ImageSource.create(R.drawable.imgly_icon_option_text_background_color_fill)));
        // The alignment icon is chosen when the list is built, so it changes only when the list is
        // rebuilt, as onConfigChanged does.
        options.add(new OptionItem(MODE_ALIGNMENT, R.string.pesdk_text_button_alignment, ImageSource.create(getAlignIcon(getCurrentAlign()))));
        return options;
    }

    /**
     * Order of the row: add, delete, spacer, flip, bring to front, spacer, undo, redo. Undo and
     * redo start disabled until updateUndoRedo runs.
     */
    protected ArrayList<OptionItem> createQuickOptions() {
        ArrayList<OptionItem> options = new ArrayList<>();
        options.add(new QuickOption(MODE_ADD, R.string.pesdk_text_button_add, R.drawable.imgly_icon_add));
        options.add(new QuickOption(MODE_DELETE, R.string.pesdk_text_button_delete, R.drawable.imgly_icon_delete));
        options.add(new SpaceFillItem(1));
        options.add(new QuickOption(MODE_FLIP, R.string.pesdk_common_button_flipH, R.drawable.imgly_icon_option_flip_horizontal));
        options.add(new QuickOption(MODE_BRING_TO_FRONT, R.string.pesdk_text_button_bringToFront, R.drawable.imgly_icon_to_front));
        options.add(new SpaceFillItem(1));
        options.add(new ToggleOption(MODE_UNDO, R.drawable.imgly_icon_undo, false));
        options.add(new ToggleOption(MODE_REDO, R.drawable.imgly_icon_redo, false));
        return options;
    }

    private static int getAlignIcon(Paint.Align align) {
        // Paint.Align has LEFT, CENTER and RIGHT, so the default branch covers CENTER.
        switch (align) {
            case LEFT:
                return R.drawable.imgly_icon_option_align_left;
            case RIGHT:
                return R.drawable.imgly_icon_option_align_right;
            default:
                return R.drawable.imgly_icon_option_align_center;
        }
    }

    /**
     * Returns null when the selected layer is not a text layer.
     */
    public TextLayerSettings getCurrentTextSettings() {
        LayerListSettings.LayerSettings layer = layerListSettings.getSelectedLayer();
        return layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;
    }

    private Paint.Align getCurrentAlign() {
        TextLayerSettings settings = getCurrentTextSettings();
        // With no text layer selected, the alignment stored in UiStateText is used, so the
        // alignment option still shows a value.
        return settings != null ? settings.getConfig().getAlign() : uiStateText.getAlign();
    }

    /**
     * Lets other classes in this package save a local history state.
     */
    void commitChanges() {
        saveLocalState();
    }

    /**
     * The layer's config changed: the alignment option shows its alignment.
     */
    void onConfigChanged() {
        if (optionAdapter != null) {
            // The whole option list is recreated instead of a single item; the alignment icon is
            // the only part that depends on the layer.
            optionAdapter.setData(createOptions());
        }
    }

    /**
     * Only the undo and redo toggles are updated, each enabled when one step is available in that
     * direction.
     */
    protected void updateUndoRedo(HistoryState state) {
        if (quickOptions != null) {
            for (OptionItem option : quickOptions) {
                if (option instanceof ToggleOption) {
                    ToggleOption toggle = (ToggleOption) option;
                    // The history is queried at level 1. For example, with one undoable step and
                    // nothing to redo, undo becomes enabled and redo disabled.
                    toggle.setEnabled((toggle.getMode() == MODE_REDO && state.canRedo(1)) ||
                            (toggle.getMode() == MODE_UNDO && state.canUndo(1)));
                    quickOptionAdapter.invalidateItem(toggle);
                }
            }
        }
    }

    /**
     * The quick option row shows only while this panel is current.
     */
    public void onMenuChanged(UiStateMenu menuState) {
        if (quickOptionList != null) {
            quickOptionList.setVisibility(menuState.getCurrentPanel() == this ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected UiStateMenu getMenuState() {
        return getStateHandler().getStateModel(UiStateMenu.class);
    }

    protected void refreshMenuIfAttached() {
        // The text tool is selected by name only while this panel is attached; otherwise the menu
        // is left unchanged.
        if (isAttached()) {
            getMenuState().selectToolByName("imgly_tool_text");
        }
    }

    /**
     * Cycles the alignment of the text: left, center, right.
     */
    public void toggleAlignment() {
        Paint.Align align;
        // Trace: LEFT becomes CENTER, CENTER becomes RIGHT, and RIGHT or any other value becomes
        // LEFT.
        switch (getCurrentAlign()) {
            case LEFT:
                align = Paint.Align.CENTER;
                break;
            case CENTER:
                align = Paint.Align.RIGHT;
                break;
            default:
                align = Paint.Align.LEFT;
        }
        // UiStateText is updated even when no text layer is selected, so getCurrentAlign falls
        // back to the new value.
        uiStateText.setAlign(align);
        TextLayerSettings settings = getCurrentTextSettings();
        if (settings != null) {
            // The config is changed in place, then the layer is marked as changed and a history
            // state is saved. When no text layer is selected, nothing is saved.
            settings.getConfig().setAlign(align);
            settings.markConfigChanged();
            saveLocalState();
        }
        // This runs in both cases so the alignment icon shows the new value.
        onConfigChanged();
    }

    public void deleteCurrentText() {
        TextLayerSettings settings = getCurrentTextSettings();
        if (settings != null) {
            // Deletion saves with saveEndState, while flip, bring to front and alignment save with
            // saveLocalState.
            layerListSettings.removeLayer(settings);
            saveEndState();
        }
    }

    public void flipCurrentText() {
        TextLayerSettings settings = getCurrentTextSettings();
        if (settings != null) {
            settings.toggleFlipHorizontal();
            saveLocalState();
        }
    }

    public void bringCurrentToFront() {
        TextLayerSettings settings = getCurrentTextSettings();
        if (settings != null) {
            layerListSettings.bringToFront(settings);
            saveLocalState();
        }
    }

    /**
     * Add: a new text (the text tool without a selected layer); edit: the text tool on this layer.
     */
    protected void handleOption(OptionItem option) {
        switch (option.getMode()) {
            case MODE_EDIT:
                getMenuState().selectToolByName("imgly_tool_text");
                break;
            case MODE_FONT:
                getMenuState().selectToolByName("imgly_tool_text_font");
                break;
            case MODE_COLOR:
                getMenuState().selectToolByName("imgly_tool_text_foreground_color");
                break;
            case MODE_BACKGROUND_COLOR:
                getMenuState().selectToolByName("imgly_tool_text_background_color");
                break;
            case MODE_ALIGNMENT:
                toggleAlignment();
                break;
            case MODE_ADD:
                // The selection is cleared before replaceToolByName, so the text tool is opened
                // with no selected layer.
                layerListSettings.setSelectedLayer(null);
                getMenuState().replaceToolByName("imgly_tool_text");
                break;
            case MODE_DELETE:
                deleteCurrentText();
                break;
            case MODE_FLIP:
                flipCurrentText();
                break;
            case MODE_BRING_TO_FRONT:
                bringCurrentToFront();
                break;
            case MODE_UNDO:
                undoLocalState();
                break;
            case MODE_REDO:
                redoLocalState();
                break;
        }
    }

    @Override
    protected void onAttached(Context context, View rootView) {
        super.onAttached(context, rootView);
        optionList = (HorizontalListView) rootView.findViewById(R.id.optionList);
        quickOptionList = (HorizontalListView) rootView.findViewById(R.id.quickOptionList);

        // One listener serves both rows and casts each item to OptionItem; this works because both
        // rows are built as OptionItem lists.
        OptionAdapter.ItemClickListener listener = new OptionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ListItem item) {
                handleOption((OptionItem) item);
            }
        };

        optionAdapter = new OptionAdapter();
        optionAdapter.setData(createOptions());
        optionAdapter.setOnItemClickListener(listener);
        optionList.setAdapter(optionAdapter);

        if (quickOptionList != null) {
            quickOptions = createQuickOptions();
            quickOptionAdapter = new OptionAdapter();
            quickOptionAdapter.setData(quickOptions);
            quickOptionAdapter.setOnItemClickListener(listener);
            quickOptionList.setAdapter(quickOptionAdapter);
        }
    }

    @Override
    protected int onBeforeDetach(View panel, boolean withAnimation) {
        // Before the base detach runs, the selected text layer is set inactive; when none is a
        // text layer, nothing changes.
        TextLayerSettings settings = getCurrentTextSettings();
        if (settings != null) {
            settings.setActive(false);
        }
        return super.onBeforeDetach(panel, withAnimation);
    }

    @Override
    protected void onDetached() {
    }

    @Override
    public void refresh() {
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // LayerListSettings holds the layer list that delete and bring to front change and the
        // text layers whose settings the other actions edit.
        return new Class[]{LayerListSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    @Override
    protected Animator createExitAnimator(View view) {
        // Exit fades the whole panel view out while it moves down by the option list's height.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight())
        );
        animatorSet.addListener(new LayerTypeListener(view));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    protected Animator createShowAnimator(View view) {
        // Show animates the two rows separately, each fading in and sliding up by its own height,
        // while exit moves the panel view as one.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(optionList, "alpha", 0, 1f),
                ObjectAnimator.ofFloat(quickOptionList, "alpha", 0, 1f),
                ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
                ObjectAnimator.ofFloat(quickOptionList, "translationY", quickOptionList.getHeight(), 0)
        );
        set.addListener(new LayerTypeListener(optionList, quickOptionList));
        set.setDuration(300);
        return set;
    }
}
