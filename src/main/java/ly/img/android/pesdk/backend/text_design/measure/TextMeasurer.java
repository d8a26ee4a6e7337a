/*
 * Measures the outline bounds of a string drawn in one fixed typeface. measure sets size and
 * alignment on a lazily created TextPaint, turns the string into glyph outlines in a lazily
 * created scratch Path, and writes that path's bounds into a caller-supplied MultiRect, optionally
 * stretching its height. The paint and path are each built once, on first access, and then reused
 * and overwritten by every call. They are created with LazyThreadSafetyMode.NONE and mutated on
 * each measure, so one instance is not meant to be used from several threads at once.
 */
package ly.img.android.pesdk.backend.text_design.measure;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;

import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.rect.MultiRect;

public final class TextMeasurer {
    public static final Companion Companion = new Companion(null);
    private final Typeface font;
    static final /* synthetic */ KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TextMeasurer.class), "dummyMeasurePath", "getDummyMeasurePath()Landroid/graphics/Path;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TextMeasurer.class), "paint", "getPaint()Landroid/text/TextPaint;"))};
    /**
     * Scratch path that every measure call refills with the current string's outline; its contents
     * only matter until computeBounds has read them.
     */
    private final Lazy dummyMeasurePath$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, PathFactory.INSTANCE);
    /**
     * The inner factory reads this instance's font, so the paint is created with the typeface
     * given to the constructor.
     */
    private final Lazy paint$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new TextPaintFactory());

    /**
     * Static so the FontConfig constructor can use it inside its this(...) call; both the
     * FontConfig argument and its typeface are checked and rejected when null.
     */
    private static Typeface typefaceOf(FontConfig it) {
        Intrinsics.checkParameterIsNotNull(it, "font");
        Typeface typeface = it.getTypeface();
        Intrinsics.checkExpressionValueIsNotNull(typeface, "font.typeface");
        return typeface;
    }

    public final Path getDummyMeasurePath() {
        Lazy lazy = this.dummyMeasurePath$delegate;
        KProperty property = delegatedProperties[0];
        return (Path) lazy.getValue();
    }

    /**
     * Fills in defaults for the arguments whose bit is set in mask: 4 takes a pooled MultiRect, 8
     * uses a height scale of 1.0, and 16 uses left alignment. For example, mask 24 keeps the
     * caller's rectangle but resets the scale and the alignment; str and textSize have no
     * defaults, so bits 1 and 2 change nothing.
     */
    public static MultiRect measure$default(TextMeasurer textMeasurer, String str, float textSize, MultiRect multiRect, float stringSpaceScale, Align align, int mask, Object marker) {
        if ((mask & 4) != 0) {
            multiRect = MultiRect.obtain();
            Intrinsics.checkExpressionValueIsNotNull(multiRect, "MultiRect.obtain()");
        }
        if ((mask & 8) != 0) {
            stringSpaceScale = 1.0f;
        }
        if ((mask & 16) != 0) {
            align = Align.LEFT;
        }
        return textMeasurer.measure(str, textSize, multiRect, stringSpaceScale, align);
    }

    /**
     * Returns the same MultiRect it was given, now holding the bounds of the text laid out with
     * its baseline at y = 0. Glyph parts above the baseline therefore give a negative top. The
     * paint keeps the size and alignment from the last call.
     */
    public final MultiRect measure(String str, float textSize, MultiRect multiRect, float stringSpaceScale, Align align) {
        Intrinsics.checkParameterIsNotNull(str, "str");
        Intrinsics.checkParameterIsNotNull(multiRect, "destinationRect");
        Intrinsics.checkParameterIsNotNull(align, "alignment");
        TextPaint paint = getPaint();
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        // Origin (0, 0) is the start of the baseline, so the alignment decides where the outline
        // falls around x = 0: LEFT starts at 0 and CENTER is centered on 0.
        paint.getTextPath(str, 0, str.length(), 0.0f, 0.0f, getDummyMeasurePath());
        // Passing true asks for exact bounds computed from the curve outlines.
        getDummyMeasurePath().computeBounds(multiRect, true);
        // Only the height is scaled. For example, a bounds height of 40 with a scale of 1.5
        // becomes 60, and a scale of exactly 1.0 skips the call.
        if (stringSpaceScale != 1.0f) {
            multiRect.setHeight(multiRect.getHeight() * stringSpaceScale);
        }
        return multiRect;
    }

    public final Typeface getFont() {
        return this.font;
    }

    public TextMeasurer(Typeface font) {
        Intrinsics.checkParameterIsNotNull(font, "font");
        this.font = font;
    }

    /**
     * Builds the measuring paint with this measurer's typeface, anti-aliasing and bitmap
     * filtering. It runs once, on the first getPaint call.
     */
    final class TextPaintFactory extends Lambda implements Function0 {
        TextPaintFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return createPaint();
        }

        public final TextPaint createPaint() {
            TextPaint paint = new TextPaint();
            paint.setTypeface(TextMeasurer.this.getFont());
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setTextAlign(Align.LEFT);
            return paint;
        }
    }

    public final TextPaint getPaint() {
        Lazy lazy = this.paint$delegate;
        KProperty property = delegatedProperties[1];
        return (TextPaint) lazy.getValue();
    }

    /**
     * Takes the typeface from the FontConfig; a null config or a null typeface fails before any
     * field is set.
     */
    public TextMeasurer(FontConfig font) {
        this(typefaceOf(font));
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
