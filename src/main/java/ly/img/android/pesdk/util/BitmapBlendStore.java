/*
 * Stores an image as two companion files in a directory, "<filename>.jrgb" and
 * "<filename>.jalpha", and rebuilds one ARGB_8888 bitmap from them. save encodes a single
 * PixelBuffer twice through RsBitmapEncoder, once into each file. load decodes both files and
 * passes them to blend, which runs the shared RenderScript split script into a fresh bitmap.
 * checkFiles and deleteFiles build the same two names, so all methods depend on the same suffixes.
 */
package ly.img.android.pesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ly.img.android.PesdkApi;
import ly.img.android.SplitScriptWrapper;
import ly.img.android.gl.PixelBuffer;
import ly.img.android.pesdk.backend.encoder.renderscript.RsBitmapEncoder;

public class BitmapBlendStore {
    /**
     * Created once when the class loads and used for every allocation made here.
     */
    private static RenderScript renderScript = PesdkApi.getRenderScript();
    /**
     * One script instance for all calls; blend binds its inputs before each run and clears them
     * afterwards.
     */
    private static SplitScriptWrapper blendScript = new SplitScriptWrapper(renderScript);

    public static Bitmap blend(Bitmap rgb, Bitmap alpha) {
        // The result takes rgb's width and height; alpha's size is not checked here.
        Bitmap bitmap = Bitmap.createBitmap(rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888);
        Allocation output = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation aAlphaAloc = Allocation.createFromBitmap(renderScript, rgb);
        Allocation aRgbAloc = Allocation.createFromBitmap(renderScript, alpha);
        // The allocation backed by rgb goes to setFirstOutput and the one backed by alpha goes to
        // setSecondOutput, then applySplit runs with output.
        blendScript.setFirstOutput(aAlphaAloc);
        blendScript.setSecondOutput(aRgbAloc);
        blendScript.applySplit(output);
        // Unbinding first means the shared script keeps no reference to allocations that are
        // destroyed next.
        blendScript.setFirstOutput(null);
        blendScript.setSecondOutput(null);
        aAlphaAloc.destroy();
        aRgbAloc.destroy();
        // The result must be copied back into bitmap before output is destroyed.
        output.copyTo(bitmap);
        output.destroy();
        return bitmap;
    }

    /**
     * Removes both companion files; a file that does not exist is skipped, and the result of
     * delete is ignored.
     */
    public static void deleteFiles(File dir, String filename) {
        File aRgb = new File(dir, filename + ".jrgb");
        File aAlpha = new File(dir, filename + ".jalpha");
        if (aRgb.exists()) {
            aRgb.delete();
        }
        if (aAlpha.exists()) {
            aAlpha.delete();
        }
    }

    /**
     * Returns true only when both encoders finish without an IOException. The RGB file is written
     * at quality 80 and the alpha file at 70 (quality - 10).
     */
    public static boolean save(File dir, String filename, PixelBuffer pixelBuffer) {
        OutputStream rgbOut = null;
        OutputStream alphaOut = null;
        int quality = 80;
        try {
            File aRgb = new File(dir, filename + ".jrgb");
            File aAlpha = new File(dir, filename + ".jalpha");
            Allocation allocation = pixelBuffer.toAllocation(renderScript);
            rgbOut = new BufferedOutputStream(new FileOutputStream(aRgb));
            alphaOut = new BufferedOutputStream(new FileOutputStream(aAlpha));
            RsBitmapEncoder rsBitmapEncoderRgb = new RsBitmapEncoder(
                    pixelBuffer.width,
                    pixelBuffer.height,
                    quality, rgbOut);

            // Both passes read the same allocation; apart from quality and target stream, only the
            // flag passed to encodeAllocation differs (false here, true below).
            rsBitmapEncoderRgb.encodeAllocation(allocation, false);
            rsBitmapEncoderRgb.finish();

            RsBitmapEncoder rsBitmapEncoderAlpha = new RsBitmapEncoder(
                    pixelBuffer.width,
                    pixelBuffer.height,
                    quality - 10, alphaOut);

            rsBitmapEncoderAlpha.encodeAllocation(allocation, true);
            rsBitmapEncoderAlpha.finish();

            // Destroyed only after both passes have read from it.
            allocation.destroy();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Each stream closes in its own try, so a failure closing the first still closes the
            // second, and close errors never change the returned value.
            try {
                if (rgbOut != null) {
                    rgbOut.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (alphaOut != null) {
                    alphaOut.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns true only when both files exist.
     */
    public static boolean checkFiles(File dir, String filename, boolean delete) {
        File aRgb = new File(dir, filename + ".jrgb");
        File aAlpha = new File(dir, filename + ".jalpha");

        boolean exists = true;
        if (!aRgb.exists()) {
            if (delete) {
                aRgb.delete();
            }
            exists = false;
        }
        if (!aAlpha.exists()) {
            if (delete) {
                aAlpha.delete();
            }
            exists = false;
        }
        return exists;
    }

    /**
     * Returns null on any exception, including the NullPointerException that blend raises when
     * BitmapFactory cannot decode a file and returns null; finally closes whichever streams were
     * opened.
     */
    public static Bitmap load(File dir, String filename) {
        FileInputStream inRgb = null;
        FileInputStream inAlpha = null;

        try {
            Bitmap rgb;
            BitmapFactory.Options options = new BitmapFactory.Options();
            File aRgb = new File(dir, filename + ".jrgb");
            File aAlpha = new File(dir, filename + ".jalpha");
            inRgb = new FileInputStream(aRgb);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = false;
            rgb = BitmapFactory.decodeStream(inRgb, null, options);
            inAlpha = new FileInputStream(aAlpha);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = false;
            Bitmap alpha = BitmapFactory.decodeStream(inAlpha, null, options);
            return blend(rgb, alpha);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (inRgb != null) {
                    inRgb.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (inAlpha != null) {
                    inAlpha.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
