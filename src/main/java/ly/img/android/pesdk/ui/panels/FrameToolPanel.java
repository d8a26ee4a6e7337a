/*
 * Builds the list of frames the user can pick and applies the pick to FrameSettings. onAttached
 * creates the adapter and then calls applyTransformSettings, which returns early until that
 * adapter exists. applyTransformSettings rebuilds the items, drops frames that do not fit the
 * current aspect ratio and marks the current frame as selected. A click resolves the item to its
 * FrameConfig in the AssetConfig list, sets it on FrameSettings and saves a history state.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.frame.ResourceIds;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.util.LayerTypeListener;

/**
 * Lists the frames ("imgly_tool_frame_replacement"): the items of UiConfigFrame, or one item for
 * each frame of the AssetConfig when none are set. A click sets the frame on FrameSettings.
 */
public class FrameToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener<FrameItem> {

    private static final int layoutResource = ResourceIds.LayoutIds.imgly_panel_tool_frame;

    private final FrameSettings frameSettings;
    private final UiConfigFrame config;
    private final AssetConfig assetConfig;

    private HorizontalListView optionList;
    private OptionAdapter frameAdapter;
    /**
     * This list is rebuilt on every applyTransformSettings call and then replaced by the filtered
     * list.
     */
    private ArrayList<FrameItem> frameItems;

    @Keep
    public FrameToolPanel(StateManager2 stateManager) {
        super(stateManager);
        frameSettings = stateManager.getSettingsModel(FrameSettings.class);
        config = stateManager.getSettingsModel(UiConfigFrame.class);
        assetConfig = stateManager.getSettingsModel(AssetConfig.class);
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        optionList = (HorizontalListView) view.findViewById(ResourceIds.ViewIds.optionList);
        frameAdapter = new OptionAdapter();
        frameAdapter.setOnItemClickListener(this);
        optionList.setAdapter(frameAdapter);
        // Filling the list needs the adapter, so it is done only after the adapter is created.
        applyTransformSettings(getStateHandler().getStateModel(TransformSettings.class));
    }

    /**
     * Lists the frames that fit the current aspect and selects the current frame.
     */
    public void applyTransformSettings(TransformSettings transformSettings) {
        if (frameAdapter == null) return;
        frameItems = new ArrayList<>();
        // Configured items take priority: when UiConfigFrame lists any items, the AssetConfig
        // frames are not turned into items.
        if (config.getFrameItems().size() > 0) {
            frameItems.addAll(config.getFrameItems());
        } else {
            for (FrameConfig frame : assetConfig.getAssetList(FrameConfig.class)) {
                // The none frame gets the none label, and every other frame gets the generic frame
                // title string.
                frameItems.add(new FrameItem(frame.getIdentifier(),
                        frame.isNone() ? ResourceIds.StringIds.pesdk_frame_button_none : ResourceIds.StringIds.pesdk_frame_title_name,
                        frame.getPreviewSource()));
            }
        }
        ArrayList<FrameItem> fitting = new ArrayList<>();
        FrameItem selected = null;
        for (FrameItem item : frameItems) {
            FrameConfig frame = item.resolveModel(assetConfig.getAssetList(FrameConfig.class));
            // && binds tighter than ||, so an item is dropped when it resolves to no frame, or
            // when its frame is not none, has no frame source and does not match the aspect ratio.
            // The none frame is therefore never dropped. A frame with no frame source whose
            // matchesCropRatio rejects a 16:9 aspect is hidden on a 16:9 crop.
            if (frame == null || !frame.isNone() && !frame.hasFrameSource() && !frame.matchesCropRatio(transformSettings.getAspectRatio())) {
                continue;
            }
            fitting.add(item);
            // If the current frame was filtered out or is null, selected stays null and no item is
            // marked as selected.
            if (frame.equals(frameSettings.getFrame())) {
                selected = item;
            }
        }
        frameItems = fitting;
        frameAdapter.setData(frameItems);
        frameAdapter.setSelection(selected);
    }

    @Override
    public void onItemClick(FrameItem item) {
        // An item that resolves to no FrameConfig is ignored: nothing is set and no state is
        // saved.
        FrameConfig frame = item.resolveModel(assetConfig.getAssetList(FrameConfig.class));
        if (frame != null) {
            frameSettings.setFrame(frame);
            saveLocalState();
        }
    }

    @Override
    protected Animator createShowAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        // Fades the panel in while it slides up from one option-list height below, over 300 ms.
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
        // Mirrors the show animation: the panel fades out while it slides down by the option
        // list's height.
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
