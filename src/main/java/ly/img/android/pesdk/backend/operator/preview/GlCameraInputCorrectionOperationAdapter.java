/*
 * Registers only GlCameraInputCorrectionOperation items; any other item fails the cast with a
 * ClassCastException before super.add runs.
 */
package ly.img.android.pesdk.backend.operator.preview;

import ly.img.android.pesdk.backend.camera.registry.EditorStateHolder;

@Deprecated
public class GlCameraInputCorrectionOperationAdapter extends EditorStateHolder {
    @Override
    public synchronized void add(Object item) {
        super.add((GlCameraInputCorrectionOperation) item);
    }
}
