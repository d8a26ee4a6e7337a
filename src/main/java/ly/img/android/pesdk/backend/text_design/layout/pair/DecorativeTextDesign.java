/*
 * Draws one decorative image in place of text, filling the layout frame. The layout has no words
 * and uses the default attributes, and its height comes from the constructor. createElements
 * returns one empty-text element covering the frame, and drawElements fills the frame with the
 * image tinted by the text color. A set of static image sources built from drawable resources can
 * be passed in as the image.
 */
package ly.img.android.pesdk.backend.text_design.layout.pair;

import kotlin.collections.CollectionsKt;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.R;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.TextDesignElement;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.scale.DrawUtils;
import ly.img.android.pesdk.scale.ScaleMode;

public class DecorativeTextDesign extends BaseTextLayout {

    private ImageSource image;
    private boolean centered;

    public DecorativeTextDesign(float fontScale,
                                final float height,
                                final ImageSource image,
                                final boolean centered) {
        super(new WordList(), fontScale, TextDesignAttributes.DEFAULT);
        this.image = image;
        this.centered = centered;
        getBounds().setHeight(height);
    }

    @Override
    protected List<TextDesignElement> createElements() {
        // A single element with empty text spans the frame, so the element list always holds one
        // element even though there are no words.
        return CollectionsKt.listOf(
                new TextDesignElement(
                        "",
                        MultiRect.obtainCopy(getFrame()),
                        getAttributes().getFont(),
                        0.0F, false, 24, null));
    }

    @Override
    public void drawElements(final Canvas canvas) {
        ImageSource image = this.image;

        MultiRect bounds = getFrame();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Tinting with the attribute text color makes the image follow any text color set on the
        // attributes.
        DrawUtils.applyColor(paint, getAttributes().getTextColor());
        // centered picks ScaleMode.CENTER instead of FIT, and no clip rect is passed.
        DrawUtils.drawImage(canvas,
                image,
                bounds,
                paint,
                centered ? ScaleMode.CENTER : ScaleMode.FIT, null, 16, null);
    }


    public static final Companion Companion = new Companion();

    /**
     * Shared image sources created once from drawable resources, for callers to pass as the image
     * argument.
     */
    public static final ImageSource decorative1 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_01);
    public static final ImageSource decorative2 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_02);
    public static final ImageSource decorative5 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_05);
    public static final ImageSource decorative6 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_06);
    public static final ImageSource celebrate3 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_03);
    public static final ImageSource celebrate4 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_04);
    public static final ImageSource celebrate5 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_05);

    /**
     * Empty holder with a private constructor, so its only instance is the Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

    }

}
