/*
 * Contract shared by the text design decorations: paint into the canvas at the given size, using
 * the width-relative insets, an alpha and the supplied random generator.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import android.graphics.Canvas;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.random.LcgRandom;
import ly.img.android.pesdk.backend.text_design.size.SizeValue;

public interface DecorationRenderer {

    public void draw(Canvas canvas, SizeValue size, MultiRect relativeInsets, int alpha, LcgRandom pseudoRandom);

}
