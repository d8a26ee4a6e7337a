/*
 * Runs the option panel for the selected image sticker, made of a tool option list, a quick action
 * list and a seek slider. Every click from either list goes through handleOptionClick. A click
 * either opens another tool through UiStateMenu, edits the layer list and records history, or sets
 * activeMode, which updateSlider turns into an animated slider. Slider moves are written straight
 * into the sticker's layer settings, and a local history state is saved when the drag ends. Each
 * read and write finds its target through getImageStickerSettings, so nothing happens while no
 * image sticker is selected. The view fields are filled by onAttached, and refresh does nothing
 * before then.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.range.AdjustmentRange;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.sticker.Resources;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.util.ImageBlender;
import ly.img.android.pesdk.util.LayerTypeListener;
import ly.img.android.pesdk.util.ObservableList;

public class StickerOptionToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener, SeekSlider.OnSeekBarChangeListener {

    private static final int LAYOUT_RESOURCE = Resources.Layouts.imgly_panel_tool_sticker_options;

    // Modes of the option and quick option list items.
    private static final int MODE_QUICK_ACTION_ADD_STICKER = 0;
    private static final int MODE_TOOL_INK_COLOR = 1;
    private static final int MODE_TOOL_TINT_COLOR = 2;
    private static final int MODE_QUICK_ACTION_FLIP_STICKER_H = 3;
    private static final int MODE_QUICK_ACTION_FLIP_STICKER_V = 4;
    private static final int MODE_QUICK_ACTION_SYNC_ROTATION = 5;
    private static final int MODE_QUICK_ACTION_BRING_FORWARD = 6;
    private static final int MODE_QUICK_ACTION_DELETE_STICKER = 7;
    private static final int MODE_QUICK_REDO = 8;
    private static final int MODE_QUICK_UNDO = 9;
    private static final int MODE_TOOL_STICKER_CONTRAST = 10;
    private static final int MODE_TOOL_STICKER_SATURATION = 11;
    private static final int MODE_TOOL_STICKER_BRIGHTNESS = 12;
    private static final int MODE_TOOL_STICKER_OPACITY = 13;
    private static final int MODE_TOOL_REPLACE_STICKER = 14;

    /**
     * The adjustment the slider currently edits. NONE means the slider is hidden, and
     * onValueChanged then ignores slider input.
     */
    private AdjustmentRange activeMode = AdjustmentRange.NONE;

    /**
     * The slider animation that is still running, kept so updateSlider can cancel it before
     * starting the next one.
     */
    private AnimatorSet modeAnimator = null;
    private OptionAdapter optionAdapter;
    private SeekSlider seekSlider;
    private HorizontalListView optionList;
    private HorizontalListView quickOptionList;
    private View optionBar;
    private OptionAdapter quickOptionAdapter;
    /**
     * The quick option list held by the adapter, kept so updateHistoryButtons can find the undo
     * and redo toggles in it.
     */
    private ArrayList<OptionItem> quickOptions;
    private LayerListSettings layerListSettings;
    /**
     * Set by createOptions only for ink or tint stickers, and read by updateColorOptionItem.
     */
    private ColorOptionItem colorOptionItem;

    @Keep
    public StickerOptionToolPanel(StateManager2 stateHandler) {
        super(stateHandler);
        // The layer list is fetched once here and used for each selection lookup, removal and
        // reorder in this panel.
        layerListSettings = getStateHandler().getSettingsModel(LayerListSettings.class);
    }

    // Selecting the active mode again hides the slider.
    private void setSliderMode(AdjustmentRange mode) {
        if (this.activeMode == mode) {
            this.activeMode = AdjustmentRange.NONE;
            optionAdapter.setSelection(null);
        } else {
            this.activeMode = mode;
        }
        updateSlider();
    }


    /**
     * Builds the quick action row in this order: add and delete, a space filler, flip horizontal
     * and bring forward, another filler, then undo and redo. Undo and redo are ToggleOption items
     * that start disabled until updateHistoryButtons enables them from the history.
     */
    protected ArrayList<OptionItem> createQuickOptions() {
        ObservableList<OptionItem> quickOption = new ObservableList<OptionItem>();
        quickOption.add(new QuickOptionItem(MODE_QUICK_ACTION_ADD_STICKER));
        quickOption.add(new QuickOptionItem(MODE_QUICK_ACTION_DELETE_STICKER));
        quickOption.add(new SpaceFillItem(1));
        quickOption.add(new QuickOptionItem(MODE_QUICK_ACTION_FLIP_STICKER_H));
        quickOption.add(new QuickOptionItem(MODE_QUICK_ACTION_BRING_FORWARD));
        quickOption.add(new SpaceFillItem(1));
        quickOption.add(new ToggleOption(MODE_QUICK_UNDO, Resources.Drawables.imgly_icon_undo, false));
        quickOption.add(new ToggleOption(MODE_QUICK_REDO, Resources.Drawables.imgly_icon_redo, false));
        return quickOption;
    }

    /**
     * Builds the tool options for the sticker's config. Replace and opacity always come first. An
     * ink or tint sticker adds one ColorOptionItem and stores it in colorOptionItem. Adjustment
     * stickers add brightness, contrast and saturation, and NO_OPTIONS adds nothing more. Any
     * other option value throws. The list is also handed to the adapter here before it is
     * returned.
     */
    protected ArrayList<OptionItem> createOptions(StickerConfig config) {
        ArrayList<OptionItem> list = new ArrayList<OptionItem>();
        list.add(new ToolOptionItem(MODE_TOOL_REPLACE_STICKER));
        list.add(new ToolOptionItem(MODE_TOOL_STICKER_OPACITY));
        switch (config.getOptions()) {
            case INK_STICKER:
                colorOptionItem = new ColorOptionItem(MODE_TOOL_INK_COLOR, getInkColor());
                list.add(colorOptionItem);
                break;
            case TINT_STICKER:
                colorOptionItem = new ColorOptionItem(MODE_TOOL_TINT_COLOR, getTintColor());
                list.add(colorOptionItem);
                break;
            case ADJUSTMENT_OPTIONS:
                list.add(new ToolOptionItem(MODE_TOOL_STICKER_BRIGHTNESS));
                list.add(new ToolOptionItem(MODE_TOOL_STICKER_CONTRAST));
                list.add(new ToolOptionItem(MODE_TOOL_STICKER_SATURATION));
                break;
            case NO_OPTIONS:
                break;
            default:
                throw new RuntimeException("Not supported option mode");
        }
        optionAdapter.setData(list);
        return list;
    }

    /**
     * Like the other setters here, this does nothing when the selected layer is not an image
     * sticker.
     */
    public void setBrightness(float brightness) {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        if (imageStickerSettings != null) {
            imageStickerSettings.setBrightness(brightness);
        }
    }


    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // History snapshots cover only LayerListSettings, so undo and redo restore layer changes
        // such as removal, order, flips and the slider adjustments.
        return new Class[]{LayerListSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    protected UiStateMenu getUiStateMenu() {
        return getStateHandler().getStateModel(UiStateMenu.class);
    }

    /**
     * Falls back to white when no image sticker is selected. createOptions passes this value as
     * the starting colour of the ink option.
     */
    public int getInkColor() {
        SpriteLayerSettings imageStickerSettings = getImageStickerSettings();
        return imageStickerSettings != null ? imageStickerSettings.getInkColor() : Color.WHITE;
    }

    public int getTintColor() {
        SpriteLayerSettings imageStickerSettings = getImageStickerSettings();
        return imageStickerSettings != null ? imageStickerSettings.getTintColor() : Color.WHITE;
    }

    public void selectStickerTool() {
        // Switches to the sticker selection tool with replaceToolByName. selectStickerToolByName
        // calls selectToolByName with the same tool name instead.
        UiStateMenu uiStateMenu = getUiStateMenu();
        uiStateMenu.replaceToolByName("imgly_tool_sticker_selection");
    }


    public void selectTintColorTool() {
        UiStateMenu uiStateMenu = getUiStateMenu();
        uiStateMenu.selectToolByName("imgly_tool_sticker_tint_color");
    }


    public void selectInkColorTool() {
        UiStateMenu uiStateMenu = getUiStateMenu();
        uiStateMenu.selectToolByName("imgly_tool_sticker_ink_color");
    }

    /**
     * Returns the selected layer only if it is an image sticker. For no selection or any other
     * layer type it returns null, and each caller checks for that before using the result.
     */
    public ImageStickerLayerSettings getImageStickerSettings() {
        LayerListSettings.LayerSettings selectedLayer = layerListSettings.getSelectedLayer();
        return selectedLayer instanceof ImageStickerLayerSettings ? (ImageStickerLayerSettings) selectedLayer : null;
    }

    /**
     * Removing a sticker is recorded with saveEndState, while the other edits in this panel use
     * saveLocalState. Nothing is saved when no image sticker is selected.
     */
    public void removeSticker() {
        ImageStickerLayerSettings layerSettings = getImageStickerSettings();
        if (layerSettings != null) {
            layerListSettings.removeLayer(layerSettings);
            saveEndState();
        }
    }

    @Override
    protected void onAttached(Context context, View v) {
        super.onAttached(context, v);
        seekSlider = (SeekSlider) v.findViewById(Resources.Ids.seekBar);
        optionList = (HorizontalListView) v.findViewById(Resources.Ids.optionList);
        quickOptionList = (HorizontalListView) v.findViewById(Resources.Ids.quickOptionList);

        if (seekSlider != null) {
            seekSlider.setOnSeekBarChangeListener(this);
            seekSlider.setRange(-1f, 1f);
            seekSlider.setAlpha(0f);
            seekSlider.setValue(0f);
            seekSlider.setTranslationY(seekSlider.getHeight());
            quickOptionList.setTranslationY(seekSlider.getHeight());
        }

        optionAdapter = new OptionAdapter();
        optionBar = v.findViewById(Resources.Ids.optionBar);
        optionAdapter.setOnItemClickListener(this);
        optionList.setAdapter(optionAdapter);

        quickOptionAdapter = new OptionAdapter();
        quickOptions = createQuickOptions();
        quickOptionAdapter.setData(quickOptions);
        quickOptionAdapter.setOnItemClickListener(this);
        quickOptionList.setAdapter(quickOptionAdapter);
        refresh();
    }

    @Override
    protected int onBeforeDetach(View v, boolean removeActivitSaver) {
        // Marks the selected sticker layer inactive before the base class detaches the panel.
        LayerListSettings.LayerSettings layerSettings = getImageStickerSettings();
        if (layerSettings != null) {
            layerSettings.setActive(false);
        }
        return super.onBeforeDetach(v, removeActivitSaver);
    }

    @Override
    protected void onDetached() {

    }


    @Override
    public void onItemClick(ListItem item) {
        handleOptionClick((OptionItem) item);
    }

    /**
     * When no image sticker is selected, this and the other adjustment getters return positive
     * infinity instead of a real value.
     */
    public float getBrightness() {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        return imageStickerSettings != null ? imageStickerSettings.getBrightness() : Float.POSITIVE_INFINITY;
    }

    public float getContrast() {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        return imageStickerSettings != null ? imageStickerSettings.getContrast() : Float.POSITIVE_INFINITY;
    }


    public float getSaturation() {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        return imageStickerSettings != null ? imageStickerSettings.getSaturation() : Float.POSITIVE_INFINITY;
    }

    public StickerConfig getStickerConfig() {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();

        return imageStickerSettings != null ? imageStickerSettings.getConfig() : null;
    }

    /**
     * Rebuilds the tool options for the current sticker. It returns early if onAttached has not
     * run yet, because optionBar is still null, or if no image sticker is selected. The option bar
     * is hidden only when the adapter ends up with no entries.
     */
    @Override
    public void refresh() {
        if (optionBar == null) {
            return;
        }

        StickerConfig stickerConfig = getStickerConfig();
        if (stickerConfig == null) {
            return;
        }

        optionAdapter.setData(createOptions(stickerConfig));
        optionBar.setVisibility(optionAdapter.getEntryCount() == 0 ? View.GONE : View.VISIBLE);
    }


    public void refreshPanel() {
        refresh();
    }

    public void setOpacity(float opacity) {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        if (imageStickerSettings != null) {
            imageStickerSettings.setOpacity(opacity);
        }
    }

    public void selectStickerToolByName() {
        UiStateMenu uiStateMenu = getUiStateMenu();
        uiStateMenu.selectToolByName("imgly_tool_sticker_selection");
    }

    /**
     * Sets the sticker rotation to the negative of the image transform rotation. For example, a
     * transform rotation of 90 sets the sticker to -90. A local state is saved even when no image
     * sticker is selected.
     */
    public void syncRotationWithTransform() {
        SpriteLayerSettings imageStickerSettings = getImageStickerSettings();
        if (imageStickerSettings != null) {
            TransformSettings transformSettings = getStateHandler().getSettingsModel(TransformSettings.class);
            imageStickerSettings.withRotation(-transformSettings.getRotation());
        }

        saveLocalState();
    }

    public float getOpacity() {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        return imageStickerSettings != null ? imageStickerSettings.getOpacity() : Float.POSITIVE_INFINITY;
    }

    /**
     * Moves the sticker to the top of the layer list and saves a local history state, but only
     * when an image sticker is selected.
     */
    public void bringToFront() {
        ImageStickerLayerSettings layerSettings = getImageStickerSettings();
        if (layerSettings != null) {
            layerListSettings.bringToFront(layerSettings);
            saveLocalState();
        }
    }

    /**
     * true flips the sprite vertically and false flips it horizontally. The local state is saved
     * whether or not a sticker was found.
     */
    public void flipSprite(boolean flipVertical) {
        SpriteLayerSettings imageStickerSettings = getImageStickerSettings();
        if (imageStickerSettings != null) {
            if (flipVertical) {
                imageStickerSettings.flipVerticalSprite();
            } else {
                imageStickerSettings.flipHorizontalSprite();
            }
        }
        saveLocalState();
    }

    /**
     * Copies the sticker's current ink or tint colour into the colour option, then enables it and
     * redraws only that item. For adjustment stickers and stickers with no options it returns
     * before either step. It relies on colorOptionItem having been created by createOptions for
     * the same config.
     */
    protected void updateColorOptionItem() {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        if (imageStickerSettings != null) {
            switch (imageStickerSettings.getConfig().getOptions()) {

                case INK_STICKER:
                    colorOptionItem.setColor(imageStickerSettings.getInkColor());
                    break;
                case TINT_STICKER:
                    colorOptionItem.setColor(imageStickerSettings.getTintColor());
                    break;
                case ADJUSTMENT_OPTIONS:
                case NO_OPTIONS:
                    return;

            }
            colorOptionItem.setEnabled(true);
            optionAdapter.invalidateItem(colorOptionItem);
        }
    }

    /**
     * Sorts clicks into three groups. Replace, ink and tint open another tool and hide the slider.
     * Adjustment modes go to setSliderMode, so a second click on the same option closes the
     * slider. Quick actions edit the layer or history. Add, delete, sync, undo and redo leave the
     * slider state alone, while flips and bring forward also hide it. Modes with no case here are
     * ignored.
     */
    public void handleOptionClick(OptionItem postListItem) {
        OptionItem item = postListItem;
        int mode = item.getMode();
        switch (mode) {
            case MODE_TOOL_REPLACE_STICKER:
                selectStickerToolByName();
                setSliderMode(AdjustmentRange.NONE);
                break;
            case MODE_TOOL_INK_COLOR:
                onInkColorClicked();
                setSliderMode(AdjustmentRange.NONE);
                break;
            case MODE_TOOL_TINT_COLOR:
                onTintColorClicked();
                setSliderMode(AdjustmentRange.NONE);
                break;
            case MODE_TOOL_STICKER_BRIGHTNESS:
                setSliderMode(AdjustmentRange.BRIGHTNESS);
                break;
            case MODE_TOOL_STICKER_CONTRAST:
                setSliderMode(AdjustmentRange.CONTRAST);
                break;
            case MODE_TOOL_STICKER_SATURATION:
                setSliderMode(AdjustmentRange.SATURATION);
                break;
            case MODE_TOOL_STICKER_OPACITY:
                setSliderMode(AdjustmentRange.OPACITY);
                break;
            case MODE_QUICK_ACTION_ADD_STICKER:
                selectStickerTool();
                break;
            case MODE_QUICK_ACTION_DELETE_STICKER:
                removeSticker();
                break;
            case MODE_QUICK_ACTION_FLIP_STICKER_H:
                flipSprite(false);
                setSliderMode(AdjustmentRange.NONE);
                break;
            case MODE_QUICK_ACTION_FLIP_STICKER_V:
                flipSprite(true);
                setSliderMode(AdjustmentRange.NONE);
                break;
            case MODE_QUICK_ACTION_BRING_FORWARD:
                bringToFront();
                setSliderMode(AdjustmentRange.NONE);
                break;
            case MODE_QUICK_ACTION_SYNC_ROTATION:
                syncRotationWithTransform();
                break;
            case MODE_QUICK_UNDO:
                undoLocalState();
                break;
            case MODE_QUICK_REDO:
                redoLocalState();
                break;
        }
    }


    @Override
    protected Animator createExitAnimator(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
                , ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, optionList.getHeight())
        );
        animatorSet.addListener(new LayerTypeListener(view));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    protected Animator createShowAnimator(View view) {
        // Both lists fade in over 300 ms. The option list rises from its own height to 0. The
        // quick list moves from half its height to the slider's height, or to 0 without a slider,
        // which is where onAttached placed it while the slider is hidden.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionList, View.ALPHA, 0f, 1f)
                , ObjectAnimator.ofFloat(quickOptionList, View.ALPHA, 0f, 1f)
                , ObjectAnimator.ofFloat(optionList, View.TRANSLATION_Y, optionList.getHeight(), 0f)
                , ObjectAnimator.ofFloat(quickOptionList, View.TRANSLATION_Y, quickOptionList.getHeight() / 2, seekSlider != null ? seekSlider.getHeight() : 0)
        );

        animatorSet.addListener(new LayerTypeListener(optionList, quickOptionList));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public void onValueChanged(SeekSlider seekBar, float value) {

        // Maps the slider value into the active setting. For contrast, positive values are doubled
        // and negative values pass through. For example, slider 0.5 gives contrast 1.0 and slider
        // -0.3 gives -0.3. NONE and any other mode write nothing.
        switch (activeMode) {
            case CONTRAST:
                setContrast(value > 0 ? value * 2 : value);
                break;
            case BRIGHTNESS:
                setBrightness(value);
                break;
            case SATURATION:
                setSaturation(value);
                break;
            case OPACITY:
                setOpacity(value);
                break;
        }

    }

    public void setContrast(float contrast) {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        if (imageStickerSettings != null) {
            imageStickerSettings.setContrast(contrast);
        }
    }


    @Override
    public void onValueChangeEnded(SeekSlider seekBar, float value) {
        saveLocalState();
    }

    public void setSaturation(float saturation) {
        ImageStickerLayerSettings imageStickerSettings = getImageStickerSettings();
        if (imageStickerSettings != null) {
            imageStickerSettings.setSaturation(saturation);
        }
    }


    /**
     * Reads the active setting, turns it into a slider value and animates the slider to it.
     * Contrast is the inverse of onValueChanged: positive contrast is halved, so contrast 1.0
     * shows as 0.5. NONE uses 0, and any range not listed throws.
     */
    protected void updateSlider() {
        if (seekSlider == null) {
            return;
        }

        float value = 0;

        switch (activeMode) {
            case CONTRAST:
                value = getContrast();
                if (value > 0) {
                    value /= 2;
                }
                break;
            case BRIGHTNESS:
                value = getBrightness();
                break;
            case SATURATION:
                value = getSaturation();
                break;
            case OPACITY:
                value = getOpacity();
                break;
            case NONE:
                value = 0;
                break;
            default:
                throw new RuntimeException("Unhandled SeekBar mode");
        }

        final boolean visible = activeMode != AdjustmentRange.NONE;

        // Cancels the earlier mode animation so two animations do not drive the same slider
        // properties at once.
        if (modeAnimator != null) {
            modeAnimator.cancel();
            modeAnimator = null;
        }

        AnimatorSet animatorset = new AnimatorSet();

        // All six animations start from the views' current values, so a cancelled half-finished
        // animation continues smoothly. The min, max and value animations go through
        // ObjectAnimator property names, so they need matching setters on SeekSlider. The quick
        // list starts from the slider's current offset, so the two move as one.
        animatorset.playTogether(
                ObjectAnimator.ofFloat(seekSlider, "min", seekSlider.getMin(), activeMode.minimum),
                ObjectAnimator.ofFloat(seekSlider, "max", seekSlider.getMax(), activeMode.maximum),
                ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), value),
                ObjectAnimator.ofFloat(seekSlider, View.ALPHA, seekSlider.getAlpha(), visible ? 1f : 0f),
                ObjectAnimator.ofFloat(seekSlider, View.TRANSLATION_Y, seekSlider.getTranslationY(), visible ? 0f : seekSlider.getHeight()),
                ObjectAnimator.ofFloat(quickOptionList, View.TRANSLATION_Y, seekSlider.getTranslationY(), visible ? 0f : seekSlider.getHeight())
        );

        animatorset.addListener(new Animator.AnimatorListener() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                // The slider is made visible at the start so a fade-in can be seen even if the
                // slider was made invisible before.
                seekSlider.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An AnimatorSet reports end after cancel. The flag stops a cancelled animation
                // from setting visibility while the next one is running. A finished fade to alpha
                // 0 makes the slider invisible.
                if (!cancelled) {
                    seekSlider.setVisibility(seekSlider.getAlpha() == 0f ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorset.setDuration(300);
        modeAnimator = animatorset;
        animatorset.start();
    }


    /**
     * Enables the redo toggle when one redo step is available and the undo toggle when one undo
     * step is available, then redraws each toggle. Any other ToggleOption in the quick list would
     * be disabled, since neither test matches its mode.
     */
    protected void updateHistoryButtons(HistoryState history) {
        if (quickOptions != null) {
            for (OptionItem option : quickOptions) {
                if (option instanceof ToggleOption) {
                    ToggleOption quickOption = (ToggleOption) option;
                    boolean mode = quickOption.getMode() == MODE_QUICK_REDO && history.canRedo(1)
                            || quickOption.getMode() == MODE_QUICK_UNDO && history.canUndo(1);
                    quickOption.setEnabled(mode);
                    assert quickOptionAdapter != null;
                    quickOptionAdapter.invalidateItem(quickOption);
                }
            }
        }
    }

    /**
     * The quick list is shown only while this panel is the current one in the menu state. It
     * becomes INVISIBLE, not GONE, so it keeps its space in the layout.
     */
    public void onMenuStateChanged(UiStateMenu stateHandler) {
        if (quickOptionList != null) {
            quickOptionList.setVisibility(stateHandler.getCurrentPanel() == this ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void saveState() {
        saveLocalState();
    }

    public void onTintColorClicked() {
        selectTintColorTool();
    }

    public void onInkColorClicked() {
        selectInkColorTool();
    }

    /**
     * Quick action item that takes its title from ToolOptionItem.titleResource and uses the quick
     * option layout.
     */
    protected static class QuickOptionItem extends OptionItem {

        /**
         * Any mode not listed falls through to the bring-to-front icon, so
         * MODE_QUICK_ACTION_BRING_FORWARD gets that icon through the default case.
         */
        public static int iconResource(int mode) {
            int resId = 0;
            switch (mode) {
                case MODE_QUICK_ACTION_ADD_STICKER:
                    resId = Resources.Drawables.imgly_icon_add;
                    break;
                case MODE_QUICK_ACTION_DELETE_STICKER:
                    resId = Resources.Drawables.imgly_icon_delete;
                    break;
                case MODE_QUICK_ACTION_SYNC_ROTATION:
                    resId = Resources.Drawables.imgly_icon_straighten;
                    break;
                case MODE_QUICK_ACTION_FLIP_STICKER_H:
                    resId = Resources.Drawables.imgly_icon_horizontal_flip;
                    break;
                case MODE_QUICK_ACTION_FLIP_STICKER_V:
                    resId = Resources.Drawables.imgly_icon_vertical_flip;
                    break;
                default:
                    resId = Resources.Drawables.imgly_icon_to_front;
                    break;
            }


            return resId;
        }

        public QuickOptionItem(int mode) {
            super(mode, ToolOptionItem.titleResource(mode), ImageSource.create(iconResource(mode)));
        }

        @Override
        public int getLayoutResId() {
            return Resources.Layouts.imgly_list_item_quick_option;
        }
    }

    /**
     * Tool option item. The mode decides its icon and title, and brightness, contrast, saturation
     * and opacity can be toggled as selected.
     */
    protected static class ToolOptionItem extends OptionItem {

        /**
         * Throws for modes without an icon here, such as add, sync rotation, undo and redo. Those
         * items must get their icon another way, as QuickOptionItem and ToggleOption do.
         */
        public static int iconResource(int mode) {
            int resId = 0;
            switch (mode) {
                case MODE_TOOL_REPLACE_STICKER:
                    resId = Resources.Drawables.imgly_icon_replace;
                    break;
                case MODE_TOOL_INK_COLOR:
                case MODE_TOOL_TINT_COLOR:
                    resId = Resources.Drawables.imgly_icon_default_color_bg;
                    break;
                case MODE_TOOL_STICKER_BRIGHTNESS:
                    resId = Resources.Drawables.imgly_icon_option_sticker_brightness;
                    break;
                case MODE_TOOL_STICKER_CONTRAST:
                    resId = Resources.Drawables.imgly_icon_option_sticker_contrast;
                    break;
                case MODE_TOOL_STICKER_SATURATION:
                    resId = Resources.Drawables.imgly_icon_option_sticker_saturation;
                    break;
                case MODE_TOOL_STICKER_OPACITY:
                    resId = Resources.Drawables.imgly_icon_option_opacity;
                    break;
                case MODE_QUICK_ACTION_DELETE_STICKER:
                    resId = Resources.Drawables.imgly_icon_delete;
                    break;
                case MODE_QUICK_ACTION_FLIP_STICKER_H:
                    resId = Resources.Drawables.imgly_icon_option_flip_horizontal;
                    break;
                case MODE_QUICK_ACTION_FLIP_STICKER_V:
                    resId = Resources.Drawables.imgly_icon_option_flip_vertical;
                    break;
                case MODE_QUICK_ACTION_BRING_FORWARD:
                    resId = Resources.Drawables.imgly_icon_to_front;
                    break;
                default:
                    throw new RuntimeException("Option not supported");
            }


            return resId;
        }

        /**
         * Gives a title for every mode constant defined in this class and throws for any other
         * value. QuickOptionItem uses it too.
         */
        public static int titleResource(int mode) {
            int resId = 0;
            switch (mode) {
                case MODE_TOOL_REPLACE_STICKER:
                    resId = Resources.Strings.pesdk_sticker_button_replace;
                    break;
                case MODE_TOOL_INK_COLOR:
                case MODE_TOOL_TINT_COLOR:
                    resId = Resources.Strings.pesdk_sticker_button_color;
                    break;
                case MODE_TOOL_STICKER_BRIGHTNESS:
                    resId = Resources.Strings.pesdk_sticker_button_brightness;
                    break;
                case MODE_TOOL_STICKER_CONTRAST:
                    resId = Resources.Strings.pesdk_sticker_button_contrast;
                    break;
                case MODE_TOOL_STICKER_SATURATION:
                    resId = Resources.Strings.pesdk_sticker_button_saturation;
                    break;
                case MODE_TOOL_STICKER_OPACITY:
                    resId = Resources.Strings.pesdk_sticker_button_opacity;
                    break;
                case MODE_QUICK_ACTION_ADD_STICKER:
                    resId = Resources.Strings.pesdk_sticker_button_add;
                    break;
                case MODE_QUICK_ACTION_DELETE_STICKER:
                    resId = Resources.Strings.pesdk_sticker_button_delete;
                    break;
                case MODE_QUICK_ACTION_FLIP_STICKER_H:
                    resId = Resources.Strings.pesdk_sticker_button_flipH;
                    break;
                case MODE_QUICK_ACTION_FLIP_STICKER_V:
                    resId = Resources.Strings.pesdk_sticker_button_flipV;
                    break;
                case MODE_QUICK_ACTION_BRING_FORWARD:
                    resId = Resources.Strings.pesdk_sticker_button_bringToFront;
                    break;
                case MODE_QUICK_ACTION_SYNC_ROTATION:
                    resId = Resources.Strings.pesdk_sticker_button_straighten;
                    break;
                case MODE_QUICK_UNDO:
                    resId = Resources.Strings.pesdk_common_button_undo;
                    break;
                case MODE_QUICK_REDO:
                    resId = Resources.Strings.pesdk_common_button_redo;
                    break;
                default:
                    throw new RuntimeException("Option not supported");
            }
            return resId;
        }

        public ToolOptionItem(int mode) {
            super(mode, ToolOptionItem.titleResource(mode), ImageSource.create(ToolOptionItem.iconResource(mode)));
        }

        @Override
        public boolean isToggleable() {
            // Only the slider-backed modes can stay selected. The list selection then matches
            // activeMode until setSliderMode clears it.
            return mode == MODE_TOOL_STICKER_BRIGHTNESS
                    || mode == MODE_TOOL_STICKER_CONTRAST
                    || mode == MODE_TOOL_STICKER_SATURATION
                    || mode == MODE_TOOL_STICKER_OPACITY;
        }

        @Override
        public boolean hasImageResource() {
            return true;
        }

        @Override
        public int getLayoutResId() {
            return Resources.Layouts.imgly_list_item_option;
        }
    }

    /**
     * Colour option whose thumbnail is built by blending a background and a fill drawable with the
     * current colour.
     */
    protected static class ColorOptionItem extends ToolOptionItem {
        private ImageBlender blender;
        /**
         * Only the field changes in setColor. The adapter shows the new colour after
         * invalidateItem, as in updateColorOptionItem.
         */
        private int color = 0;

        public ColorOptionItem(int mode, int color) {
            super(mode);
            this.color = color;

            blender = new ImageBlender(
                    ImageSource.create(Resources.Drawables.imgly_icon_option_sticker_color_bg),
                    ImageSource.create(Resources.Drawables.imgly_icon_option_sticker_color_fill));
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public Bitmap getThumbnail(int size) {
            // The size argument is ignored, and each call blends a new bitmap from the current
            // colour.
            return blender.blend(color);
        }

        @Override
        public boolean hasImageResource() {
            // Returns false, unlike ToolOptionItem, so this item is marked as not having a plain
            // image resource and is drawn from its blended bitmap instead.
            return false;
        }

        @Override
        public Bitmap  getDefaultThumbnail() {
            // The default thumbnail is the same blended bitmap, since getThumbnail ignores its
            // size.
            return getThumbnail(1);
        }
    }
}
