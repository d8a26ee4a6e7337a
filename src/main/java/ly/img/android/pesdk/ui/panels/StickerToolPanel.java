/*
 * Lets the user browse sticker categories in a horizontal list and the stickers of the chosen
 * category in an expandable grid, then applies a picked sticker to the image. Both adapters report
 * clicks to onOptionSelected. A category click stores its index in UiStateSticker and fills the
 * grid. A sticker click either appends a new sticker layer or swaps the config of the sticker
 * layer that was selected when the panel attached. While attached, the panel listens to the
 * category list and re-selects the stored category index after removals.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.panels.item.StickerItem;
import ly.img.android.pesdk.ui.sticker.Resources;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.util.LayerTypeListener;
import ly.img.android.pesdk.util.ObservableList;

/**
 * Sticker Panel with a ListView of available stickers
 */
public class StickerToolPanel extends AbstractToolPanel implements ObservableList.ChangeListener, OptionAdapter.ItemClickListener {
	private static final int layoutResId = Resources.Layouts.imgly_panel_tool_sticker;
	private DraggableExpandView expandView;
	private OptionAdapter stickerAdapter;
	private OptionAdapter gridAdapter;
	private HorizontalListView optionList;

	private RecyclerView grid;
	/**
	 * Sticker layer selected at attach time, captured once in onAttached; null makes a sticker
	 * pick append a new layer instead of replacing this layer's sticker.
	 */
	private ImageStickerLayerSettings imageStickerSettings;
	private AssetConfig assetConfig;
	private LayerListSettings layerListSettings;

	private UiConfigSticker uiConfigSticker;
	private UiStateSticker uiStateSticker;
	private NamedItemList<StickerCategoryItem> categoryList;

	@Keep
	public StickerToolPanel(StateManager2 stateHandler) {
		super(stateHandler);
		assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
		layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
		uiConfigSticker = stateHandler.getSettingsModel(UiConfigSticker.class);
		uiStateSticker = stateHandler.getStateModel(UiStateSticker.class);
	}


	@Override
	protected Class<? extends Settings>[] getHistorySettings() {
		// Undo and redo for this panel cover only the layer list settings.
		return new Class[]{LayerListSettings.class};
	}

	/**
	 * Returns an {@link ImageStickerLayerSettings} if the selected layer is an {@link ImageStickerLayerSettings} or null otherwise
	 *
	 * @return ImageStickerLayerSettings
	 */
	private ImageStickerLayerSettings getImageStickerSettings() {
		LayerListSettings.LayerSettings layer = layerListSettings.getSelectedLayer();
		if (layer instanceof ImageStickerLayerSettings) {
			return (ImageStickerLayerSettings) layer;
		}
		return null;
	}

	@Override
	protected int getLayoutResource() {
		return layoutResId;
	}

	@Override
	public void onContentsReset(List list) {
	}

	@Override
	public void onSet(List list, int index) {
	}

	@Override
	public void onRangeInserted(List list, int start, int end) {
	}

	/**
	 * Create a new {@link ImageStickerLayerSettings} with the given {@link StickerConfig} and add it to the layer list settings.
	 * The newly added layer will be selected for editing.
	 *
	 * @param stickerConfig to create the settings from
	 */
	public void addStickerLayer(StickerConfig stickerConfig) {
		ImageStickerLayerSettings stickerLayerSettings = new ImageStickerLayerSettings(stickerConfig);
		// Append, then select, then save: the save records the new, selected layer as a local
		// history step of this panel.
		layerListSettings.appendLayer(stickerLayerSettings);

		layerListSettings.setSelectedLayer(stickerLayerSettings);
		saveLocalState();
	}

	/**
	 * Handles clicks from both the category list and the sticker grid, told apart by item type.
	 */
	public void onOptionSelected(PanelItem item) {
		if (item instanceof StickerItem) {
			// A sticker not found in the asset list resolves to null; then no layer changes, but
			// the grid still closes.
			StickerConfig stickerConfig = ((StickerItem) item).resolveModel(assetConfig.getAssetList(StickerConfig.class));
			if (stickerConfig != null) {
				// The field is not reassigned after a layer is added, so each further pick during
				// the same attachment appends another layer.
				if (imageStickerSettings == null) {
					addStickerLayer(stickerConfig);
				} else {
					imageStickerSettings.setStickerConfig(stickerConfig);

					// Stickers without options get tint and ink reset to transparent, so colors
					// set for the previous sticker are dropped.
					if (StickerConfig.StickerOptions.NO_OPTIONS.equals(stickerConfig.getOptions())) {
						imageStickerSettings.setTintColor(Color.TRANSPARENT);
						imageStickerSettings.setInkColor(Color.TRANSPARENT);
					}
				}
			}
			if (expandView != null) {
				expandView.close();
			}

		} else if (item instanceof StickerCategoryItem) {
			// Assumes onAttached found both the option list and the grid, since stickerAdapter,
			// grid and gridAdapter are only created there.
			int i = stickerAdapter.indexOf(item);
			uiStateSticker.setSelectedCategory(i);
			// Scrolling to the top before swapping the data makes each category open at its first
			// sticker.
			grid.scrollToPosition(0);
			gridAdapter.setData(((StickerCategoryItem) item).getStickers());
			if (expandView != null) {
				// Opening is posted to the view's message queue so it runs after the current click
				// handling has finished.
				expandView.post(new Runnable() {
					@Override
					public void run() {
						expandView.open();
					}
				});
			}
		}
	}

