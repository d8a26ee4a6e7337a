/*
 * Blends a source bitmap with a background through a RenderScript blend kernel and writes the
 * result into an output bitmap. When the source and output sizes differ, the source is first drawn
 * scaled to cover the output. computeFit supplies the covering rect. That redrawn output then
 * serves as the base image. Allocations are created for the background, the output and the base.
 * The chosen kernel runs over the area where background and output overlap. The result is copied
 * back into output, and every allocation and the script are destroyed before returning.
 */
package ly.img.android.pesdk.backend.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;

import ly.img.android.BlendScript;
import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.rect.MultiRect;

public class BlendModeFilter {
    /**
     * Fetched once per instance; every Allocation and script made in blend is tied to this
     * context.
     */
    private RenderScript renderScript = PesdkApi.getRenderScript();

    /**
     * Builds a rect with the bitmap's aspect ratio that covers the whole dWidth x dHeight area and
     * crops the longer side. Example: area 100x50 and bitmap 50x50 give 1 < 2, so s = 100 / 50 =
     * 2. That yields a 100x100 rect centred at (50, 25), which overhangs 25 pixels above and
     * below.
     */
    private MultiRect computeFit(int dWidth, int dHeight, int bWidth, int bHeight) {
        float s;
        if (((float) bWidth) / ((float) bHeight) < ((float) dWidth) / ((float) dHeight)) {
            s = ((float) dWidth) / ((float) bWidth);
        } else {
            s = ((float) dHeight) / ((float) bHeight);
        }
        MultiRect rect = MultiRect.obtain(0, 0, bWidth, bHeight);
        rect.scaleSize(s);
        // Integer division, so for odd sizes the centre moves half a pixel toward the origin.
        rect.setCenter(dWidth / 2, dHeight / 2);
        return rect;
    }

    public Bitmap blend(BlendMode blendMode, Bitmap background, Bitmap source, float opacity, Bitmap output) {
        Allocation backAlloc = Allocation.createFromBitmap(this.renderScript, background);
        Allocation baseAlloc;
        // Output must be a bitmap distinct from both inputs, because it can be overwritten with
        // the fitted source and is also the kernel's destination.
        if (output == background) {
            throw new RuntimeException("output can not be the background");
        } else if (output == source) {
            throw new RuntimeException("output can not be the source");
        } else {
            Allocation destAlloc;
            if (output == null) {
                // When no output is given, the result takes the background's size and ARGB_8888
                // format.
                output = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
                destAlloc = Allocation.createFromBitmap(this.renderScript, output);
            } else {
                destAlloc = Allocation.createFromBitmap(this.renderScript, output);
            }
            // When the sizes are equal, the source is read as it is. Otherwise it is drawn into
            // output, scaled to cover it, and output's pixels become the base.
            if (output.getWidth() == source.getWidth() && output.getHeight() == source.getHeight()) {
                baseAlloc = Allocation.createFromBitmap(this.renderScript, source);
            } else {
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // Clears any previous output pixels to transparent before the fitted source is
                // drawn over them.
                output.eraseColor(0);
                MultiRect destRect = computeFit(output.getWidth(), output.getHeight(), source.getWidth(), source.getHeight());
                canvas.drawBitmap(source, null, destRect, paint);
                // Releases the rect from MultiRect.obtain after its last use.
                destRect.recycle2();
                baseAlloc = Allocation.createFromBitmap(this.renderScript, output);
                // Detaches output from the canvas once its pixels have been captured in baseAlloc.
                canvas.setBitmap(null);
            }
            BlendScript scriptWrapper = new BlendScript(this.renderScript);
            // The source, or its fitted copy, is the base. The background is passed as the
            // overlay.
            scriptWrapper.setBaseAllocation(baseAlloc);
            scriptWrapper.setOverlayAllocation(backAlloc);
            scriptWrapper.setOpacity(opacity);
            Script.LaunchOptions opt = new Script.LaunchOptions();
            // Restricts the launch to the overlap of background and output sizes, so cells outside
            // that area are not processed.
            opt.setX(0, Math.min(background.getWidth(), output.getWidth()));
            opt.setY(0, Math.min(background.getHeight(), output.getHeight()));
            // Each supported BlendMode maps to one numbered BlendScript kernel. Any mode not
            // listed here throws.
            switch (blendMode) {
                case NORMAL:
                    scriptWrapper.applyBlend1(destAlloc, opt);
                    break;
                case OVERLAY:
                    scriptWrapper.applyBlend2(destAlloc, opt);
                    break;
                case HARD_LIGHT:
                    scriptWrapper.applyBlend3(destAlloc, opt);
                    break;
                case COLOR_BURN:
                    scriptWrapper.applyBlend4(destAlloc, opt);
                    break;
                case SOFT_LIGHT:
                    scriptWrapper.applyBlend6(destAlloc, opt);
                    break;
                case MULTIPLY:
                    scriptWrapper.applyBlend7(destAlloc, opt);
                    break;
                case DARKEN:
                    scriptWrapper.applyBlend8(destAlloc, opt);
                    break;
                case LIGHTEN:
                    scriptWrapper.applyBlend9(destAlloc, opt);
                    break;
                case SCREEN:
                    scriptWrapper.applyBlend10(destAlloc, opt);
                    break;
                default:
                    throw new RuntimeException("Blend mode unsupported");
            }
            // Copies the kernel result into the output bitmap before the allocations are
            // destroyed.
            destAlloc.copyTo(output);
            destAlloc.destroy();
            if (backAlloc != destAlloc) {
                backAlloc.destroy();
            }
            if (baseAlloc != destAlloc) {
                baseAlloc.destroy();
            }
            scriptWrapper.destroy();
            return output;
        }
    }
}
