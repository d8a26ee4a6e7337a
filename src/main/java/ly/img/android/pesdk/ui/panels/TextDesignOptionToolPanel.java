/*
 * Shows the presets for the selected text design layer and a bar of quick actions: add, delete,
 * invert, bring to front, undo and redo. Each quick option carries an integer mode id that picks
 * its title and icon, and QuickOptionClickListener switches on that id to call the panel's action
 * methods. A preset click resolves the design from AssetConfig, applies it with a new seed and
 * saves a local history step. onAttached captures the selected layer, builds both adapters and
 * syncs the invert icon, and updateUndoRedo later enables the undo and redo toggles from the
 * history state.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem;
import ly.img.android.pesdk.ui.panels.item.TextDesignItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.text_design.Resources;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.util.LayerTypeListener;
import ly.img.android.pesdk.util.ObservableList;

public class TextDesignOptionToolPanel extends AbstractToolPanel {
	private static final int layoutResId = Resources.Layouts.imgly_panel_tool_text_design_option;
	private OptionAdapter optionAdapter;
	private HorizontalListView optionList;

	// Option ids: 0 invert, 1 bring to front, 2 delete, 3 undo, 4 redo, 5 add
	protected static class QuickOptionBase extends OptionItem {
		/**
		 * Title and icon come from the same id; for example, id 2 yields the delete string and the
		 * delete icon.
		 */
		QuickOptionBase(int buttonId) {
			super(buttonId, getTitleResource(buttonId), ImageSource.create(createThumbnail(buttonId)));
		}

		/**
		 * Ids 1, 3 and 4 fall through to the to-front icon; invert starts with its disabled icon.
		 */
		protected static int createThumbnail(int buttonId) {
			switch (buttonId) {
				case 5: return Resources.Drawables.imgly_icon_add;
				case 2:return Resources.Drawables.imgly_icon_delete;
				case 0: return Resources.Drawables.imgly_icon_option_text_design_inverted_disabled;
				default: return Resources.Drawables.imgly_icon_to_front;

			}
		}

		/**
		 * Any id outside 0 to 5 throws, so constructing a quick option with such an id fails.
		 */
		static int getTitleResource(int buttonId) {
			switch (buttonId) {
				case 5: return Resources.Strings.pesdk_textDesign_button_add;
				case 2: return Resources.Strings.pesdk_textDesign_button_delete;
				case 3: return Resources.Strings.pesdk_common_button_undo;
				case 4: return Resources.Strings.pesdk_common_button_redo;
				case 0: return Resources.Strings.pesdk_textDesign_button_invert;
				case 1: return Resources.Strings.pesdk_textDesign_button_bringToFront;
				default: throw new RuntimeException();
			}
		}

		@Override
		public int getLayoutResId() {
			return Resources.Layouts.imgly_list_item_quick_option;
		}
	}

	private HorizontalListView quickOptionList;

	private LayerListSettings layerListSettings;

	private UiConfigTextDesign uiConfigTextDesign;
	private AssetConfig assetConfig;
	private UiStateTextDesign uiStateTextDesign;

	private NamedItemList<TextDesignItem> optionSource;
	/**
	 * Layer captured in onAttached when the selected layer is a text design; toggleInvert and the
	 * invert sync in onAttached require it to be non-null.
	 */
	private TextDesignLayerSettings textDesignSettings;

	@Keep
	public TextDesignOptionToolPanel(StateManager2 stateHandler) {
		super(stateHandler);
		layerListSettings = getStateHandler().getSettingsModel(LayerListSettings.class);
		uiConfigTextDesign = getStateHandler().getSettingsModel(UiConfigTextDesign.class);
		assetConfig = getStateHandler().getSettingsModel(AssetConfig.class);
		uiStateTextDesign = getStateHandler().getStateModel(UiStateTextDesign.class);
	}

	/**
	 * Highlights the preset whose name matches the identifier of the layer's current design;
	 * skipped when no text design layer was captured. Needs optionAdapter, which onAttached
	 * creates before calling this.
	 */
	private void applyCurrentFont() {
		if (textDesignSettings != null) {
			String identifier = textDesignSettings.getConfig().getIdentifier();
			optionAdapter.setSelection(optionSource.findByName(identifier));
		}
	}

	void commitChanges() {
		saveLocalState();
	}

	/**
	 * Each undo or redo toggle is enabled only when one step in its direction is possible: when
	 * state.canRedo(1) is true the mode 4 toggle turns on, and the mode 3 toggle follows
	 * canUndo(1). Does nothing until onAttached has built quickOptions.
	 */
	protected void updateUndoRedo(HistoryState state) {
		if (quickOptions != null) {
			for (OptionItem option : quickOptions) {
				if (option instanceof ToggleOption) {
					ToggleOption toggle = (ToggleOption) option;
					toggle.setEnabled((toggle.getMode() == 4 && state.canRedo(1)) ||
							(toggle.getMode() == 3 && state.canUndo(1)));
					assert quickOptionAdapter != null;
					quickOptionAdapter.invalidateItem(toggle);
				}
			}
		}
	}

	/**
	 * The quick bar is shown only while this panel is the current one; INVISIBLE rather than GONE
	 * keeps its layout space.
	 */
	public void onMenuChanged(UiStateMenu menuState) {
		if (quickOptionList != null) {
			quickOptionList.setVisibility(menuState.getCurrentPanel() == this ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Quick option whose icon reflects an invert flag; the flag is set from outside through
	 * setInverted and only selects which of two icons is drawn.
	 */
	protected static class InvertOption extends QuickOptionBase {
		private ImageSource invertedEnabledIcon = ImageSource.create(Resources.Drawables.imgly_icon_option_text_design_inverted_enabled);
		private ImageSource invertedDisabledIcon = ImageSource.create(Resources.Drawables.imgly_icon_option_text_design_inverted_disabled);
		private boolean inverted = false;

		InvertOption(int buttonId) {
			super(buttonId);
		}

		/**
		 * Ignores the requested width and returns the bitmap of whichever icon matches the current
		 * flag.
		 */
		@Override
		public Bitmap getThumbnail(int width) {
			ImageSource imageSource = getCurrentIcon();
			return imageSource.getBitmap();
		}

		public void setInverted(boolean inverted) {
			this.inverted = inverted;
		}

		@Override
		public boolean hasImageResource() {
			return false;
		}

		@Override
		public Bitmap getDefaultThumbnail() {
			return getThumbnail(0);
		}

		public ImageSource getCurrentIcon() {
			return inverted ? invertedEnabledIcon : invertedDisabledIcon;
		}
	}

	/**
	 * Flips the layer's invert flag, copies the new value to the option and invalidates the option
	 * so the adapter redraws its icon.
	 */
	public void toggleInvert(InvertOption option) {
		textDesignSettings.setInvert(!textDesignSettings.getInvert());
		option.setInverted(textDesignSettings.getInvert());
		quickOptionAdapter.invalidateItem(option);
	}

	/**
	 * Bar order: add, delete, spacer, invert, bring to front, spacer, undo, redo. Undo and redo
	 * are ToggleOptions, which updateUndoRedo finds by type.
	 */
	protected ArrayList<OptionItem> createQuickOptions() {
		ObservableList<OptionItem> theList = new ObservableList<>();
		theList.add(new QuickOptionBase(5));
		theList.add(new QuickOptionBase(2));
		theList.add(new SpaceFillItem(1));
		theList.add(new InvertOption(0));
		theList.add(new QuickOptionBase(1));
		theList.add(new SpaceFillItem(1));
		theList.add(new ToggleOption(3, Resources.Drawables.imgly_icon_undo, false));
		theList.add(new ToggleOption(4, Resources.Drawables.imgly_icon_redo, false));

		return theList;
	}

	private OptionAdapter quickOptionAdapter;

	private ArrayList<OptionItem> quickOptions;

	/**
	 * Looked up from the state handler on each call rather than cached.
	 */
	protected UiStateMenu getMenuState() {
		return getStateHandler().getStateModel(UiStateMenu.class);
	}

	@Override
	protected Animator createExitAnimator(View view) {
		// Fades the panel out while sliding it down by the preset list's height, over 300 ms.
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, "alpha", 1f, 0f), // Alpha Animation
				ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight()) // Animate translateY
		);
		animatorSet.addListener(new LayerTypeListener(view));
		animatorSet.setDuration(300);
		return animatorSet;
	}

	@Override
	protected Animator createShowAnimator(View view) {
		// Both lists fade in and slide up from their own heights, over 300 ms.
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(optionList, "alpha", 0, 1f),// Alpha Animation
				ObjectAnimator.ofFloat(quickOptionList, "alpha", 0, 1f),// Alpha Animation
				// Animate translateY
				ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
				ObjectAnimator.ofFloat(quickOptionList, "translationY", quickOptionList.getHeight(), 0)
		);
		set.addListener(new LayerTypeListener(optionList, quickOptionList));
		set.setDuration(300);
		return set;

	}

	protected void selectMenuItem() {
		getMenuState().selectToolByName("imgly_tool_text_design");
	}


	/**
	 * Reselects the text design tool only while the panel is attached.
	 */
	protected void refreshMenuIfAttached() {
		if (isAttached()) {
			selectMenuItem();
		}
	}

	@Override
	public void refresh() {

	}

	/**
	 * Reads the live selection on each call, unlike textDesignSettings, which is fixed at attach
	 * time; null when the selected layer is not a text design.
	 */
	public TextDesignLayerSettings getCurrentTextDesignSettings() {
		LayerListSettings.LayerSettings layer = layerListSettings.getSelectedLayer();
		if (layer instanceof TextDesignLayerSettings) {
			return (TextDesignLayerSettings) layer;
		}
		return null;
	}

	/**
	 * Removes the selected text design layer and saves with saveEndState; does nothing when none
	 * is selected.
	 */
	public void deleteCurrentText() {
		TextDesignLayerSettings settings = getCurrentTextDesignSettings();
		if (settings != null) {
			layerListSettings.removeLayer(settings);
			saveEndState();
		}
	}

	@Override
	protected Class<? extends Settings>[] getHistorySettings() {
		return new Class[]{LayerListSettings.class};
	}

	@Override
	protected int getLayoutResource() {
		return layoutResId;
	}

	/**
	 * Replaces the current tool with the text design tool, whereas selectMenuItem selects it.
	 */
	public void selectTextDesignMenu() {
		getMenuState().replaceToolByName("imgly_tool_text_design");
	}


	/**
	 * Moves the layer to the top of the layer list and records a local history step; does nothing
	 * when no text design is selected.
	 */
	public void bringCurrentToFront() {
		TextDesignLayerSettings settings = getCurrentTextDesignSettings();
		if (settings != null) {
			layerListSettings.bringToFront(settings);
			saveLocalState();
		}
	}

	@Override
	protected void onAttached(Context context, View rootView) {
		super.onAttached(context, rootView);

		optionSource = uiConfigTextDesign.getTextDesignList();
		optionList = (HorizontalListView) rootView.findViewById(Resources.Ids.optionList);
		quickOptionList = (HorizontalListView) rootView.findViewById(Resources.Ids.quickOptionList);


		// The preset adapter is built even without a preset list view; it is attached to the list
		// only at the end, if the list was found.
		optionAdapter = new OptionAdapter();
		optionAdapter.setData(optionSource);
		optionAdapter.setOnItemClickListener(new OptionClickListener());

		// When the selected layer is not a text design, the field keeps whatever it held before.
		if (layerListSettings.getSelectedLayer() instanceof TextDesignLayerSettings) {
			textDesignSettings = (TextDesignLayerSettings) layerListSettings.getSelectedLayer();
		}

		// Runs after the adapter has its data, so the matching preset can be found.
		applyCurrentFont();


		if (quickOptionList != null) {
			quickOptions = createQuickOptions();
			quickOptionAdapter = new OptionAdapter();
			quickOptionAdapter.setData(quickOptions);
			quickOptionAdapter.setOnItemClickListener(new QuickOptionClickListener());
			quickOptionList.setAdapter(quickOptionAdapter);

			// Sets the invert icon from the layer's current flag so the bar starts in sync with
			// the layer.
			for (OptionItem item : quickOptions) {
				if (item instanceof InvertOption) {
					((InvertOption) item).setInverted(textDesignSettings.getInvert());
				}
			}

		}
		if (optionList != null) {
			optionList.setAdapter(optionAdapter);
		}
	}

	@Override
	protected int onBeforeDetach(View panel, boolean withAnimation) {
		// Marks the selected text design layer inactive before the base class detaches the panel.
		LayerListSettings.LayerSettings layerSettings = getCurrentTextDesignSettings();
		if (layerSettings != null) {
			layerSettings.setActive(false);
		}
		return super.onBeforeDetach(panel, withAnimation);

	}

	@Override
	protected void onDetached() {
	}

	/**
	 * Maps each quick option's mode to a panel action; modes without a case are ignored.
	 */
	public class QuickOptionClickListener implements OptionAdapter.ItemClickListener {
		public void handleQuickOption(OptionItem optionItem) {
			switch (optionItem.getMode()) {
				case 5:
					selectTextDesignMenu();
					break;
				case 2:
					deleteCurrentText();
					break;
				case 0:
					toggleInvert((InvertOption) optionItem);
					break;
				case 1:
					bringCurrentToFront();
					break;
				case 3:
					// Undo and redo step through this panel's history, which getHistorySettings
					// limits to the layer list settings.
					undoLocalState();
					break;
				case 4:
					redoLocalState();
					break;
			}
		}

		@Override
		public void onItemClick(ListItem item) {
			handleQuickOption((OptionItem) item);
		}
	}
	public class OptionClickListener implements OptionAdapter.ItemClickListener {
		/**
		 * The layer takes the chosen design. It then gets a new nanoTime seed, so even
		 * reapplying the same design gives a fresh seed value.
		 */
		public void applyTextDesign(TextDesignItem option) {
			TextDesignLayerSettings currentSettings = getCurrentTextDesignSettings();
			AbstractTextDesign design = option.resolveModel(assetConfig.getAssetList(AbstractTextDesign.class));

			if (currentSettings != null && design != null) {
				// The identifier is stored before the design is set. Nothing changes when there is no
				// text design layer or the design is not in the asset map.
				uiStateTextDesign.setDesignName(design.getIdentifier());
				currentSettings.setConfig(design);
				currentSettings.setSeed(System.nanoTime());

				// Records the applied design and seed as a local history step.
				saveLocalState();
			}
		}

		@Override
		public void onItemClick(ListItem item) {
			applyTextDesign((TextDesignItem) item);
		}
	}
}
