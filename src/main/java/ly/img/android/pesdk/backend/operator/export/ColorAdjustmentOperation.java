/*
 * Applies brightness, saturation, gamma and contrast as one color matrix, plus shadow, highlight,
 * exposure, whites, temperature and blacks as kernel parameters, through a RenderScript adjust
 * kernel. applyAdjustments builds the matrix in a fixed order into a caller's ColorMatrix and
 * createAdjustmentMatrix wraps it around a new one; both are static. applyColorAdjustment requests
 * the upstream bitmap, renders through one Allocation and copies the result back into that same
 * bitmap. The kernel wrapper is created lazily and destroyed after each run.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Float4;
import android.support.v8.renderscript.Matrix4f;
import android.support.v8.renderscript.RenderScript;

import java.math.BigDecimal;

import ly.img.android.DefaultAdjustScript;
import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.util.ColorUtils;

/**
 * Applies the color adjustments of the ColorAdjustmentSettings.
 */
public class ColorAdjustmentOperation extends Operation {
    private RenderScript renderScript = PesdkApi.getRenderScript();
    private DefaultAdjustScript script;

    @Keep
    public ColorAdjustmentOperation() {
        super(ColorAdjustmentSettings.class);
    }

    /**
     * Resets first, so earlier content is discarded; postConcat appends, so brightness applies
     * first, then saturation, gamma and contrast, and reordering the calls changes the result.
     */
    public static ColorMatrix applyAdjustments(ColorAdjustmentSettings adjustmentSettings, ColorMatrix colorMatrix) {
        colorMatrix.reset();
        float brightVal = adjustmentSettings.getBrightness();
        float gammaVal = adjustmentSettings.getGamma();
        float saturationVal = adjustmentSettings.getSaturation();
        float contrastVal = adjustmentSettings.getContrast();
        colorMatrix.postConcat(ColorUtils.createBrightnessMatrix(brightVal));
        colorMatrix.postConcat(ColorUtils.createSaturationMatrix(saturationVal));
        colorMatrix.postConcat(ColorUtils.createGammaMatrix(gammaVal));
        colorMatrix.postConcat(ColorUtils.createContrastMatrix(contrastVal));
        return colorMatrix;
    }

    /**
     * For callers with no matrix to reuse; allocates a new ColorMatrix on each call.
     */
    public static ColorMatrix createAdjustmentMatrix(ColorAdjustmentSettings adjustmentSettings) {
        ColorMatrix colorMatrix = new ColorMatrix();
        applyAdjustments(adjustmentSettings, colorMatrix);
        return colorMatrix;
    }

    protected BigDecimal calculateMemoryFactor(OperationList task, ColorAdjustmentSettings adjustmentSettings) {
        // Fixed at 1, since the output is copied back into the source bitmap and no second bitmap
        // is created.
        return new BigDecimal("1");
    }

    /**
     * Lazy creation under the object lock; applyColorAdjustment destroys and nulls the wrapper
     * after each run, so the next call builds a new one.
     */
    protected synchronized DefaultAdjustScript getColorAdjustmentScript() {
        if (script == null) {
            script = new DefaultAdjustScript(renderScript);
        }
        return script;
    }

    /**
     * Applies the color adjustments in place to the source bitmap of the task.
     *
     * @param task the task to read the source from
     * @return the result holding the adjusted bitmap
     */
    protected OperationResult applyColorAdjustment(OperationList task, ColorAdjustmentSettings adjustmentSettings, OperationRequest helper) {
        OperationResult pipeResult = requestSourceAnswer(task, helper.getSourceRequest());
        OperationResult renderRectPipeResult = helper.createResult();

        DefaultAdjustScript script = getColorAdjustmentScript();

        Bitmap bitmap = pipeResult.getBitmap();

        // The kernel renders on this single Allocation and the result is read back from it, so no
        // separate output Allocation exists.
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);

        // Transpose the 4x5 color matrix into a 4x4 matrix, the offsets are passed separately
        float[] m = new float[16];
        float[] a = createAdjustmentMatrix(adjustmentSettings).getArray();
        // For example m[2] = a[10] and m[8] = a[2], the same transposed layout the clarity step
        // uses.
        for (int i = 0; i < 16; i++)
            m[i] = a[i / 4 + (i % 4) * 5];

        script.setInputAllocation(input);

        // These six values go to the kernel as separate parameters rather than through the color
        // matrix.
        script.setShadow(adjustmentSettings.getShadow());
        script.setHighlight(adjustmentSettings.getHighlight());
        script.setExposure(adjustmentSettings.getExposure());

        script.setWhites(adjustmentSettings.getWhites());
        script.setTemperature(adjustmentSettings.getTemperature());
        script.setBlacks(adjustmentSettings.getBlacks());

        script.setColorMatrix(new Matrix4f(m));
        // Offsets in the fifth column are on a 0 to 255 scale, so dividing by 255 gives the 0 to 1
        // scale.
        script.setColorOffset(new Float4(a[4] / 255, a[9] / 255, a[14] / 255, a[19] / 255));

        script.render(input);
        // Syncs before copyTo writes the processed pixels back over the source bitmap, which the
        // result then holds.
        input.syncAll(Allocation.USAGE_SCRIPT);
        input.copyTo(bitmap);

        input.destroy();

        renderRectPipeResult.setBitmap(bitmap);

        // Destroyed after each run; getColorAdjustmentScript builds a new wrapper next time.
        script.destroy();
        this.script = null;
        return renderRectPipeResult;
    }

    public boolean isReadyFor(ColorAdjustmentSettings adjustmentSettings) {
        return true;
    }

    @Override
    protected OperationResult doOperation(OperationList task, StateModel filterSettings, OperationRequest helper) {
        return applyColorAdjustment(task, (ColorAdjustmentSettings) filterSettings, helper);
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(OperationList task, StateModel filterSettings) {
        return calculateMemoryFactor(task, (ColorAdjustmentSettings) filterSettings);
    }

    @Override
    protected String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public Rect getResultRect(OperationList task, float status) {
        // The adjustment keeps the geometry, so the result region is the previous operation's.
        return getPreviousResultRect(task, status);
    }

    @Override
    public boolean isReady(StateModel settings) {
        return isReadyFor((ColorAdjustmentSettings) settings);
    }
}
