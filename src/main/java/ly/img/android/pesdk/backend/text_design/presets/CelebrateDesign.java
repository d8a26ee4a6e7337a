/*
 * Defines a celebration text design that alternates fonts line by line, lowercases the words for
 * two particular fonts and renders every line as a SingleLineLayout. Compared with the TextDesign
 * base, it cuts the word count to 70 percent and derives the line count from total length divided
 * by 5. Each layout call starts by resetting kerning and the font-size field. Its two default
 * banderoles are exposed statically so subclasses and the Companion can reuse them. Every
 * constructor zeroes the bounds after the base constructor runs.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.annotation.NonNull;

import java.util.List;

import kotlin.collections.CollectionsKt;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.size.TextDesignBanderole;
import ly.img.android.pesdk.backend.text_design.size.TextDesignLayout;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout;
import ly.img.android.pesdk.scale.MathKt;

public class CelebrateDesign extends TextDesign {

    public static final Companion Companion = new Companion();

    public static String identifier = "imgly_text_design_celebrate";

    /**
     * Reset to false at the start of each layout call; subclasses can turn it on through
     * setKerningEnabled before lines are built.
     */
    private boolean kerningEnabled = false;
    private static final List<String> fonts = CollectionsKt.listOf("imgly_font_handycheera_regular",
            "imgly_font_rasa_regular");

    /**
     * Returns the same static list on every call, so callers share one list object.
     */
    public static final List<TextDesignBanderole> defaultBanderoles() {
        return banderoles;
    }

    private static final List<TextDesignBanderole> banderoles = CollectionsKt.listOf(
            TextDesignBanderole.CELEBRATE_01,
            TextDesignBanderole.CELEBRATE_02
    );

    public static final
    Parcelable.Creator<CelebrateDesign> CREATOR = new Parcelable.Creator<CelebrateDesign>() {
        @Override
        public CelebrateDesign createFromParcel(Parcel source) {
            return new CelebrateDesign(source);
        }

        @Override
        public CelebrateDesign[] newArray(int size) {
            return new CelebrateDesign[size];
        }
    };

    public final void setKerningEnabled(boolean kerningEnabled) {
        this.kerningEnabled = kerningEnabled;
    }

    @SuppressWarnings("unused")
    public CelebrateDesign(Parcel source) {
        super(source);
        // Zeroes the bounds after the base class has restored its state, so a restored instance
        // starts with empty bounds like a newly built one.
        getBounds().set(0, 0, 0, 0);
    }

    public CelebrateDesign() {
        this(identifier, fonts, banderoles);
    }

    public CelebrateDesign(String identifier, List<String> fonts,
            List<TextDesignBanderole> banderoles) {
        super(identifier, fonts, banderoles);
        getBounds().set(0, 0, 0, 0);
    }

    @Override
    protected int getWordCount(@NonNull WordList words) {
        // Scales the base count to 70 percent, truncating toward zero, and never goes below 1. A
        // base count of 5 gives (int) 3.5 = 3, and a base count of 1 gives 0, which is raised to
        // 1.
        return MathKt.maxInt((int) (super.getWordCount(words) * 0.70f), 1);
    }

    @Override
    protected FontConfig getFontForLine(int lineNumber, WordList wordList) {
        return getFonts()[lineNumber % getFonts().length];
    }

    @NonNull
    @Override
    protected BaseTextLayout createLine(@NonNull WordList words, int lineNumber, float fontSize,
            @NonNull TextDesignAttributes attr) {
        // The line number plays no part in the resulting layout; only the words, size and
        // attributes are passed on.
        return createFontAdjustedLine(words, fontSize, attr);
    }

    @NonNull
    private BaseTextLayout createFontAdjustedLine(@NonNull WordList words, float fontSize,
            @NonNull TextDesignAttributes attr) {
        String fontIdentifier = attr.getFont().getIdentifier();

        // Only the two listed font identifiers lowercase the words; any other font, or a null
        // identifier, keeps the words as given.
        if (fontIdentifier != null) {
            switch (fontIdentifier) {
                case "imgly_font_amberlight":
                    words = words.toLowerCase();
                    break;
                case "imgly_font_handycheera_regular":
                    words = words.toLowerCase();
                    break;
            }
        }

        return new SingleLineLayout(words, fontSize, attr);
    }

    @Override
    protected int lineCountFor(@NonNull WordList words) {
        // Allows one line per 5 units of total length, with at least 1. A total length of 23 gives
        // 4 lines, and a total of 3 gives 0, which becomes 1.
        return MathKt.maxInt(words.totalLength() / 5, 1);
    }

    @Override
    public TextDesignLayout layout(@NonNull String text, float fontSize) {
        // Resets kerning and sets the font-size field to 1/30 before the base layout runs, so
        // values left by an earlier call don't carry over. The fontSize argument is still passed
        // on unchanged.
        kerningEnabled = false;
        setFontSize(1 / 30f);

        return super.layout(text, fontSize);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns the same list object as defaultBanderoles.
         */
        protected final List<TextDesignBanderole> getBanderoles() {
            return CelebrateDesign.defaultBanderoles();
        }
    }
}
