/*
 * A color filter that recolors a bitmap between two colors using a RenderScript duotone kernel.
 * apply wraps the bitmap in one allocation and runs applyScript with that allocation as both input
 * and output. It then copies the result back into the same bitmap. A single script instance is
 * shared by all instances and created on first use. Each call sets that script's colors and
 * intensity just before running it. The two colors travel through Parcel after the parent's
 * fields.
 */
package ly.img.android.pesdk.backend.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Float4;
import android.support.v8.renderscript.RenderScript;

import ly.img.android.DuotoneScriptWrapper;
import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.util.MathUtils;

public class DuoToneFilter extends BaseFilter implements BaseFilter.Marker {
    public static final Parcelable.Creator<DuoToneFilter> CREATOR = new Parcelable.Creator<DuoToneFilter>() {
        @Override
        public DuoToneFilter createFromParcel(Parcel in) {
            return new DuoToneFilter(in);
        }

        @Override
        public DuoToneFilter[] newArray(int size) {
            return new DuoToneFilter[size];
        }
    };
    /**
     * Shared by every DuoToneFilter, built by the first getScript call using that instance's
     * RenderScript, and reused by later calls.
     */
    private static DuotoneScriptWrapper duoToneScript;
    private int firstColor;
    private RenderScript renderScript = PesdkApi.getRenderScript();
    private int secondColor;

    /**
     * Reads the two colors in the same order writeToParcel writes them, after the parent's fields.
     */
    protected DuoToneFilter(Parcel p) {
        super(p);
        this.firstColor = p.readInt();
        this.secondColor = p.readInt();
    }

    protected DuoToneFilter(String id, int firstColor, int secondColor) {
        super(id);
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    /**
     * Returns the shared script, creating and storing it only when none exists yet.
     */
    private DuotoneScriptWrapper getScript() {
        DuotoneScriptWrapper script = duoToneScript;
        if (script != null) {
            return script;
        }
        script = new DuotoneScriptWrapper(this.renderScript);
        duoToneScript = script;
        return script;
    }

    @Override
    public float getIntensity() {
        // 0.5 is the midpoint: applyScript maps it to 0 in the -1..1 range the script receives.
        return 0.5f;
    }

    @Override
    public Bitmap apply(Bitmap src, float intensity, boolean doDownScale) {
        if (src == null) {
            return null;
        }
        // The same allocation serves as kernel input and output, so the bitmap is processed in
        // place.
        Allocation inOutAlloc = Allocation.createFromBitmap(this.renderScript, src);
        applyScript(inOutAlloc, inOutAlloc, intensity, doDownScale);
        // Syncs the script-side copy (1 is Allocation.USAGE_SCRIPT) before copying the pixels back
        // into src, which is returned itself.
        inOutAlloc.syncAll(1);
        inOutAlloc.copyTo(src);
        inOutAlloc.destroy();
        return src;
    }

    /**
     * Maps intensity from 0..1 to -1..1: 0 gives -1, 0.5 gives 0 and 1 gives 1. The shared
     * script's parameters are overwritten on every call, so they always reflect the most recent
     * caller.
     */
    public void applyScript(Allocation inOutAlloc, Allocation outAlloc, float intensity, boolean doDownScale) {
        DuotoneScriptWrapper script = getScript();
        script.setInputAllocation(inOutAlloc);
        script.setIntensity(MathUtils.mapRange(intensity, 0.0f, 1.0f, -1.0f, 1.0f));
        // firstColor becomes the dark color and secondColor the light one. Each channel is divided
        // by 255 and alpha is forced to 1. For example, 0xFF804000 gives (0.502, 0.251, 0, 1).
        script.setDarkColor(new Float4(((float) Color.red(this.firstColor)) / 255.0f, ((float) Color.green(this.firstColor)) / 255.0f, ((float) Color.blue(this.firstColor)) / 255.0f, 1.0f));
        script.setLightColor(new Float4(((float) Color.red(this.secondColor)) / 255.0f, ((float) Color.green(this.secondColor)) / 255.0f, ((float) Color.blue(this.secondColor)) / 255.0f, 1.0f));
        script.applyDuotone(outAlloc);
    }

    @Override
    public float getRatio() {
        return 0.5f;
    }

    public int getFirstColor() {
        return this.firstColor;
    }

    public int getSecondColor() {
        return this.secondColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<? extends IdentifiedConfig> getModelClass() {
        // Reports BaseFilter as the model class, the same as the parent.
        return BaseFilter.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DuoToneFilter that = (DuoToneFilter) o;
        if (this.firstColor != that.firstColor || this.secondColor != that.secondColor) {
            return false;
        }
        // Filters with the same colors count as equal.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.firstColor);
        dest.writeInt(this.secondColor);
    }
}
