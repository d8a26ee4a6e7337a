/*
 * Defines a masked badge text design in which every line is drawn inside a background image chosen
 * at random from four row presets. createLine picks the next preset, centers the text and builds a
 * TextLineLayout from the preset's image, its insets scaled to the font size and its cap insets.
 * It then sets the outline flag from a random threshold roll. Both random sources are added to the
 * design's listener pool. The preset list is reached through MaskedBadgePresetsSupplier.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import android.support.annotation.NonNull;

import java.util.List;

import kotlin.collections.CollectionsKt;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.random.RandomListPicker;
import ly.img.android.pesdk.backend.random.RandomPoolKt;
import ly.img.android.pesdk.backend.random.RandomThreshold;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.mask.TextLineLayout;

public class MaskedBadgeDesign extends MaskedTextDesign {

    public static final Companion Companion = new Companion();

    public static String identifier = "imgly_text_design_masked_badge";

    public static final List<MaskedTextDesign.RowType> getPresets() {
        return presets;
    }

    private static final List<String> fonts = CollectionsKt.listOf("imgly_font_campton_bold");
    /**
     * Shared by every instance; the supplier returns this same list object through getPresets.
     */
    private static final List<MaskedTextDesign.RowType> presets = CollectionsKt.listOf(
            MaskedTextDesign.RowType.Companion.getBadge1(),
            MaskedTextDesign.RowType.Companion.getBadge2(),
            MaskedTextDesign.RowType.Companion.getBadge3(),
            MaskedTextDesign.RowType.Companion.getBackgroundBlack()
    );

    /**
     * Draws the next row preset for each line from the static presets list, through
     * MaskedBadgePresetsSupplier.
     */
    private final RandomListPicker<MaskedTextDesign.RowType> presetProvider = RandomPoolKt.addToPool(
            new RandomListPicker<>(MaskedBadgePresetsSupplier.INSTANCE), getListeners());

    /**
     * Random yes/no source whose roll decides whether each line is outlined.
     */
    private final RandomThreshold sizeProvider = RandomPoolKt.addToPool(
            new RandomThreshold(0, 0, 3, null), getListeners());

    public static final
    Parcelable.Creator<MaskedBadgeDesign> CREATOR = new Parcelable.Creator<MaskedBadgeDesign>() {
        @Override
        public MaskedBadgeDesign createFromParcel(Parcel source) {
            return new MaskedBadgeDesign(source);
        }

        @Override
        public MaskedBadgeDesign[] newArray(int size) {
            return new MaskedBadgeDesign[size];
        }
    };

    public MaskedBadgeDesign(Parcel source) {
        super(source);
    }

    public MaskedBadgeDesign() {
        this(identifier, fonts);
    }

    public MaskedBadgeDesign(String identifier, List<String> fonts) {
        super(identifier, fonts);
    }

    @Override
    @NonNull
    protected BaseTextLayout createLine(
            @NonNull WordList words,
            int lineNumber,
            float fontSize,
            @NonNull TextDesignAttributes attr) {

        // One preset is drawn per line, so consecutive lines can use different badge images.
        MaskedTextDesign.RowType preset = this.presetProvider.next();

        // Overrides any alignment already set on attr, so badge lines are always centered.
        attr.setAlignment(Paint.Align.CENTER);

        ImageSource bg = preset.getImage();
        // Insets come from the preset, scaled by this line's font size, so the same preset gives
        // different padding at different sizes.
        MultiRect insets = preset.scaledRelativeInsets(fontSize);
        Rect capInsets = preset.getCapInsets();

        TextLineLayout lineLayout = new TextLineLayout(words, fontSize, attr, bg, insets,
                capInsets, -1, 0f, false, 0.9f, 0f, false,
                3456, null);

        lineLayout.getBounds().obtainCopy(
                lineLayout.getBounds().obtainPermanent());

        // Rolled after the layout is built, once per line, so each line's outline is decided
        // separately from its preset.
        boolean outline = sizeProvider.roll();
        lineLayout.setOutlined(outline);

        return lineLayout;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
