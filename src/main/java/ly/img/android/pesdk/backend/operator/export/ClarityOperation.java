/*
 * Implements the clarity step of the export pipeline with a RenderScript kernel driven by
 * ColorAdjustmentSettings. doOperation casts the settings and calls applyClarity, which requests
 * the previous operation's bitmap and, for a non-zero clarity, builds a saturation and gamma color
 * matrix, hands it with the bitmap to the kernel wrapper and returns a new bitmap. A clarity of 0
 * passes the source bitmap through. The wrapper is created lazily and destroyed after each render,
 * so every non-zero run builds a new one.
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

import ly.img.android.ClarityScriptWrapper;
import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.util.ColorUtils;

public class ClarityOperation extends Operation {
    /**
     * One RenderScript instance from PesdkApi serves both the wrapper and every Allocation.
     */
    private RenderScript renderScript = PesdkApi.getRenderScript();
    private ClarityScriptWrapper clarityScript;

    /**
     * Reused across calls and reset before each use; applyClarity is synchronized, so calls do not
     * interleave on it.
     */
    private ColorMatrix colorMatrix = new ColorMatrix();

    @Keep
    public ClarityOperation() {
        super(ColorAdjustmentSettings.class);
    }

    protected BigDecimal calculateMemoryFactor(OperationList task, ColorAdjustmentSettings adjustmentSettings) {
        // A non-zero clarity holds the source and a new output bitmap at once, hence 2; clarity 0
        // is a pass-through, hence 1.
        if (adjustmentSettings.getClarity() != 0)
            return new BigDecimal("2");
        else return new BigDecimal("1");
    }

    /**
     * Lazy creation under the object lock; applyClarity nulls the field after each non-zero
     * render, so the next call builds a fresh wrapper.
     */
    protected synchronized ClarityScriptWrapper getClarityScript() {
        if (clarityScript == null) {
            clarityScript = new ClarityScriptWrapper(renderScript);
        }
        return clarityScript;
    }

    /**
     * Applies the clarity adjustment to the source bitmap of the task.
     *
     * @param task the task to read the source from
     * @return the result holding the adjusted bitmap
     */
    public synchronized OperationResult applyClarity(OperationList task, ColorAdjustmentSettings adjustmentSettings, OperationRequest helper) {
        // Pulls the upstream result for the source region described by the request.
        OperationResult pipeResult = requestSourceAnswer(task, helper.getSourceRequest());
        OperationResult renderRectPipeResult = helper.createResult();

        ClarityScriptWrapper script = getClarityScript();

        Bitmap bitmap = pipeResult.getBitmap();

        if (adjustmentSettings.getClarity() != 0) {

            Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            script.setInputAllocation(input);

            // Radius and passes come from the bitmap size, for example 800 by 600 gives radius 799
            // and 599 passes.
            script.setRadius(bitmap.getWidth() - 1);
            script.setPasses(bitmap.getHeight() - 1);

            float strength = adjustmentSettings.getClarity();
            colorMatrix.reset();
            // Strength scales both parts, for example clarity 0.5 gives saturation -0.15 and gamma
            // 0.05; postConcat appends, so saturation applies first and gamma after it.
            colorMatrix.postConcat(ColorUtils.createSaturationMatrix(-(0.3f) * strength));
            colorMatrix.postConcat(ColorUtils.createGammaMatrix(0.1f * strength));

            // Transpose the 4x5 color matrix into a 4x4 matrix, the offsets are passed separately
            float[] m = new float[16];
            float[] a = colorMatrix.getArray();
            // For example m[1] = a[5] and m[4] = a[1], so m holds the left 4x4 block in transposed
            // order.
            for (int i = 0; i < 16; i++)
                m[i] = a[i / 4 + (i % 4) * 5];

            script.setTransformMatrix(new Matrix4f(m));
            // The fifth column of each row holds the offsets on a 0 to 255 scale; dividing by 255
            // moves them to the 0 to 1 scale.
            script.setClarityParams(new Float4(a[4] / 255, a[9] / 255, a[14] / 255, a[19] / 255));

            script.setStrength(strength);

            // A new ARGB_8888 bitmap of the same size receives the output, so the source is not
            // written to.
            Bitmap clarityBit = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation output = Allocation.createFromBitmap(renderScript, clarityBit);
            script.applyClarity(output);

            // Syncs the script side before copyTo reads the pixels back into clarityBit.
            output.syncAll(Allocation.USAGE_SCRIPT);

            output.copyTo(clarityBit);

            input.destroy();
            output.destroy();

            renderRectPipeResult.setBitmap(clarityBit);

            // The source is recycled only after the output has been copied out and set on the
            // result, which holds clarityBit instead.
            bitmap.recycle();

            // The wrapper is released after each render; getClarityScript recreates it on the next
            // call.
            clarityScript.destroy();
            clarityScript = null;
        } else {
            // Pass-through: the result holds the same bitmap object that came from upstream.
            renderRectPipeResult.setBitmap(bitmap);
        }
        return renderRectPipeResult;
    }

    public boolean isReadyFor(ColorAdjustmentSettings adjustmentSettings) {
        return true;
    }

    @Override
    public OperationResult doOperation(OperationList task, StateModel filterSettings, OperationRequest helper) {
        return applyClarity(task, (ColorAdjustmentSettings) filterSettings, helper);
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
        // Clarity keeps the geometry, so the result region is the previous operation's.
        return getPreviousResultRect(task, status);
    }

    @Override
    public boolean isReady(StateModel filterSettings) {
        return isReadyFor((ColorAdjustmentSettings) filterSettings);
    }
}
