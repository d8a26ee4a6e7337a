/*
 * Provides one shared zero-argument Kotlin function that returns MaskedBadgeDesign's static preset
 * list. The badge design uses it as the item source for its random preset picker. The single
 * instance is created once in the static initializer and reused by every badge design.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.support.annotation.NonNull;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MaskedBadgePresetsSupplier extends Lambda<List<? extends MaskedTextDesign.RowType>> implements Function0<List<? extends MaskedTextDesign.RowType>> {
    public static final MaskedBadgePresetsSupplier INSTANCE;

    MaskedBadgePresetsSupplier() {
        super(0);
    }

    @Override
    @NonNull
    public final List<MaskedTextDesign.RowType> invoke() {
        return MaskedBadgeDesign.getPresets();
    }

    static {
        INSTANCE = new MaskedBadgePresetsSupplier();
    }
}
