/*
 * Defines a styled text design preset that uses a single heavy font and can be restored from a
 * Parcel through CREATOR. getFontStyle reports the nullable fontStyle field held by this instance,
 * giving the StyledTextDesign base the renderer it uses for this design. Both the Parcel
 * constructor and the list-based constructor zero the bounds after the base constructor runs.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.annotation.Nullable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import ly.img.android.pesdk.backend.text_design.decoration.DecorationRenderer;

@SuppressWarnings("unused")
public class EqualWidthFatDesign extends StyledTextDesign {

    public static final Companion Companion = new Companion();

    public static String identifier = "imgly_text_design_equal_width_fat";

    private static final List<String> fonts = CollectionsKt.listOf(
            "imgly_font_ultra"
    );

    public static final Parcelable.Creator<EqualWidthFatDesign> CREATOR =
            new Parcelable.Creator<EqualWidthFatDesign>() {
                @Override
                public EqualWidthFatDesign createFromParcel(Parcel source) {
                    return new EqualWidthFatDesign(source);
                }

                @Override
                public EqualWidthFatDesign[] newArray(int size) {
                    return new EqualWidthFatDesign[size];
                }
            };

    @Nullable
    @Override
    protected DecorationRenderer getFontStyle() {
        // May return null, so callers of getFontStyle must handle a missing renderer.
        return fontStyle;
    }

    @Nullable
    private DecorationRenderer fontStyle;

    public EqualWidthFatDesign(Parcel source) {
        super(source);
        // Bounds are zeroed after the base restores its state, matching the freshly constructed
        // path.
        getBounds().set(0, 0, 0, 0);
    }

    public EqualWidthFatDesign() {
        this(identifier, fonts);
    }

    public EqualWidthFatDesign(String identifier, List<String> fonts) {
        super(identifier, fonts);
        getBounds().set(0, 0, 0, 0);
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
