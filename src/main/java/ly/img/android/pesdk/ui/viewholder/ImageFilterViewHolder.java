/*
 * Binds one entry of the filter list: a label, a preview image and, for filters that support
 * intensity, a percentage text shown while the entry is selected. Binding runs in two stages.
 * First bindData shows the raw editor thumbnail. Then createAsyncData renders that thumbnail
 * through the filter, and the async bindData swaps in the result, rotated to the image
 * orientation. A click dispatches selection and then reports the item click.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.filter.FilterIds;
import ly.img.android.pesdk.ui.panels.item.FilterItem;

/**
 * View holder for a filter item in the filter list.
 */
@Keep
public class ImageFilterViewHolder extends OptionAdapter.OptionViewHolder<FilterItem, Bitmap> implements View.OnClickListener {

    private static final long LOAD_TIME_ANIMATION_THRESHOLD = 20;
    protected final ImageView imageView;
    public final View contentHolder;
    protected final TextView labelTextView;
    protected final TextView valueTextView;
    /**
     * This is set again for each bound item in bindData and read by setSelectedState, so the
     * intensity text shows only for BaseFilter.Marker filters.
     */
    private boolean showValue = false;
    private long hideStartTime = 0;

    private AssetConfig assetConfig;
    private EditorLoadSettings loadSettings;
    private TransformSettings transformSettings;

    @Keep
    public ImageFilterViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(FilterIds.ViewIds.image);
        contentHolder = itemView.findViewById(FilterIds.ViewIds.contentHolder);
        labelTextView = itemView.findViewById(FilterIds.ViewIds.label);
        valueTextView = itemView.findViewById(FilterIds.ViewIds.value);
        contentHolder.setOnClickListener(this);

        // stateHandler is inherited and is read after super(itemView), so the super constructor
        // must already have set it for these three lookups to work.
        assetConfig = stateHandler.getState(AssetConfig.class);
        loadSettings = stateHandler.getSettings(EditorLoadSettings.class);
        transformSettings = stateHandler.getSettings(TransformSettings.class);
    }

    @Override
    protected void bindData(FilterItem entity) {
        if (labelTextView != null) {
            labelTextView.setText(entity.getTitle());
        }

        // The intensity value is only shown for filters
        // that are a BaseFilter.Marker
        showValue = entity.resolveModel(assetConfig.getAssetList(BaseFilter.class)) instanceof BaseFilter.Marker;

        if (imageView != null) {
            // The unfiltered thumbnail acts as a placeholder until the filtered preview arrives in
            // the two-argument bindData.
            imageView.setImageBitmap(loadSettings.getThumbnail());
        }
    }

    @Override
    protected void bindData(FilterItem entity, Bitmap asyncEntity) {
        super.bindData(entity, asyncEntity);
        if (imageView != null) {
            imageView.setImageBitmap(asyncEntity);
            // The preview is built from the thumbnail without rotation, so the view applies the
            // image orientation from TransformSettings itself.
            imageView.setRotation(transformSettings.getOrientation());
        }
    }

    @Override
    protected Bitmap createAsyncData(FilterItem entity) {
        // If the model does not resolve, or the layout has no image view, a null bitmap goes to
        // the async bind.
        BaseFilter filter = entity.resolveModel(assetConfig.getAssetList(BaseFilter.class));

        if (imageView != null && filter != null) {
            // The filter is applied at the intensity stored on the filter model, not at the value
            // held in FilterSettings.
            return filter.apply(loadSettings.getThumbnail(), filter.getIntensity(), true);
        }

        return null;
    }


    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    /**
     * Update the displayed value of the filter intensity
     *
     * @param filterSettings the settings holding the current intensity
     */
    protected void onValueChanged(FilterSettings filterSettings) {
        if (valueTextView != null) {
            // Example: an intensity of 0.756 gives Math.round(75.6) = 76, which becomes the format
            // argument of the intensity string.
            valueTextView.setText(
                    PesdkApi.getResources().getString(
                            FilterIds.StringIds.pesdk_filter_text_intensityValue,
                            Math.round(filterSettings.getIntensity() * 100)
                    )
            );
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        if (valueTextView != null) {
            // INVISIBLE keeps the text's layout space, so the row does not shift when it is
            // selected or deselected.
            valueTextView.setVisibility(selected && showValue ? View.VISIBLE : View.INVISIBLE);
        }
        contentHolder.setSelected(selected);
    }

}
