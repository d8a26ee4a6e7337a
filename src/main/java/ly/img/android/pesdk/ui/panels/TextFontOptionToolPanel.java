/*
 * Lets the user pick a font for the selected text layer from two lists fed by UiConfigText: a
 * horizontal preview list and a vertical list inside a draggable expand view. Both adapters send
 * clicks to the same handler, so a pick in either list selects that item in both, closes the
 * expand view and stores the font id in UiStateText. If a text layer is selected, the handler also
 * resolves the font through AssetConfig and marks the layer's config as changed. With no text
 * layer selected, only the state id changes.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.text.R;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.VerticalListView;
import ly.img.android.pesdk.util.LayerTypeListener;

public class TextFontOptionToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener {

    /**
     * The vertical font list shown inside expandView.
     */
    private VerticalListView bigFontList;
    private DraggableExpandView expandView;
    /**
     * The horizontal row of font previews.
     */
    private HorizontalListView optionList;
    private OptionAdapter fontAdapter;
    private OptionAdapter optionAdapter;
    private LayerListSettings layerSettings;
    private UiStateText textState;
    private UiConfigText textConfig;
    private AssetConfig assetConfig;

    @Keep
    public TextFontOptionToolPanel(StateManager2 stateHandler) {
        super(stateHandler);
        textState = stateHandler.getStateModel(UiStateText.class);
        assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
        textConfig = stateHandler.getSettingsModel(UiConfigText.class);
        layerSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    }

    @Override
    protected void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);
        optionList = (HorizontalListView) panelView.findViewById(R.id.optionList);
        expandView = (DraggableExpandView) panelView.findViewById(R.id.expandView);
        bigFontList = (VerticalListView) panelView.findViewById(R.id.bigFontList);

        // Lets the user drag the view open or closed.
        expandView.setDraggable(true);

        TextLayerSettings textLayerSettings = getTextSettings();

        fontAdapter = new OptionAdapter();
        optionAdapter = new OptionAdapter();
        optionAdapter.setData(textConfig.getFontPreviewList());
        fontAdapter.setData(textConfig.getFontList());

        // With no text layer selected, neither list gets a preselected font; both lists look up
        // the layer font's identifier by name.
        if (textLayerSettings != null) {
            optionAdapter.setSelection(textConfig.getFontPreviewList().findByName(textLayerSettings.getConfig().getFont().getIdentifier()));
            fontAdapter.setSelection(textConfig.getFontList().findByName(textLayerSettings.getConfig().getFont().getIdentifier()));
            // The layer's text goes into the static FontConfig.fallbackName, so the value is
            // global rather than held per panel.
            FontConfig.fallbackName = textLayerSettings.getConfig().getText();
        }
        optionAdapter.setOnItemClickListener(this);
        fontAdapter.setOnItemClickListener(this);
        // Both adapters get the same click listener but different item layouts: horizontal for
        // previews, vertical for the big list.
        optionAdapter.setUseVerticalLayout(false);
        fontAdapter.setUseVerticalLayout(true);

        optionList.setAdapter(optionAdapter);
        bigFontList.setAdapter(fontAdapter);
    }

    /**
     * Closes the expanded list before leaving and keeps the duration returned by super.
     */
    @Override
    protected int onBeforeDetach(View panelView, boolean forceRestore) {
        int duration = super.onBeforeDetach(panelView, forceRestore);
        expandView.close();
        return duration;
    }

    @Override
    protected int getHistoryLevel() {
        return 2;
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    /**
     * Both lists fade in, but only the preview row slides up, starting from its own height.
     */
    @Override
    protected Animator createShowAnimator(View panelView) {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(optionList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(bigFontList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0)
        );
        anim.addListener(new LayerTypeListener(optionList, bigFontList));
        anim.setDuration(300);
        return anim;
    }

    /**
     * The panel moves down by the preview row's height, not by the panel's own height.
     */
    @Override
    protected Animator createExitAnimator(View panelView) {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(panelView, "translationY", 0, optionList.getHeight())
        );
        anim.addListener(new LayerTypeListener(panelView));
        anim.setDuration(300);
        return anim;
    }

    @Override
    protected void onDetached() {

    }

    @Override
    protected int getLayoutResource() {
        return layoutId;
    }

    /**
     * The lists are synced first, and the preview row scrolls to the item so a pick from the big
     * list is visible there too.
     */
    public void selectFont(FontItem item) {
        expandView.close();

        optionAdapter.setSelection(item);
        fontAdapter.setSelection(item);

        optionList.scrollToItem(item);

        // The id is stored even when no text layer is selected, so the state keeps the last picked
        // font.
        textState.setFontId(item.getItemKey());
        TextLayerSettings textLayerSettings = getTextSettings();

        if (textLayerSettings != null) {
            // The item is resolved against the FontConfig asset list; markConfigChanged then
            // reports the change.
            textLayerSettings.getConfig().setFont(item.resolveModel(assetConfig.getAssetList(FontConfig.class)));
            textLayerSettings.markConfigChanged();
        }

    }

    /**
     * Returns null when the selection is null or is not a TextLayerSettings, because instanceof is
     * false for null.
     */
    private TextLayerSettings getTextSettings() {
        LayerListSettings.LayerSettings settings = layerSettings.getSelectedLayer();
        TextLayerSettings textLayerSettings = null;
        if (settings instanceof TextLayerSettings) {
            textLayerSettings = (TextLayerSettings) settings;
        }
        return textLayerSettings;
    }

    private static final int layoutId = R.layout.imgly_panel_tool_font;

    /**
     * Every click from either adapter is cast to FontItem and handled by selectFont.
     */
    @Override
    public void onItemClick(ListItem item) {
        selectFont((FontItem) item);
    }

}