	@Override
	public void onRemoving(List list, int index) {
	}

	@Override
	public void onRangeRemoved(final List list, final int start, final int end) {
		// After 100 ms, if the stored category index lies in the removed range (start inclusive,
		// end exclusive), that index is dispatched and selected again so whatever item now sits
		// there fills the grid; for example, removing 2 to 5 while 3 is stored selects the item
		// now at 3.
		optionList.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (uiStateSticker.getSelectedCategory() >= start &&
						uiStateSticker.getSelectedCategory() < end) {
					stickerAdapter.dispatchSelectionAt(uiStateSticker.getSelectedCategory());
					stickerAdapter.setSelectionAt(uiStateSticker.getSelectedCategory());
				}
			}
		}, 100);
	}

	@Override
	public void onRemoved(List list, final int index) {
		// Single removal uses the same delayed re-selection, only when the removed index equals
		// the stored category.
		optionList.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (uiStateSticker.getSelectedCategory() == index) {
					stickerAdapter.dispatchSelectionAt(index);
					stickerAdapter.setSelectionAt(index);
				}
			}
		}, 100);
	}

	@Override
	public void onRangeRemoving(List list, int start, int end) {
	}

	@Override
	public void onInserted(List list, int index) {
	}

	@Override
	protected void onAttached(Context context, View rootView) {
		super.onAttached(context, rootView);

		// Read once here; later selection changes during this attachment are not picked up.
		imageStickerSettings = getImageStickerSettings();

		grid = (RecyclerView) rootView.findViewById(Resources.Ids.grid);
		optionList = (HorizontalListView) rootView.findViewById(Resources.Ids.optionList);
		expandView = (DraggableExpandView) rootView.findViewById(Resources.Ids.expandView);

		NamedItemList<StickerCategoryItem> list = uiConfigSticker.getStickerItems();
		// Registered here and removed in onDetached, so removal callbacks arrive only while
		// attached.
		list.addListener(this);
		categoryList = list;

		if (optionList != null) {
			stickerAdapter = new OptionAdapter();
			stickerAdapter.setData(list);
			stickerAdapter.setOnItemClickListener(this);
			optionList.setAdapter(stickerAdapter);
		}

		if (grid != null) {
			gridAdapter = new OptionAdapter();
			gridAdapter.setOnItemClickListener(this);
			grid.setAdapter(gridAdapter);
		}
		// Restores the category saved in UiStateSticker; when getItemAt returns null nothing is
		// selected.
		ListItem item = stickerAdapter.getItemAt(uiStateSticker.getSelectedCategory());
		if (item != null) {
			stickerAdapter.dispatchSelection(item);
			stickerAdapter.setSelection(item);
		}
	}

	@Override
	protected int onBeforeDetach(View panel, boolean withAnimation) {
		if (withAnimation) {
			// Only an animated detach clears the layer selection; a detach without animation keeps
			// the current layer selected.
			layerListSettings.setSelectedLayer(null);
		}
		return super.onBeforeDetach(panel, withAnimation);
	}

	@Override
	protected void onDetached() {
		if (categoryList != null) {
			categoryList.removeListener(this);
			categoryList = null;
		}
	}

	@Override
	public void onItemClick(ListItem item) {
		onOptionSelected((PanelItem) item);
	}

	@Override
	protected Animator createExitAnimator(View view) {
		// Fades the panel out while sliding it down by the option list's height, over 300 ms.
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, "alpha", 1f, 0f), // Alpha Animation
				ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight()) // Animate translateY
		);
		set.addListener(new LayerTypeListener(view));
		set.setDuration(300);
		return set;
	}

	@Override
	protected Animator createShowAnimator(View view) {
		// The option list slides up from its full height and the expand view from half its height,
		// both fading in over 300 ms.
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(optionList, "alpha", 0, 1f),// Alpha Animation
				ObjectAnimator.ofFloat(expandView, "alpha", 0, 1f),// Alpha Animation
				// Animate translateY
				ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
				ObjectAnimator.ofFloat(expandView, "translationY", expandView.getHeight() / 2, 0)
		);
		set.addListener(new LayerTypeListener(optionList, expandView));
		set.setDuration(300);
		return set;
	}


}
