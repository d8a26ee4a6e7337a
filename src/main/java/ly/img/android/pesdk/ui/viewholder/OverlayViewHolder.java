package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.TextView;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.ui.R;

/**
 * Shows an overlay item's preview and title (layout imgly_list_item_overlay), and the overlay's
 * intensity while it is selected.
 */
@Keep
public class OverlayViewHolder extends DefaultViewHolder {

    protected final TextView valueTextView;

    @Keep
    public OverlayViewHolder(View itemView) {
        super(itemView);
        valueTextView = itemView.findViewById(R.id.value);
    }

    /**
     * Update the displayed value of the overlay intensity
     *
     * @param overlaySettings the settings holding the current intensity
     */
    public void onValueChanged(OverlaySettings overlaySettings) {
        if (valueTextView != null) {
            valueTextView.setText(PesdkApi.getResources().getString(
                    R.string.pesdk_filter_text_intensityValue, Math.round(overlaySettings.getIntensity() * 100)));
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        if (valueTextView != null) {
            valueTextView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        super.setSelectedState(selected);
    }
}
