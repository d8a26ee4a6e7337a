package ly.img.android.pesdk.backend.operator.preview;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * Runs the preview operations in order on the GL thread, each on the result of the one before.
 */
public class PreviewOperator {
    public interface Listener {
        void onPreviewUpdated();
    }

    private final StateManager2 stateHandler;
    private final int width;
    private final int height;
    private final List<GlOperation> operations = new ArrayList<>();
    private Listener listener;

    public PreviewOperator(StateManager2 stateHandler, int width, int height) {
        this.stateHandler = stateHandler;
        this.width = width;
        this.height = height;
    }

    /**
     * Creates one operation of each class, in the given order, and registers it for the events of
     * the states it draws.
     */
    public void setOperatorClasses(Class<? extends GlOperation>[] operatorClasses) {
        for (GlOperation operation : operations) {
            stateHandler.unregister(operation);
        }
        operations.clear();
        for (Class<? extends GlOperation> operatorClass : operatorClasses) {
            GlOperation operation;
            try {
                operation = operatorClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("Preview operation " + operatorClass + " can't be created", e);
            }
            operation.viewWidth = width;
            operation.viewHeight = height;
            operation.operator = this;
            operation.initStates(stateHandler);
            stateHandler.register(operation);
            operations.add(operation);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Runs every operation. The last one draws to the current target when isLast is true, and
     * otherwise into a texture, which is returned.
     */
    public GlTexture render(GlTexture texture, boolean isLast) {
        boolean inputChanged = false;
        for (GlOperation operation : operations) {
            if (inputChanged) {
                operation.invalidate();
            }
            if (operation instanceof GlScreenOperation) {
                texture = ((GlScreenOperation) operation).renderCustom(texture, isLast);
            } else {
                texture = operation.runRender(texture);
            }
            inputChanged |= operation.rendered;
        }
        return texture;
    }

    void onOperationReleased() {
        if (listener != null) {
            listener.onPreviewUpdated();
        }
    }
}
