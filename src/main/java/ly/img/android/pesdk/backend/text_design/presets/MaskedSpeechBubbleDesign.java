/*
 * Defines a masked speech bubble text design in which each line is a TextLineLayout drawn over a
 * row preset's background image. For every line, createLine asks countLines for the candidate
 * presets, lets a random generator pick one and applies getAlignment with a line spacing of 0.9.
 * It builds the layout from the preset's image, scaled insets, cap insets, minimum-height ratio
 * and fit-to-content flag. The outline is then set through isOutlined. Subclasses can change
 * presets, alignment or outlining by overriding countLines, getAlignment or isOutlined.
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
import ly.img.android.pesdk.backend.random.LcgRandom;
import ly.img.android.pesdk.backend.random.RandomPoolKt;
import ly.img.android.pesdk.backend.random.RandomThreshold;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.mask.TextLineLayout;

public class MaskedSpeechBubbleDesign extends MaskedTextDesign {

    public static final Companion Companion = new Companion();

    public static String identifier = "imgly_text_design_masked_speech_bubble";

    private static final List<String> fonts = CollectionsKt.listOf(
            "imgly_font_panton_black_caps",
            "imgly_font_panton_light_caps",
            "imgly_font_panton_black_italic_caps",
            "imgly_font_panton_light_italic_caps"
    );

    private static final List<MaskedTextDesign.RowType> presets = CollectionsKt.listOf(
            MaskedTextDesign.RowType.Companion.getBadge1(),
            MaskedTextDesign.RowType.Companion.getBadge3()
    );

    /**
     * Random yes/no source behind isOutlined, registered with the listeners so it belongs to the
     * design's random pool.
     */
    private final RandomThreshold outlineProvider = RandomPoolKt.addToPool(
            new RandomThreshold(0, 0, 3, null), getListeners());

    /**
     * Generator that picks one preset from the list countLines returns for each line.
     */
    private final LcgRandom presetSelector = RandomPoolKt.addToPool(
            new LcgRandom(0, 1, null), getListeners());


    public static final
    Parcelable.Creator<MaskedSpeechBubbleDesign> CREATOR = new Parcelable.Creator<MaskedSpeechBubbleDesign>() {
        @Override
        public MaskedSpeechBubbleDesign createFromParcel(Parcel source) {
            return new MaskedSpeechBubbleDesign(source);
        }

        @Override
        public MaskedSpeechBubbleDesign[] newArray(int size) {
            return new MaskedSpeechBubbleDesign[size];
        }
    };

    public MaskedSpeechBubbleDesign(Parcel source) {
        super(source);
    }

    public MaskedSpeechBubbleDesign() {
        this(identifier, fonts);
    }

    public MaskedSpeechBubbleDesign(String identifier, List<String> fonts) {
        super(identifier, fonts);
    }

    @Override
    protected boolean isAutoScaled() {
        // Reports that this design is not auto-scaled.
        return false;
    }

    /**
     * Returns the same two presets whatever the words are; the words parameter lets subclasses
     * choose by text, as the comic variant does by total length.
     */
    public List<MaskedTextDesign.RowType> countLines(
            @NonNull WordList words) {
        return presets;
    }

    @NonNull
    @Override
    protected BaseTextLayout createLine(
            @NonNull WordList words,
            int lineNumber,
            float fontSize,
            @NonNull TextDesignAttributes attr) {

        // Called for each line with that line's words, so an override can offer different
        // candidates per line.
        List<MaskedTextDesign.RowType> rowTypes = countLines(words);

        MaskedTextDesign.RowType preset = this.presetSelector.pick(rowTypes);

        // Taken from getAlignment, which subclasses can override; by default lines are left
        // aligned.
        attr.setAlignment(getAlignment());
        attr.setLineSpacing(0.9f);

        ImageSource bg = preset.getImage();
        MultiRect insets = preset.scaledRelativeInsets(fontSize);
        Rect capInsets = preset.getCapInsets();
        // Minimum height comes from the preset ratio times the font size: a ratio of 1.5 at
        // fontSize 20 gives 30.
        float inset = preset.getMinimumHeightRatio() * fontSize;
        // Passed to the layout as its overshoot check, so presets that size to their content are
        // checked for overshoot while the others aren't.
        boolean checkOuterOvershoot = preset.getSizeToFitContent();

        TextLineLayout lineLayout = new TextLineLayout(words, fontSize, attr, bg, insets,
                capInsets, -1, 0f, checkOuterOvershoot, 1f, inset,
                true, 128, null);

        // Each call rolls the threshold again, so the outline flag can differ from line to line.
        boolean outline = isOutlined();
        lineLayout.setOutlined(outline);

        return lineLayout;
    }

    public boolean isOutlined() {
        // Every call consults the random source, so calling this outside createLine also draws
        // from it.
        return this.outlineProvider.roll();
    }

    public Paint.Align getAlignment() {
        return Paint.Align.LEFT;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
