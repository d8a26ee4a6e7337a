package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * Layer interface. A Layer can be attached to and detached from the state manager.
 *
 * @see LayerBase
 */
public interface Layer {

    /**
     * @return true if the layer is valid.
     */
    boolean isValid();

    /**
     * Attach this class to the state manager.
     *
     * @see #detach()
     * @see LayerBase
     * @see ViewLayer
     */
    boolean attach();

    /**
     * Detach this class from the state manager.
     *
     * @see #attach()
     * @see LayerBase
     * @see ViewLayer
     */
    boolean detach();

    /**
     * ViewLayer keeps the passed matrix, while AsyncLayer passes it to set() on its own matrices.
     */
    void setTransform(TransformMatrix mTransformMatrix);

    /**
     * Receives the current touch state; unlike onTouchEvent it returns nothing.
     */
    void onTouch(TouchEventTracker touchEventTracker);

    /**
     * Marks the layer as dirty.
     *
     * @see #clearDirty()
     */
    void markDirty();

    /**
     * Call if the layer is resized.
     *
     * @param viewPortWidth  Screen with.
     * @param viewPortHeight Screen height.
     */
    void resize(int viewPortWidth, int viewPortHeight);

    /**
     * Handles a touch event.
     *
     * @param touchDispatcher the touchevent dispatcher
     */
    boolean onTouchEvent(TouchEventTracker touchDispatcher);

    /**
     * Clears the dirty flag.
     *
     * @see #markDirty()
     */
    void clearDirty();

    /**
     * Sets the rectangle the layer works in.
     */
    void setBounds(Rect tmpDest);

}
