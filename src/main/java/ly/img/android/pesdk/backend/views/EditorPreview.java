/*
 * Editor GL view that marks its show state ready on construction. On every size change it reports
 * its on-screen position and size as the image area and invalidates the preview.
 */
package ly.img.android.pesdk.backend.views;

import android.content.Context;
import android.util.AttributeSet;

public class EditorPreview extends EditorGlView {

    public EditorPreview(Context context) {
        this(context, null);
    }

    public EditorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void initialize() {
        showState.setReady();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Screen coordinates, not parent-relative ones, are passed as the image origin.
        int[] location = new int[2];
        getLocationOnScreen(location);
        showState.setImageSize(location[0], location[1], w, h);

        showState.invalidatePreview();
    }
}
