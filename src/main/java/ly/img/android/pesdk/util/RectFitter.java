/*
 * Fits a source size inside a destination size while keeping its aspect ratio, and centers the
 * result. The float rectangle is computed in a pooled MultiRect, rounded into a pooled Rect and
 * then recycled, so only the Rect goes back to the caller.
 */
package ly.img.android.pesdk.util;

import android.graphics.Rect;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.RectPool;

public class RectFitter {

    /**
     * Fitting 200x100 into 100x100 gives the rect (0, 25, 100, 75).
     */
    public static Rect fitRect(float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
        Rect rect = RectPool.obtainEmpty();

        MultiRect mRect = computeFitRect(srcWidth, srcHeight, dstWidth, dstHeight);
        mRect.round(rect);
        mRect.recycle();

        return rect;
    }

    private static MultiRect computeFitRect(float srcWidth, float srcHeight,
                                            float dstWidth, float dstHeight) {


        // The smaller scale is the limiting side; for 200x100 into 100x100, scaleX is 0.5 and
        // scaleY is 1.
        float scaleX = dstWidth / srcWidth;
        float scaleY = dstHeight / srcHeight;

        // If both scales are positive infinity, as with a zero-sized source and a positive
        // destination, the source size is kept.
        if (scaleX != Float.POSITIVE_INFINITY || scaleY != Float.POSITIVE_INFINITY) {
            // On a tie the width branch is used; the example gives height 100*100/200 = 50 and
            // width 100.
            if (scaleX <= scaleY) {// scale by width
                srcHeight = dstWidth * srcHeight / srcWidth;
                srcWidth = dstWidth;
            } else {// scale by height
                srcWidth = dstHeight * srcWidth / srcHeight;
                srcHeight = dstHeight;
            }

        }


        float offsetX = 0;
        float offsetY = 0;

        // Exact float equality picks the axis that already fits; the example sets offsetY to (100
        // - 50) / 2 = 25.
        if (srcWidth == dstWidth) {
            //Width fits, center vertically
            offsetY = (dstHeight - srcHeight) / 2f;
        } else if (srcHeight == dstHeight) {
            //Height fits, center horizontally
            offsetX = (dstWidth - srcWidth) / 2f;
        } else {
            //Center in both directions
            offsetX = (dstWidth - srcWidth) / 2f;
            offsetY = (dstHeight - srcHeight) / 2f;
        }

        return MultiRect.obtainAt(offsetX, offsetY, offsetX + srcWidth, offsetY + srcHeight);
    }

}
