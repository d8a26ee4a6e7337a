/*
 * Lets the user edit image geometry, and every control writes into TransformSettings. The aspect
 * list sets or resets the crop ratio, the buttons rotate by a quarter turn or toggle the
 * horizontal flip, and the slider sets the fine rotation between -45 and 45. The editing flag is
 * switched on in onAttached and off in onBeforeDetach. The slider's screen position is reported
 * through updateStageOverlapping after layout and cleared with -1 on detach. Undo and redo for
 * this tool cover TransformSettings only.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.CropRatioConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.panels.item.ItemSelection;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.ui.transform.R;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import ly.img.android.pesdk.util.LayerTypeListener;

public class TransformToolPanel extends AbstractToolPanel implements View.OnClickListener, OptionAdapter.ItemClickListener, AdjustSlider.ChangeListener {
    private static final int layoutResId = R.layout.imgly_panel_tool_transform;
    private AdjustSlider slider;
    private HorizontalListView optionList;

    private OptionAdapter optionAdapter;

    private AssetConfig assetConfig;
    private UiConfigAspect uiConfigAspect;
    private TransformSettings transformSettings;

    private ImageSourceView horizontalFlipButton;
    private ImageSourceView rotateButton;

    /**
     * Default constructor
     *
     * @param stateHandler the state handler that contains the asset config
     */
    @Keep
    public TransformToolPanel(StateManager2 stateHandler) {
        super(stateHandler);
        assetConfig = stateHandler.getState(AssetConfig.class);

        uiConfigAspect = stateHandler.getState(UiConfigAspect.class);
        transformSettings = stateHandler.getState(TransformSettings.class);
    }

    /**
     * Updates the fine rotation slider value and direction
     */
    protected void updateSliderValue() {
        if (transformSettings.isFlipHorizontal()) {
            slider.setValue(-transformSettings.getFineRotation());
        } else {
            slider.setValue(transformSettings.getFineRotation());

        }
    }

    /**
     * Applies the crop ratio of the item to the transform settings, or resets them for the reset item
     *
     * @param panelItem to apply
     */
    public void applyPanelItem(PanelItem panelItem) {
        // If the item resolves to a crop ratio, that ratio is applied. Otherwise only the reset
        // key resets the settings, and any other item does nothing.
        CropRatioConfig cropRatioConfig = panelItem.resolveModel(assetConfig.getAssetList(CropRatioConfig.class));

        if (cropRatioConfig != null) {
            transformSettings.setAspectRatio(cropRatioConfig);
        } else if ("imgly_crop_reset".equals(panelItem.getItemKey())) {
            transformSettings.reset();
        }
    }

    @Override
    public void onValueChanged(AdjustSlider adjustSlider, float fineRotation, boolean fromUser) {
        /*
          If the image should be mirrored on the horizontal axis, the fine
          rotation must be inverted.
         */
        if (transformSettings.isFlipHorizontal()) {
            fineRotation = -fineRotation;
        }
        transformSettings.setFineRotation(fineRotation);
    }

    /**
     * Updates option items states
     */
    protected void updateOptionList() {
        CropRatioConfig cropRatioConfig = transformSettings.getAspectRatio();

        // The item is looked up by the current ratio's identifier. A grouped ItemSelection entry
        // also gets that identifier selected and is redrawn before the adapter selects and scrolls
        // to it.
        PanelItem current = uiConfigAspect.getAspects().findByName(cropRatioConfig.getIdentifier());

        if (current instanceof ItemSelection) {
            ((ItemSelection) current).select(cropRatioConfig.getIdentifier());
            optionAdapter.notifyItemChanged(current);
        }

        optionAdapter.selectItem(current);

        // Scrolls to the selected entry so that it is in view.
        optionList.scrollToItem(current);
    }

    /**
     * Fades the view out and slides it down by its own height over 300 ms.
     */
    @Override
    protected Animator createExitAnimator(final View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight())
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);

        return set;
    }

    /**
     * The reverse of the exit animation: fades the view in while sliding it up from its own
     * height.
     */
    @Override
    protected Animator createShowAnimator(final View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{
                TransformSettings.class,
        };
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    @Override
    protected void onAttached(Context context, View root) {
        super.onAttached(context, root);
        // Editing is switched on before any view is looked up. Each view below is optional and
        // null-checked.
        transformSettings.setEditing(true);

        slider = (AdjustSlider) root.findViewById(R.id.slider);
        optionList = (HorizontalListView) root.findViewById(R.id.optionList);
        horizontalFlipButton = (ImageSourceView) root.findViewById(R.id.buttonHorizontalFlip);
        rotateButton = (ImageSourceView) root.findViewById(R.id.buttonRotateCCW);

        if (horizontalFlipButton != null) {
            horizontalFlipButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_horizontal_flip));
            horizontalFlipButton.setOnClickListener(this);
        }
        if (rotateButton != null) {
            rotateButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_rotate));
            rotateButton.setOnClickListener(this);
        }

        if (slider != null) {
            // The range is set before the initial value, and the listener is attached after it, so
            // this initial setValue cannot reach onValueChanged.
            slider.setMin(-45f);
            slider.setMax(45f);
            updateSliderValue();
            slider.setChangeListener(this);
        }

        if (optionList != null) {
            optionAdapter = new OptionAdapter();
            optionAdapter.setItems(uiConfigAspect.getAspects());
            // Preselects the entry whose name matches the identifier of the current aspect ratio.
            optionAdapter.selectItem(uiConfigAspect.getAspects().findByName(transformSettings.getAspectRatio().getIdentifier()));
            optionAdapter.setItemClickListener(this);
            optionList.setAdapter(optionAdapter);
        }
        if (slider != null) {
            // post runs after layout, so the slider has its place on screen.
            slider.post(new Runnable() {
                @Override
                public void run() {
                    // The slider's y position on screen is sent to updateStageOverlapping once the
                    // view has a position.
                    int[] pos = {0, 0};
                    slider.getLocationOnScreen(pos);
                    updateStageOverlapping(pos[1]);
                }
            });
        }
    }

    /**
     * Editing is switched off, and the overlap value is set to -1, replacing the slider position
     * reported on attach, before the base class detach runs.
     */
    @Override
    protected int onBeforeDetach(View root, boolean fastExit) {
        transformSettings.setEditing(false);
        updateStageOverlapping(-1);
        return super.onBeforeDetach(root, fastExit);
    }

    @Override
    protected void onDetached() {
    }

    /**
     * Clicks on views with any other id are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonRotateCCW) {
            /*
              Rotates counter-clockwise
             */
            transformSettings.rotateQuarter();
        } else if (view.getId() == R.id.buttonHorizontalFlip) {
            transformSettings.toggleFlip();
        }
    }

    /**
     * Items from the option list are assumed to be PanelItems. The cast throws for any other
     * ListItem.
     */
    @Override
    public void onItemClick(ListItem item) {
        applyPanelItem((PanelItem) item);
    }
}
