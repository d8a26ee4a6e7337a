/*
 * Renders the focus (selective blur) effect for the export pipeline with a RenderScript blur
 * script. When the mode is no focus or the intensity is zero, renderFocus passes the source region
 * through unchanged. Otherwise it builds a series of blurred levels of the requested region. Each
 * level is fetched from the previous operation at sample size 2^i with a clamped border and
 * blurred in two script passes. A final script call then reads all levels with their size and
 * border fractions and composes the target bitmap. The script wrapper and rotation matrix are
 * shared fields, so rendering is synchronized, and the wrapper is created lazily and destroyed
 * after each blurred render.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Float2;
import android.support.v8.renderscript.RenderScript;

import java.math.BigDecimal;

import ly.img.android.BlurScriptWrapper;
import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;

public class FocusOperation extends Operation {

    /**
     * Obtained once per instance; every Allocation and the script wrapper are created against this
     * context.
     */
    private final RenderScript renderScript = PesdkApi.getRenderScript();
    /**
     * Created on demand by getFocusScript and set back to null at the end of every blurred render,
     * so each render works with a fresh wrapper.
     */
    private BlurScriptWrapper focusScript;
    /**
     * Reused to rotate mode geometry points; as a shared field it is one reason renderFocus is
     * synchronized.
     */
    private Matrix transformMatrix = new Matrix();

    @Keep
    public FocusOperation() {
        super(FocusSettings.class);
    }

    /**
     * Returns the cached wrapper, building a new one on first use or after the previous render
     * destroyed it.
     */
    private BlurScriptWrapper getFocusScript() {
        if (focusScript == null) {
            focusScript = new BlurScriptWrapper(renderScript);
        }
        return focusScript;
    }

    /**
     * Binds the twelve per-level output fractions to sampleOffset25..36: each is the level's
     * requested width or height divided by its bordered size minus the sample size. Both arrays
     * need at least twelve entries; slots above passCount still hold 0.
     */
    private void setCoordinates(BlurScriptWrapper focusScript, float[] widthFraction, float[] heightFraction) {
        focusScript.setSampleOffset25(new Float2(widthFraction[0], heightFraction[0]));
        focusScript.setSampleOffset26(new Float2(widthFraction[1], heightFraction[1]));
        focusScript.setSampleOffset27(new Float2(widthFraction[2], heightFraction[2]));
        focusScript.setSampleOffset28(new Float2(widthFraction[3], heightFraction[3]));
        focusScript.setSampleOffset29(new Float2(widthFraction[4], heightFraction[4]));
        focusScript.setSampleOffset30(new Float2(widthFraction[5], heightFraction[5]));
        focusScript.setSampleOffset31(new Float2(widthFraction[6], heightFraction[6]));
        focusScript.setSampleOffset32(new Float2(widthFraction[7], heightFraction[7]));
        focusScript.setSampleOffset33(new Float2(widthFraction[8], heightFraction[8]));
        focusScript.setSampleOffset34(new Float2(widthFraction[9], heightFraction[9]));
        focusScript.setSampleOffset35(new Float2(widthFraction[10], heightFraction[10]));
        focusScript.setSampleOffset36(new Float2(widthFraction[11], heightFraction[11]));
    }

    /**
     * Binds level allocations to pass1..pass12 in index order; slots above passCount are null
     * because only levels 0..passCount are filled.
     */
    private void setAllocations(BlurScriptWrapper focusScript, Allocation[] allocations) {
        focusScript.setPass1(allocations[0]);
        focusScript.setPass2(allocations[1]);
        focusScript.setPass3(allocations[2]);
        focusScript.setPass4(allocations[3]);
        focusScript.setPass5(allocations[4]);
        focusScript.setPass6(allocations[5]);
        focusScript.setPass7(allocations[6]);
        focusScript.setPass8(allocations[7]);
        focusScript.setPass9(allocations[8]);
        focusScript.setPass10(allocations[9]);
        focusScript.setPass11(allocations[10]);
        focusScript.setPass12(allocations[11]);
    }

    /**
     * Binds each level's last pixel coordinate (size minus one) to sampleOffset1..12; unused slots
     * keep the (0,0) prefilled in renderFocus.
     */
    private void setFloat2Inputs(BlurScriptWrapper focusScript, Float2[] inputs) {
        focusScript.setSampleOffset1(inputs[0]);
        focusScript.setSampleOffset2(inputs[1]);
        focusScript.setSampleOffset3(inputs[2]);
        focusScript.setSampleOffset4(inputs[3]);
        focusScript.setSampleOffset5(inputs[4]);
        focusScript.setSampleOffset6(inputs[5]);
        focusScript.setSampleOffset7(inputs[6]);
        focusScript.setSampleOffset8(inputs[7]);
        focusScript.setSampleOffset9(inputs[8]);
        focusScript.setSampleOffset10(inputs[9]);
        focusScript.setSampleOffset11(inputs[10]);
        focusScript.setSampleOffset12(inputs[11]);
    }

    /**
     * Binds each level's border fractions (left or top border divided by bordered size minus
     * sample size) to sampleOffset13..24.
     */
    private void setSecondaryCoordinates(BlurScriptWrapper focusScript, float[] originWidthFraction, float[] originHeightFraction) {
        focusScript.setSampleOffset13(new Float2(originWidthFraction[0], originHeightFraction[0]));
        focusScript.setSampleOffset14(new Float2(originWidthFraction[1], originHeightFraction[1]));
        focusScript.setSampleOffset15(new Float2(originWidthFraction[2], originHeightFraction[2]));
        focusScript.setSampleOffset16(new Float2(originWidthFraction[3], originHeightFraction[3]));
        focusScript.setSampleOffset17(new Float2(originWidthFraction[4], originHeightFraction[4]));
        focusScript.setSampleOffset18(new Float2(originWidthFraction[5], originHeightFraction[5]));
        focusScript.setSampleOffset19(new Float2(originWidthFraction[6], originHeightFraction[6]));
        focusScript.setSampleOffset20(new Float2(originWidthFraction[7], originHeightFraction[7]));
        focusScript.setSampleOffset21(new Float2(originWidthFraction[8], originHeightFraction[8]));
        focusScript.setSampleOffset22(new Float2(originWidthFraction[9], originHeightFraction[9]));
        focusScript.setSampleOffset23(new Float2(originWidthFraction[10], originHeightFraction[10]));
        focusScript.setSampleOffset24(new Float2(originWidthFraction[11], originHeightFraction[11]));
    }

    /**
     * Constant factor of 3, independent of the settings and the operation list.
     */
    protected BigDecimal estimateMemoryFactor(OperationList reference, FocusSettings focusSettings) {
        return new BigDecimal("3");
    }

    protected synchronized OperationResult renderFocus(OperationList operations,
                                                    final FocusSettings focusSettings,
                                                    final OperationRequest request) {

        final OperationResult result = request.getResult();

        // Pass-through: the source answer for the same region request becomes the result without
        // any script work.
        if (focusSettings.getMode() == FocusSettings.FocusMode.NO_FOCUS ||
                focusSettings.getIntensity() == 0) {
            result.setBitmap(requestSourceAnswer(operations, request.getRegionRequest()).getBitmap());
        } else {

            Rect workingRect = getPreviousResultRect(operations);
            // The handle is built against a rect at the origin with the working size, so its
            // centre, angle and radii are in working-rect pixels.
            FocusSettings.FocusHandle handle = focusSettings.createHandle(RectPool.obtain(0, 0, workingRect.width(), workingRect.height()));
            float radius;
            int maxSampleSteps = 11;
            float intensity;
            float gradientRadius;
            float featherRadius;

            {
                // Blur radius basis is a twentieth of the short side. Example: a 2000x1500 working
                // rect gives width 75, and intensity 0.5 gives radius 75*0.5+1 = 38.5.
                float width = (float) Math.min(workingRect.width(), workingRect.height()) / 20.0f;
                // deepest downsample level whose short side is still above 512px
                for (int i = 0; i < 11; i++) {
                    // Example with a short side of 1500: i=0 gives 1500, i=1 gives 750
                    // (maxSampleSteps becomes 1), and i=2 gives 375, which breaks. A short side of
                    // 512 or less breaks at i=0 and leaves the initial 11.
                    float current = (float) Math.min(workingRect.width(), workingRect.height()) / (float) Math.pow(2.0f, i);
                    if (current <= 512) {
                        break;
                    }
                    maxSampleSteps = i;
                }

                // This one request object is reused for every level; its sample size and rect are
                // overwritten on each iteration.
                final OperationRequest refLoadRequest = request.getRegionRequest();

                // Pooled copy of the requested rect; per-level rects are copied from it and it is
                // released after the final geometry is set.
                Rect requestedRect = RectPool.obtainEmpty();
                requestedRect.set(request.getRect());

                radius = width * focusSettings.getIntensity() + 1.0f;
                float xPos = handle.getCenterXPx();
                float yPos = handle.getCenterYPx();
                float angle = handle.getAnglePx();
                // The radius doubles as blur strength and drives the pass count below.
                intensity = radius;
                gradientRadius = handle.getGradientRadiusPx();
                // Feather distance measured beyond the gradient radius.
                featherRadius = handle.getFeatherPx() - handle.getGradientRadiusPx();

                // Offset of the working rect relative to the request; it is negative when the
                // request starts right of or below the working origin. It lets the script map
                // request-local pixels into working-rect coordinates.
                int origionOffsetX = workingRect.left - requestedRect.left;
                int originOffsetY = workingRect.top - requestedRect.top;

                // Twelve slots match the script's twelve level bindings; only indices 0..passCount
                // are filled.
                Allocation[] inputImages = new Allocation[12];
                Bitmap[] bitmaps = new Bitmap[12];
                float[] inWidthRatio = new float[12];
                float[] inHeightRatio = new float[12];
                float[] outWidthRatio = new float[12];
                float[] outHeightRatio = new float[12];
                Float2[] inputSizes = new Float2[12];
                // Prefilled so the unused slots are bound as (0,0) rather than null.
                for (int i = 0; i < 12; i++) {
                    inputSizes[i] = new Float2(0.0F, 0.0F);
                }

                int BORDER_SIZE = 5;
                // Example: intensity 38.5 gives sqrt(38.5/15) ≈ 1.60, ceil 2, then capped by
                // maxSampleSteps 1, so passCount is 1 and levels 0 and 1 are rendered.
                int passCount = Math.min((int) Math.ceil(Math.sqrt(intensity / 15.0F)), maxSampleSteps);

                BlurScriptWrapper focusScript = getFocusScript();
                focusScript.setRadius(BORDER_SIZE);
                focusScript.setPassCount(passCount);
                focusScript.setBlurScale(gradientRadius);
                focusScript.setBlurStrength(intensity);
                focusScript.setBlurAmount(featherRadius);

                // Progress reported for level i is 2^(passCount-i-1) out of 2^passCount+1. With
                // passCount 2 the levels report 2, 1 and 0, because 0.5 truncates to 0.
                int maxProgres = (int) Math.pow(2.0, passCount) + 1;

                for (int i = 0; i <= passCount; i++) {
                    if (i == passCount) {
                        // Only the last level uses a larger radius: intensity/2^passCount rounded,
                        // but at least 5. Example: 38.5/4 = 9.6 gives 10.
                        focusScript.setRadius(Math.max(Math.round(intensity / (float) Math.pow(2, passCount)), BORDER_SIZE));
                    }

                    // Sample size doubles per level: 1, 2, 4, …
                    int m = (int) Math.pow(2, i);
                    refLoadRequest.setSampleSize(m);

                    setLevelProgress(operations, 2, maxProgres, (int) Math.pow(2.0, passCount - i - 1));

                    Rect sRect = RectPool.obtainCopy(requestedRect);

                    // The border is 5 level pixels, which is 5*m source pixels. Each side is then
                    // reduced so the bordered rect stays inside the working rect.
                    int topOffset = BORDER_SIZE * m;
                    int leftOffset = BORDER_SIZE * m;
                    int rightOffset = BORDER_SIZE * m;
                    int bottomOffset = BORDER_SIZE * m;

                    // load a border around the requested rect, clamped to the working rect
                    if (sRect.left - leftOffset < workingRect.left) {
                        leftOffset = Math.min(sRect.left - workingRect.left, leftOffset);
                    }
                    if (sRect.top - topOffset < workingRect.top) {
                        topOffset = Math.min(sRect.top - workingRect.top, topOffset);
                    }
                    if (sRect.right + rightOffset > workingRect.right) {
                        rightOffset = Math.min(workingRect.right - sRect.right, rightOffset);
                    }
                    if (sRect.bottom + bottomOffset > workingRect.bottom) {
                        bottomOffset = Math.min(workingRect.bottom - sRect.bottom, bottomOffset);
                    }

                    // The requested size is stored before expanding; the next steps turn both
                    // sizes into fractions of the bordered rect.
                    outWidthRatio[i] = sRect.width();
                    outHeightRatio[i] = sRect.height();
                    inWidthRatio[i] = leftOffset;
                    inHeightRatio[i] = topOffset;

                    sRect.top -= topOffset;
                    sRect.left -= leftOffset;
                    sRect.right += rightOffset;
                    sRect.bottom += bottomOffset;

                    // Example: m=2, a request 100 wide and 10 pixels of border each side give a
                    // bordered width of 120. The in-fraction is 10/118 and the out-fraction is
                    // 100/118.
                    inWidthRatio[i] /= (float) (sRect.width() - m);
                    inHeightRatio[i] /= (float) (sRect.height() - m);
                    outWidthRatio[i] /= (float) (sRect.width() - m);
                    outHeightRatio[i] /= (float) (sRect.height() - m);


                    // Integer division converts the bordered rect into level pixels, truncating
                    // toward zero.
                    sRect.top /= m;
                    sRect.left /= m;
                    sRect.right /= m;
                    sRect.bottom /= m;

                    refLoadRequest.setRect(sRect);
                    // Fetches the bordered region at sample size m from the previous operation.
                    final OperationResult renderResult = requestSourceAnswer(operations, refLoadRequest);


                    Bitmap inputBitmap = renderResult.getBitmap();
                    Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);


                    Allocation inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap);
                    Allocation outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);


                    inputSizes[i] = new Float2(inputBitmap.getWidth() - 1, inputBitmap.getHeight() - 1);

                    focusScript.setSampleVector4(inputSizes[i]);
                    // Position of the level's origin relative to the working rect, in level
                    // pixels.
                    focusScript.setSampleVector5(new Float2((float) (leftOffset + origionOffsetX) / (float) m, (float) (topOffset + originOffsetY) / (float) m));


                    // Mode geometry is scaled by 1/m into level pixels. For mirrored, two points
                    // 1000px either side of the centre, rotated by the handle angle, define the
                    // axis line.
                    if (focusSettings.getMode() == FocusSettings.FocusMode.MIRRORED) {
                        focusScript.setMode(1);
                        transformMatrix.setRotate(angle, xPos, yPos);
                        float[] newPoint = new float[]{
                                xPos - 1000, yPos,
                                xPos + 1000, yPos
                        };
                        transformMatrix.mapPoints(newPoint);

                        focusScript.setSampleVector1(new Float2(newPoint[0] / m, newPoint[1] / m));
                        focusScript.setSampleVector2(new Float2(newPoint[2] / m, newPoint[3] / m));
                    } else if (focusSettings.getMode() == FocusSettings.FocusMode.RADIAL) {
                        focusScript.setMode(0);
                        focusScript.setSampleVector1(new Float2(xPos / m, yPos / m));
                    } else if (focusSettings.getMode() == FocusSettings.FocusMode.LINEAR) {
                        // Linear uses the centre and a point featherPx above it, both rotated by
                        // the handle angle.
                        focusScript.setMode(2);
                        transformMatrix.setRotate(angle, xPos, yPos);
                        float[] newPoint = new float[]{
                                xPos, yPos,
                                xPos, yPos - handle.getFeatherPx()
                        };
                        transformMatrix.mapPoints(newPoint);
                        focusScript.setSampleVector1(new Float2(newPoint[0] / m, newPoint[1] / m));
                        focusScript.setSampleVector2(new Float2(newPoint[2] / m, newPoint[3] / m));
                    } else if (focusSettings.getMode() == FocusSettings.FocusMode.GAUSSIAN) {
                        // Gaussian sets no geometry vectors, so values from an earlier mode or
                        // level remain bound.
                        focusScript.setMode(3);

                    }

                    focusScript.setSampleCount(i);
                    focusScript.setQuality(m);
                    focusScript.setBlurStrength(intensity);
                    focusScript.setBlurScale(gradientRadius / m);
                    focusScript.setBlurAmount(featherRadius / m);
                    // The first pass blurs input into output with direction (0.5,0.5). The second
                    // pass blurs that result back into the input allocation with direction
                    // (-0.5,0.5). The finished level ends up in inputAllocation and inputBitmap,
                    // which are kept for compositing.
                    focusScript.setSampleVector3(new Float2(0.5F, 0.5F));
                    focusScript.setPass13(inputAllocation);
                    focusScript.setPass14(outputAllocation);
                    focusScript.applyBlur2(outputAllocation);

                    outputAllocation.syncAll(Allocation.USAGE_SCRIPT);
                    outputAllocation.copyTo(outputBitmap);

                    focusScript.setSampleVector3(new Float2(-0.5F, 0.5F));
                    focusScript.setPass13(outputAllocation);
                    focusScript.setPass14(inputAllocation);
                    focusScript.applyBlur2(inputAllocation);

                    inputAllocation.syncAll(Allocation.USAGE_SCRIPT);
                    inputAllocation.copyTo(inputBitmap);


                    bitmaps[i] = inputBitmap;
                    inputImages[i] = inputAllocation;

                    // The temporary output is freed now; the input allocation and bitmap live
                    // until after the final composite.
                    outputAllocation.destroy();
                    outputBitmap.recycle();
                }

                // The composite target has the full requested size at sample size 1.
                Bitmap target = Bitmap.createBitmap(requestedRect.width(), requestedRect.height(), Bitmap.Config.ARGB_8888);
                final Allocation outputAllocation = Allocation.createFromBitmap(renderScript, target);

                focusScript.setSampleVector4(new Float2(requestedRect.width(), requestedRect.height()));

                // The final pass distinguishes only mirrored. Every other mode, including linear
                // and gaussian, is composed in mode 0 around the centre point, and coordinates are
                // no longer divided by a sample size.
                if (focusSettings.getMode() == FocusSettings.FocusMode.MIRRORED) {
                    focusScript.setMode(1);
                    transformMatrix.setRotate(angle, xPos, yPos);
                    float[] newPoint = new float[]{
                            xPos - 1000, yPos,
                            xPos + 1000, yPos
                    };
                    transformMatrix.mapPoints(newPoint);
                    focusScript.setSampleVector1(new Float2(newPoint[0], newPoint[1]));
                    focusScript.setSampleVector2(new Float2(newPoint[2], newPoint[3]));
                } else {
                    focusScript.setMode(0);
                    focusScript.setSampleVector1(new Float2(xPos, yPos));
                }
                // Returned to the pool after its last use above.
                RectPool.release(requestedRect);
                focusScript.setPassCount(passCount);
                focusScript.setBlurScale(gradientRadius);
                focusScript.setBlurStrength(intensity);
                focusScript.setBlurAmount(featherRadius);
                // Full-resolution offsets, unlike the per-level values that were divided by m.
                focusScript.setSampleVector5(new Float2(origionOffsetX, originOffsetY));

                setAllocations(focusScript, inputImages);
                setFloat2Inputs(focusScript, inputSizes);
                setSecondaryCoordinates(focusScript, inWidthRatio, inHeightRatio);
                setCoordinates(focusScript, outWidthRatio, outHeightRatio);

                // One script call reads all bound levels and writes the composed image into the
                // target allocation.
                focusScript.applyBlur1(outputAllocation);

                outputAllocation.syncAll(Allocation.USAGE_SCRIPT);
                outputAllocation.copyTo(target);


                // Frees only the levels that were rendered; higher slots are null.
                for (int i = 0; i <= passCount; i++) {
                    inputImages[i].destroy();
                    bitmaps[i].recycle();
                }

                outputAllocation.destroy();

                // The next blurred render gets a new wrapper through getFocusScript.
                this.focusScript.destroy();
                this.focusScript = null;


                result.setBitmap(target);
            }
        }

        return result;
    }

    public boolean isFocusReady(FocusSettings focusSettings) {
        // Always true, so isReady never holds this operation back.
        return true;
    }

    @Override
    protected OperationResult doOperation(OperationList reference, StateModel stateModel, OperationRequest requestData) {
        return renderFocus(reference, (FocusSettings) stateModel, requestData);
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(OperationList reference, StateModel stateModel) {
        return estimateMemoryFactor(reference, (FocusSettings) stateModel);
    }

    @Override
    protected String getIdentifier() {
        return this.getClass().getName();
    }

    @Override
    protected BigDecimal getNecessaryMemory(OperationList reference) {
        // Twice the base amount reported by Operation.
        return super.getNecessaryMemory(reference).add(super.getNecessaryMemory(reference));
    }


    @Override
    public Rect getResultRect(OperationList operations, float scale) {
        // Focus changes no geometry, so the result rect equals the previous operation's rect at
        // the same scale.
        return getPreviousResultRect(operations, scale);
    }

    @Override
    public boolean isReady(StateModel stateModel) {
        return isFocusReady((FocusSettings) stateModel);
    }
}
