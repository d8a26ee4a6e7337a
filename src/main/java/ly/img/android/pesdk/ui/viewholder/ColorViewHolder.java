package ly.img.android.pesdk.ui.viewholder;

import android.support.annotation.Keep;
import android.view.View;

import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.ui.panels.item.BaseItem;
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem;

/**
 * Shows a colour item: its title and a thumbnail in its colour. For the pipette item it also
 * follows the pipette: where it picks and the colour under it.
 */
@Keep
public class ColorViewHolder extends DefaultViewHolder {

    private BaseItem item;

    @Keep
    public ColorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindData(BaseItem entity) {
        item = entity;
        super.bindData(entity);
    }

    /**
     * The pipette moved: the pipette item keeps the pick position.
     */
    public void onPositionChanged() {
        if (item instanceof ColorPipetteItem && stateHandler != null) {
            ColorPipetteState pipetteState = stateHandler.getStateModel(ColorPipetteState.class);
            ColorPipetteItem pipetteItem = (ColorPipetteItem) item;
            pipetteItem.setPickX(pipetteState.getPipetteX());
            pipetteItem.setPickY(pipetteState.getPipetteY());
        }
    }

    /**
     * The colour under the pipette changed: the pipette item takes it and shows it.
     */
    public void onColorValueChanged() {
        if (item instanceof ColorPipetteItem && stateHandler != null) {
            ColorPipetteState pipetteState = stateHandler.getStateModel(ColorPipetteState.class);
            ((ColorPipetteItem) item).setColor(pipetteState.getCurrentColor());
            if (imageView != null) {
                imageView.setImageBitmap(item.getDefaultThumbnail());
            }
        }
    }
}
