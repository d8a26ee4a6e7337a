/*
 * Extends the celebration design with a decorative image layer and a chance of masked lines. Each
 * createLayouts call turns kerning on and draws the next image from a random picker over three
 * decoration images. A DecorativeTextDesign built from that image is placed in front of the line
 * layouts the parent produces. Per line, createLine switches very short text to a fixed font. For
 * lines under 13 length units outside compact mode, it may return a masked line when a random
 * threshold roll succeeds; otherwise the parent's font-adjusted single line is used.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.random.RandomListPicker;
import ly.img.android.pesdk.backend.random.RandomPoolKt;
import ly.img.android.pesdk.backend.random.RandomThreshold;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.pair.DecorativeTextDesign;
import ly.img.android.pesdk.scale.AssetLoader;

public class CelebrateSimpleDesign extends CelebrateDesign {

    public static final Companion Companion = new Companion();

    public static String identifier = "imgly_text_design_celebrate_simple";

    private static final List<String> simpleFonts = CollectionsKt.listOf("imgly_font_amberlight",
            "imgly_font_rasa_regular");

    /**
     * Decoration images offered to the random picker, which reaches this list through
     * ImageListSupplier and getImages.
     */
    @NonNull
    private List<? extends ImageSource> images = CollectionsKt.listOf(
            DecorativeTextDesign.celebrate3,
            DecorativeTextDesign.celebrate4,
            DecorativeTextDesign.celebrate5
    );

    //Parcel object code to read data from Parcel object  <><><><><><><><><><><><><>
    public static final
    Parcelable.Creator<CelebrateSimpleDesign> CREATOR = new Parcelable.Creator<CelebrateSimpleDesign>() {
        @Override
        public CelebrateSimpleDesign createFromParcel(Parcel source) {
            return new CelebrateSimpleDesign(source);
        }

        @Override
        public CelebrateSimpleDesign[] newArray(int size) {
            return new CelebrateSimpleDesign[size];
        }
    };

    /**
     * Registered with getListeners through addToPool; each pick comes from the list that
     * ImageListSupplier returns for this instance.
     */
    private final RandomListPicker<ImageSource> imageSource = RandomPoolKt.addToPool(
            new RandomListPicker<>(new ImageListSupplier(this)), getListeners());

    /**
     * Random yes/no source consulted once per createLine call to decide masking, registered with
     * the listeners like the image picker.
     */
    private final RandomThreshold maskedEnabled = RandomPoolKt.addToPool(
            new RandomThreshold(2, 1), getListeners());

    @SuppressWarnings("unchecked")
    public final List<ImageSource> getImages() {
        // The cast only changes the static element type; the same list object is returned.
        return (List<ImageSource>) images;
    }


    public CelebrateSimpleDesign(Parcel source) {
        super(source);
        getBounds().set(0, 0, 0, 0);
    }

    public CelebrateSimpleDesign() {
        this(identifier, simpleFonts);
    }

    public CelebrateSimpleDesign (String identifier, List<String> fonts) {
        // Always passes the parent's default banderoles, whatever fonts are given.
        super(identifier, fonts, CelebrateDesign.defaultBanderoles());

        getBounds().set(0, 0, 0, 0);
    }

    @NonNull
    @Override
    protected List<BaseTextLayout> createLayouts(@NonNull ArrayList<WordList> rows, float fontSize) {
        // Kerning is switched on before the parent builds the lines; the parent's layout method
        // sets it back to false at the start of each layout call.
        setKerningEnabled(true);
        ImageSource fallingStars = imageSource.next();
        // The decoration is sized from the font size, with the second value at half of it: for
        // fontSize 40 the arguments are 40 and 20.
        DecorativeTextDesign fallingDecor = new DecorativeTextDesign(
                fontSize, 0.5f * fontSize, fallingStars, true);
        fallingDecor.resetElements();

        List<BaseTextLayout> list = super.createLayouts(rows, fontSize);
        // Inserted at index 0 so the decoration comes before every text line in the returned list;
        // this needs the parent to return a list that accepts add.
        list.add(0, fallingDecor);
        return list;
    }

    @NonNull
    @Override
    protected BaseTextLayout createLine(@NonNull WordList words, int lineNumber, float fontSize,
            @NonNull TextDesignAttributes attr) {
        int totalLength = words.totalLength();

        // Text shorter than 4 length units gets the fixed Rasa font before either branch, so both
        // the masked line and the normal line see the changed attr.
        if (totalLength < 4) {
            attr.setFont(AssetLoader.load(getAssetConfig(),
                Reflection.getOrCreateKotlinClass(FontConfig.class),
                "imgly_font_rasa_regular"));
        }
        // Rolled for every line, even when the length or compact checks below rule masking out, so
        // the random source is consulted once per line.
        boolean isMasked = maskedEnabled.roll();

        if (totalLength < 13 && !isCompact() && isMasked) {
            // Goes to the overload that takes a Type rather than a line number, asking for the
            // masked kind of line.
            return createLine(words, Type.masked, fontSize, attr);

        } else {
            return super.createLine(words, lineNumber, fontSize, attr);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
