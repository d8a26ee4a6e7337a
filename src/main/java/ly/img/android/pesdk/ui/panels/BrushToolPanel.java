/*
 * Runs the brush tool's panel, where two option lists, a slider and a preview popup edit the
 * shared BrushSettings model. Taps from both lists go through handleOption, which switches
 * toolMode and calls updateSliderState to re-range the slider and slide it in or out. Slider moves
 * come back through onValueChanged, which writes size or hardness and shows the preview via
 * applyBrushSettings. The popup is hidden again when the debouncer calls onFired. onAttached must
 * run before any of this, since it finds the views, builds both adapters and computes the size
 * range (scale, defaultStep) from the current image rectangle.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.utils.VisibilityAnimatorListener;
import ly.img.android.pesdk.ui.brush.R;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BrushColorItem;
import ly.img.android.pesdk.ui.panels.item.BrushOptionItem;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.QuickOption;
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem;
import ly.img.android.pesdk.ui.panels.item.SpaceItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.widgets.BrushToolPreviewView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.util.EnumDebouncer;
import ly.img.android.pesdk.util.LayerTypeListener;
import ly.img.android.pesdk.util.ObservableList;

public class BrushToolPanel extends AbstractToolPanel
    implements EnumDebouncer.Listener<BrushToolPanel.PopupId>, OptionAdapter.ItemClickListener, SeekSlider.OnSeekBarChangeListener {
  private static final int layoutId = R.layout.imgly_panel_tool_brush;
  private SeekSlider seekSlider;
  private OptionAdapter optionAdapter;
  private View brushPreviewPopup;
  private BrushToolPreviewView brushPreview;
  private EnumDebouncer<PopupId> previewPopupHolder;
  private HorizontalListView optionList;
  private ArrayList<BrushOptionItem> optionItems;
  private RecyclerView quickOptionList;
  private OptionAdapter quickAdapter;
  private ArrayList<OptionItem> quickItems;
  /**
   * Which setting the slider currently edits; NONE keeps the slider hidden and makes
   * onValueChanged ignore moves.
   */
  private ToolMode toolMode = ToolMode.NONE;
  private UiConfigBrush uiConfig;
  private BrushSettings brushSettings;
  private EditorShowState showState;
  private TransformSettings transformSettings;
  /**
   * Lower bound of the size slider, one over the shorter side of the image rectangle, set in
   * onAttached.
   */
  private float scale;
  /**
   * Upper bound of the size slider, fixed at 1/8 in onAttached.
   */
  private float defaultStep;


  @Keep
  public BrushToolPanel(StateManager2 stateHandler) {
    super(stateHandler);
    uiConfig = stateHandler.getSettingsModel(UiConfigBrush.class);
    brushSettings = stateHandler.getSettingsModel(BrushSettings.class);
    showState = stateHandler.getStateModel(EditorShowState.class);
    transformSettings = stateHandler.getSettingsModel(TransformSettings.class);

    // Only fills a missing color, so a color that is already set survives a new panel instance.
    if (!brushSettings.hasColor()) {
      brushSettings.setColor(uiConfig.getDefaultColor());
    }
  }

  protected void deleteBrushStroke() {
    brushSettings.getPaintState().clear();
  }

  protected void updateHistoryButtons(HistoryState historyState) {
    // quickItems stays null until onAttached builds the quick list, so a call before that does
    // nothing.
    if (quickItems != null) {
      for (OptionItem item : quickItems) {
        if (item instanceof ToggleOption) {
          ToggleOption btn = ((ToggleOption) item);

          // Enable or disable the buttons (2 = redo, 3 = undo)
          ((ToggleOption) item).setEnabled(
              (btn.getMode() == 2 && historyState.canRedo(1))
                  || (btn.getMode() == 3 && historyState.canUndo(1)));
          assert quickAdapter != null;
          quickAdapter.invalidateItem(btn);
        }
      }
    }
  }

  /**
   * Called by previewPopupHolder once the delay started in applyBrushSettings runs out.
   */
  public void onFired(BrushToolPanel.PopupId value) {
    hidePreviewPopup();
  }

  protected void resetBrush() {
    brushSettings.bringToFront();
  }

  void saveState() {
    saveLocalState();
  }


  protected ArrayList<OptionItem> createQuickOptionItems() {
    ObservableList<OptionItem> items = new ObservableList<>();

    items.add(new QuickOption(7, R.string.pesdk_brush_button_delete,
        ImageSource.create(R.drawable.imgly_icon_delete)));
    // A fixed gap of 48 (40 × 1.2) after the delete button.
    items.add(new SpaceItem((int) (40f * 1.2f)));
    // The two SpaceFillItem entries take the leftover width on either side of bring-to-front.
    items.add(new SpaceFillItem(1));
    items.add(new QuickOption(6, R.string.pesdk_brush_button_bringToFront,
        ImageSource.create(R.drawable.imgly_icon_to_front)));
    items.add(new SpaceFillItem(1));
    // Both toggles start disabled; updateHistoryButtons enables them from the history state.
    items.add(new ToggleOption(3, R.drawable.imgly_icon_undo, false));
    items.add(new ToggleOption(2, R.drawable.imgly_icon_redo, false));

    return items;
  }

  @Override
  protected Animator createExitAnimator(View view) {
    AnimatorSet s = new AnimatorSet();
    // Fades out while sliding down by the option list's height, the reverse of createShowAnimator.
    s.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(view, "translationY", 0f, (float) optionList.getHeight())
    );

    s.addListener(new LayerTypeListener(view));
    s.setDuration(300);
    return s;
  }

  @Override
  protected Animator createShowAnimator(View view) {
    AnimatorSet s = new AnimatorSet();
    s.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(view, "translationY", (float) optionList.getHeight(), 0f)
    );

    s.addListener(new LayerTypeListener(view));
    s.setDuration(300);
    return s;
  }

  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    // Only BrushSettings is covered by this panel's local history, which undo, redo and saveState
    // act on.
    return new Class[]{
        BrushSettings.class,
    };
  }

  @Override
  protected int getLayoutResource() {
    return layoutId;
  }

  protected ArrayList<BrushOptionItem> createOptionItems() {
    ObservableList<BrushOptionItem> items = new ObservableList<>();
    // Mode numbers must match those in handleOption: 4 color, 1 size, 5 hardness.
    items.add(new BrushColorItem(4, brushSettings.getColor()));
    items.add(new BrushOptionItem(1, R.string.pesdk_brush_button_size,
        ImageSource.create(R.drawable.imgly_icon_option_align_resize)));
    items.add(new BrushOptionItem(5, R.string.pesdk_brush_button_hardness,
        ImageSource.create(R.drawable.imgly_icon_option_hardness)));

    return items;
  }

  protected void updateOptionItems() {
    // Refreshes only the color swatch from BrushSettings; the other option items are left as they
    // are.
    for (BrushOptionItem item : optionItems) {
      // 4 = color option
      if (item.getMode() == 4) {
        if (item instanceof BrushColorItem) {
          int color = brushSettings.getColor();
          ((BrushColorItem) item).setColorIndex(color);
          optionAdapter.invalidateItem(item);
        }
      }
    }
  }


  protected void closeOptions() {
    // Clearing the selection and setting NONE makes the following updateSliderState hide the
    // slider.
    optionAdapter.setSelection(null);
    toolMode = ToolMode.NONE;
    updateSliderState();
  }

  protected void updateSliderState() {
    float from;
    float to;
    int steps;
    boolean visible;
    float defaultValue;

    // Chooses the range, step count and start value. For SIZE, an 800 × 600 image rectangle gives
    // scale 1/600 ≈ 0.0017, so the slider runs from about 0.0017 to 0.125 in 120 steps. HARDNESS
    // runs from 0.01 to 1 in 255 steps.
    switch (toolMode) {
      case SIZE:
        defaultValue = brushSettings.getSize();
        visible = true;
        from = scale;
        to = defaultStep;
        steps = 120;
        break;
      case HARDNESS:
        defaultValue = brushSettings.getHardness();
        steps = 255;
        from = 0.01f;
        to = 1f;
        visible = true;
        break;
      // In NONE these values never reach the slider, because only the visible branch applies a
      // range.
      default:
        defaultValue = from = 0f;
        to = 1f;
        steps = 200;
        visible = false;
        break;
    }


    AnimatorSet s = new AnimatorSet();
    if (visible) {
      // The relative position is read before steps, min and max change and written back
      // afterwards, so the thumb keeps its place across a range change. The value animation then
      // moves it to the stored setting.
      float percentage = seekSlider.getPercentageProgress();
      seekSlider.setSteps(steps);
      seekSlider.setMin(from);
      seekSlider.setMax(to);
      seekSlider.setPercentageProgress(percentage);

      s.playTogether(
          ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), defaultValue),
          ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), 1f),
          ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), 0f),
          ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(), 0f)
      );

      int[] tempLoc = new int[2];
      seekSlider.getLocationOnScreen(tempLoc);

      // Passes the slider's top on screen with its current slide offset removed, which is where it
      // rests once translationY reaches 0.
      updateStageOverlapping((int) (tempLoc[1] - seekSlider.getTranslationY()));
    } else {
      s.playTogether(
          ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), 0f),
          ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), seekSlider.getHeight()),
          ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(), seekSlider.getHeight())
      );

      // -1 is passed while the slider is hidden.
      updateStageOverlapping(-1);
    }
    s.addListener(new VisibilityAnimatorListener(seekSlider));
    s.setInterpolator(new AccelerateDecelerateInterpolator());
    s.setDuration(300);
    s.start();
  }

  protected void applyBrushSettings() {
    Rect showStateRect = showState.getImageRect();

    // The shorter side of the shown image rectangle times the view scale gives a screen-space
    // length. The preview's context converts it to image units, and it is then multiplied by the
    // relative size. For example, a 600-pixel side at scale 1 and size 0.1 gives a tenth of the
    // converted 600.
    float screenRelativeStrokeWidth = Math.min(showStateRect.width(), showStateRect.height()) * showState.getScale();
    float strokeWidth = (float) (brushPreview.getRelativeContext().toImageSize(screenRelativeStrokeWidth) * brushSettings.getSize());

    brushPreview.setSize(strokeWidth);
    brushPreview.setColor(brushSettings.getColor());
    brushPreview.setHardness(brushSettings.getHardness());
    brushPreview.refresh();

    // Fade in only from hidden. A popup that is already visible only has its hide delay restarted
    // below.
    if (brushPreviewPopup.getVisibility() != View.VISIBLE) {
      brushPreviewPopup.setVisibility(View.VISIBLE);
      brushPreviewPopup.setAlpha(0f);
      AnimatorSet s = new AnimatorSet();
      s.playTogether(
          ObjectAnimator.ofFloat(brushPreviewPopup, "alpha", 0f, 1f)
      );
      s.addListener(new LayerTypeListener(brushPreviewPopup));
      s.setDuration(300);
      s.start();
    }
    // Runs on every change, visible or not, so onFired follows a delay of 1000 after the last
    // slider move.
    previewPopupHolder.delay(1000);
  }


  protected void hidePreviewPopup() {
    // Does nothing when the popup is already gone or invisible, so a repeated fire starts no extra
    // animation.
    if (brushPreviewPopup.getVisibility() == View.VISIBLE) {
      AnimatorSet s = new AnimatorSet();
      s.playTogether(
          ObjectAnimator.ofFloat(brushPreviewPopup, "alpha", brushPreviewPopup.getAlpha(), 0f)
      );
      s.addListener(new LayerTypeListener(brushPreviewPopup));

      // Set GONE only after the fade ends, because applyBrushSettings tests for a hidden popup to
      // decide whether to fade in again.
      s.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          brushPreviewPopup.setVisibility(View.GONE);
        }
      });

      s.setDuration(300);
      s.start();
    }
  }

  @Override
  protected void onAttached(Context context, View view) {
    super.onAttached(context, view);

    // Edit mode is switched on here and switched off in onBeforeDetach.
    brushSettings.setInEditMode(true);
    seekSlider = (SeekSlider) view.findViewById(R.id.seekBar);
    optionList = (HorizontalListView) view.findViewById(R.id.optionList);
    brushPreviewPopup = view.findViewById(R.id.brushPreviewPopup);
    quickOptionList = (RecyclerView) view.findViewById(R.id.quickOptionList);

    brushPreview = (BrushToolPreviewView) view.findViewById(R.id.brushToolPreview);

    // The single BRUSH_PREVIEW_POPUP key is used, and this panel is the listener, so firing
    // reaches onFired.
    previewPopupHolder = new EnumDebouncer<PopupId>(PopupId.BRUSH_PREVIEW_POPUP).addListener(this);

    EditorShowState showState = getStateHandler().getStateModel(EditorShowState.class);

    Rect showStateRect = showState.getImageRect();

    // The size range is computed once per attach, from the image rectangle at that moment.
    float screenRelativeMinStrokeWidth = Math.min(showStateRect.width(), showStateRect.height());

    scale = 1f / screenRelativeMinStrokeWidth;
    defaultStep = 1f / 8f;


    // Invisible rather than gone, so the preview is laid out and knows its size before the first
    // slider move draws into it.
    if (brushPreviewPopup != null) {
      brushPreviewPopup.setVisibility(View.INVISIBLE);
    }

    // Starts transparent with a 0–100 range; updateSliderState sets the real range when size or
    // hardness is picked.
    if (seekSlider != null) {
      seekSlider.setAlpha(0f);
      seekSlider.setMin(0);
      seekSlider.setMax(100);
      seekSlider.setValue(100);
      seekSlider.setOnSeekBarChangeListener(this);

      // Posted so it runs after layout, when getHeight gives the measured height used to park the
      // slider and the quick list below their resting place.
      seekSlider.post(new Runnable() {
        @Override
        public void run() {
          seekSlider.setAlpha(0f);

          seekSlider.setTranslationY(seekSlider.getHeight());
          quickOptionList.setTranslationY(seekSlider.getHeight());
        }
      });

    }

    quickOptionList = (HorizontalListView) view.findViewById(R.id.quickOptionList);
    if (quickOptionList != null) {
      quickAdapter = new OptionAdapter();
      // quickAdapter and quickItems are set together here, which updateHistoryButtons relies on
      // when it finds quickItems non-null.
      quickItems = createQuickOptionItems();
      quickAdapter.setList(quickItems);
      quickAdapter.setOnItemClickListener(this);
      quickOptionList.setAdapter(quickAdapter);
    }

    if (optionList != null) {
      optionItems = createOptionItems();
      optionAdapter = new OptionAdapter();
      optionAdapter.setList(optionItems);
      optionAdapter.setOnItemClickListener(this);
      optionList.setAdapter(optionAdapter);
    }
  }

  @Override
  protected void onDetached() {

  }

  @Override
  protected int onBeforeDetach(View view, boolean anim) {
    // Leaves edit mode before the inherited detach work runs.
    brushSettings.setInEditMode(false);
    return super.onBeforeDetach(view, anim);
  }

  protected void openColorMenu() {
    UiStateMenu stateMenu = getStateHandler().getStateModel(UiStateMenu.class);
    // Switches the menu to the tool registered under this name.
    stateMenu.selectToolByName("imgly_tool_brush_color");
  }

  @Override
  public void onItemClick(ListItem listItem) {
    // Both adapters report clicks here, and items are dispatched by their mode number.
    handleOption((OptionItem) listItem);
  }

  public void handleOption(OptionItem item) {

    // Every branch that does not return ends in updateSliderState. Undo, redo and delete therefore
    // keep the slider in its current mode, while color hides it. Tapping size or hardness a second
    // time closes the slider instead of reopening it.
    switch (item.getMode()) {
      case 3: // undo
        undoLocalState();
        break;
      case 2: // redo
        redoLocalState();
        break;
      case 6: // bring to front
        closeOptions();
        resetBrush();
        break;
      case 7: // delete
        deleteBrushStroke();
        break;
      case 4: // color
        openColorMenu();
        toolMode = ToolMode.NONE;
        break;
      case 1: // size
        if (toolMode == ToolMode.SIZE) {
          closeOptions();
          return;
        }
        toolMode = ToolMode.SIZE;
        break;
      case 5: // hardness
        if (toolMode == ToolMode.HARDNESS) {
          closeOptions();
          return;
        }
        toolMode = ToolMode.HARDNESS;
        break;
      default:
        break;
    }

    updateSliderState();
  }

  @Override
  public void onValueChanged(SeekSlider seekSlider, float v) {
    // Moves while in NONE are ignored, so a hidden slider changes no setting.
    switch (toolMode) {
      case SIZE:
        brushSettings.setSize(v);
        applyBrushSettings();
        break;
      case HARDNESS:
        brushSettings.setHardness(v);
        applyBrushSettings();
        break;
      default:
        break;
    }
  }

  @Override
  public void onValueChangeEnded(SeekSlider seekSlider, float v) {

  }

  /**
   * Key type for the debouncer; its single value stands for the brush preview popup.
   */
  enum PopupId {
    BRUSH_PREVIEW_POPUP
  }

  private enum ToolMode {
    NONE, SIZE, HARDNESS
  }
}
