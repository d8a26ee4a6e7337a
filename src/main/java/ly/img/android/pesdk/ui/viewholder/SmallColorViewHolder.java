package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.TextView;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.ColorItem;

/**
 * Is an color option entity. Contains the data to render options with three parts: one text view, one
 * view for selection indicator and finally a not specified area for its color value.
 * The main usage is based on {@link ColorItem}.
 *
 */
@Keep
public class SmallColorViewHolder extends OptionAdapter.OptionViewHolder<ColorItem, Void> implements View.OnClickListener {

    private final TextView textView;
    private final View colorView;
    public final View contentHolder;
    private final View itemOptionIcon;

    /**
     * The paint and matrix are reused across binds. Each bind overwrites all four diagonal
     * entries, so no channel keeps a value from an earlier item.
     */
    private final Paint paint = new Paint();
    /**
     * This is an identity 4x5 color matrix. Indices 0, 6, 12 and 18 are the red, green, blue and
     * alpha scale factors.
     */
    private final float[] colorMatrixValues = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};

    /**
     * Necessary. This holder use the TextView with the given id {@link R.id#label},
     * And use the View with the given id {@link R.id#colorView}, {@link R.id#contentHolder},
     * {@link R.id#itemOptionIcon} and add an {@link View.OnClickListener} to it.
     *
     * @param itemView The view containing the required views
     */
    @Keep
    public SmallColorViewHolder(View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.label);
        colorView = itemView.findViewById(R.id.colorView);
        contentHolder = itemView.findViewById(R.id.contentHolder);
        itemOptionIcon = itemView.findViewById(R.id.itemOptionIcon);
        contentHolder.setOnClickListener(this);
    }

    @Override
    protected void bindData(ColorItem entity) {
        itemView.setContentDescription(entity.getTitle());
        if (textView != null) {
            textView.setText(entity.getTitle());
        }
        if (colorView != null) {
            int color = entity.getColorModel().getColor();

            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            int alpha = Color.alpha(color);

            // Each channel scales to 0..1. For example 0x80FF8000 gives red 1.0, green about
            // 0.502, blue 0 and alpha about 0.502. White content in colorView is then drawn in the
            // item's color.
            colorMatrixValues[0] = red / 255f;
            colorMatrixValues[6] = green / 255f;
            colorMatrixValues[12] = blue / 255f;
            colorMatrixValues[18] = alpha / 255f;

            // A new filter is built on each bind so it carries the values just written.
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixValues));
            // The paint's color filter is applied when the hardware layer is composited, which
            // tints everything drawn in colorView.
            colorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean selected) {
        if (itemOptionIcon != null) {
            // GONE frees the icon's space when the item is not selected.
            itemOptionIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        contentHolder.setSelected(selected);
    }

}
