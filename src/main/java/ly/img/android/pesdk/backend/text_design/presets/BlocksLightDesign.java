/*
 * Defines a text design preset that renders every line as a SingleLineLayout in one light font and
 * can be rebuilt from a Parcel through CREATOR. The no-argument constructor forwards the static
 * identifier and font list to the two-argument constructor. That constructor hands them to the
 * TextDesign base together with the value 4 and two nulls. createLine ignores the line type and
 * the words' content, so every line gets the same kind of layout.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.annotation.NonNull;

import java.util.List;

import kotlin.collections.CollectionsKt;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout;

public class BlocksLightDesign extends TextDesign {

    public static final Companion Companion = new Companion();

    /**
     * Public and not final, so any code that reassigns it changes what later no-argument
     * constructions pass to the base class.
     */
    public static String identifier = "imgly_text_design_blocks_light";

    private static final List<String> fonts = CollectionsKt.listOf(
            "imgly_font_summer_font_light"
    );

    /**
     * Used by Android to restore instances; createFromParcel hands the Parcel straight to the
     * base-class constructor without extra reading.
     */
    public static final
    Parcelable.Creator<BlocksLightDesign> CREATOR = new Parcelable.Creator<BlocksLightDesign>() {

        @Override
        public BlocksLightDesign createFromParcel(Parcel source) {
            return new BlocksLightDesign(source);
        }

        @NonNull
        @Override
        public BlocksLightDesign[] newArray(int size) {
            return new BlocksLightDesign[size];
        }
    };

    public BlocksLightDesign(Parcel source) {
        super(source);
    }

    public BlocksLightDesign() {
        this(identifier, fonts);
    }

    public BlocksLightDesign(String identifier, List<String> fonts) {
        // default banderoles (mask 4)
        super(identifier, fonts, null, 4, null);
    }

    @NonNull
    @Override
    protected BaseTextLayout createLine(@NonNull WordList words,
            @NonNull Type type, float fontSize, @NonNull TextDesignAttributes attr) {
        return new SingleLineLayout(words, fontSize, attr);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
