/*
 * Defines a comic variant of the masked speech bubble design that uses one font and changes only
 * the choice of row presets. Its countLines override returns a three-preset list that adds a small
 * speech bubble when the text's total length is below 15. For longer text it returns a two-preset
 * badge list. The parent's createLine then picks one preset from the returned list for each line.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.annotation.NonNull;

import java.util.List;

import kotlin.collections.CollectionsKt;
import ly.img.android.pesdk.backend.text_design.measure.WordList;

public class MaskedSpeechBubbleComicDesign extends MaskedSpeechBubbleDesign {

    public static final Companion Companion = new Companion();

    public static String identifier = "imgly_text_design_masked_speech_bubble_comic";

    private static final List<String> fonts = CollectionsKt.listOf("imgly_font_gagalin_regular");

    /**
     * Used for longer text; both lists are static and shared by every instance.
     */
    private static final List<MaskedTextDesign.RowType> widePresets = CollectionsKt.listOf(
            MaskedTextDesign.RowType.Companion.getBadge2(),
            MaskedTextDesign.RowType.Companion.getBadge4()
    );

    private static final List<MaskedTextDesign.RowType> compactPresets = CollectionsKt.listOf(
            MaskedTextDesign.RowType.Companion.getBadge2(),
            MaskedTextDesign.RowType.Companion.getBadge4(),
            MaskedTextDesign.RowType.Companion.getSpeechBubbleSmall2()
    );

    public static final
    Parcelable.Creator<MaskedSpeechBubbleComicDesign> CREATOR = new Parcelable.Creator<MaskedSpeechBubbleComicDesign>() {
        @Override
        public MaskedSpeechBubbleComicDesign createFromParcel(Parcel source) {
            return new MaskedSpeechBubbleComicDesign(source);
        }

        @Override
        public MaskedSpeechBubbleComicDesign[] newArray(int size) {
            return new MaskedSpeechBubbleComicDesign[size];
        }
    };

    public MaskedSpeechBubbleComicDesign(Parcel source) {
        super(source);
    }

    public MaskedSpeechBubbleComicDesign() {
        this(identifier, fonts);
    }

    public MaskedSpeechBubbleComicDesign(String identifier, List<String> fonts) {
        super(identifier, fonts);
    }

    @NonNull
    @Override
    public List<MaskedTextDesign.RowType> countLines(@NonNull WordList words) {
        final int count = words.totalLength();
        // The threshold is strict: a total length of 14 gets the compact list with the small
        // speech bubble, while 15 or more gets only the two badges.
        return count < 15 ? compactPresets : widePresets;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
