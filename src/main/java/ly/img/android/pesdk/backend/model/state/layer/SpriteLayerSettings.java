/*
 * An abstract base for sprite layers in the layer list. Subclasses must supply horizontal and
 * vertical flips, set a rotation, and report tint and ink colours. Each constructor passes its
 * argument straight to LayerSettings.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;

public abstract class SpriteLayerSettings<T extends Enum> extends LayerListSettings.LayerSettings<T> {
    public SpriteLayerSettings() {
    }

    public SpriteLayerSettings(Class<? extends Enum> propertyClass) {
        super(propertyClass);
    }

    public SpriteLayerSettings(Parcel source) {
        super(source);
    }

    /**
     * These operations return sprite settings. The sticker subclass returns itself, which lets
     * calls be chained.
     */
    public abstract SpriteLayerSettings flipHorizontalSprite();

    public abstract SpriteLayerSettings flipVerticalSprite();

    public abstract SpriteLayerSettings withRotation(float rotation);

    public abstract int getTintColor();

    public abstract int getInkColor();
}
