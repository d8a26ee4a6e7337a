/*
 * Adapts a CelebrateSimpleDesign into a zero-argument Kotlin function. When invoked, it returns
 * whatever list the design's getImages gives at that moment, and it serves as the item source for
 * that design's random image picker.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.support.annotation.NonNull;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ly.img.android.pesdk.backend.decoder.ImageSource;

final class ImageListSupplier extends Lambda<List<? extends ImageSource>> implements Function0<List<? extends ImageSource>> {
    final CelebrateSimpleDesign outer;

    ImageListSupplier(CelebrateSimpleDesign outer) {
        super(0);
        this.outer = outer;
    }

    @Override
    @NonNull
    public final List<ImageSource> invoke() {
        return outer.getImages();
    }
}
