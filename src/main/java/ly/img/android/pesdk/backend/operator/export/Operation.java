/*
 * Base of a chain of export operations held in an OperationList, each bound to one state class
 * that it reads from that list. A request enters runAndDelegate, which passes it to earlier
 * operations when this one is not ready, splits areas that exceed the memory budget into tiles
 * through TileRenderer and calls doOperation for each tile. Subclasses pull their input with
 * requestSourceAnswer, which runs the previous operation the same way. Result rects and memory
 * factors are also found by walking back through previousOperation, and progress for each level
 * goes to the shared ProgressState.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Keep;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.ui.utils.MemoryInfo;

public abstract class Operation<StateClass extends StateModel> {

    /**
     * Class used by getState to look up this operation's settings in the list.
     */
    Class<StateClass> stateClass;

    /**
     * DECIMAL32 keeps seven significant digits in memory ratio divisions.
     */
    protected MathContext MEMORY_MATH_CONTEXT = MathContext.DECIMAL32;

    protected abstract BigDecimal getEstimatedMemoryConsumptionFactor(OperationList operationList, StateClass stateClass);

    public abstract boolean isReady(StateClass stateClass);

    protected abstract OperationResult doOperation(OperationList operationList, StateClass stateClass, OperationRequest request);

    /**
     * Readiness of the chain depends only on its first and last operations, whichever operation
     * asks.
     */
    public boolean operatorReady(OperationList operationList) {
        Operation first = operationList.firstOperation();
        Operation last = operationList.lastOperation();
        return first.isReady(first.getState(operationList)) && last.isReady(last.getState(operationList));
    }

    protected abstract String getIdentifier();


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Operation operation = (Operation) o;
        // Equal only when both have the same class and the same non-null identifier.
        return getIdentifier() != null && getIdentifier().equals(operation.getIdentifier());
    }

    @Override
    public int hashCode() {
        int result = getClass().hashCode();
        result = 31 * result + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Operation{" +
                "id=" + getIdentifier() +
                '}';
    }

    public abstract Rect getResultRect(OperationList operationList, float maxScale);




    @Keep
    Operation(Class<StateClass> stateClass) {
        this.stateClass = stateClass;
    }

    protected Rect getPreviousResultRect(OperationList operationList) {
        return getPreviousResultRect(operationList, 1);
    }

    protected Rect getPreviousResultRect(OperationList operationList, float maxScale) {
        return getPreviousOperation(operationList).getResultRect(operationList, maxScale);
    }

    private Operation getPreviousOperation(OperationList operationList) {
        return operationList.previousOperation(this);
    }

    protected OperationResult requestSourceAnswer(OperationList operationList, OperationRequest renderRequest) {
        Operation previousOperation = getPreviousOperation(operationList);
        OperationResult answerSource;

        // The previous operation runs with the request's inner request; if it returns null, its
        // own requestSourceAnswer goes one step further back with the same render request.
        OperationResult output = previousOperation.runAndDelegate(operationList, renderRequest.getRequest());
        if (output != null) {
            answerSource = output.getResult();
        } else {
            answerSource = previousOperation.requestSourceAnswer(operationList, renderRequest);
        }

        // count starts at size minus one and drops by one per predecessor, leaving this
        // operation's index: the third of five operations gets 2.
        Operation o = this;
        int max = operationList.size();
        int count = max - 1;
        while ((o = operationList.previousOperation(o)) != null) {
            count--;
        }
        setLevelProgress(operationList, 1, max, count);

        return answerSource;
    }

    public OperationResult runAndDelegate(final OperationList operationList, final OperationRequest request) {
        // Returns null without rendering while the chain's first or last operation is not ready.
        if (!operatorReady(operationList)) {
            return null;
        }
        StateClass state = getState(operationList);
        // A not-ready operation hands the request to the previous one, or returns null at the
        // start of the chain.
        if (!isReady(state)) {
            Operation previousOperation = getPreviousOperation(operationList);
            return previousOperation != null ? previousOperation.runAndDelegate(operationList, request) : null;
        }
        OperationResult output = null;
        Rect rect = request.getRect();


        if (rect != null) {
            output = new OperationResult();
            /* A quarter of the available memory is used for rendering. */
            long availableMemory = MemoryInfo.getAvailableMemory() / 4;

            /* Number of parts needed to render the area within that memory, at least one. */
            int rowCount = (int) ((rect.width() * rect.height() * 4L + availableMemory - 1) / availableMemory);
            // Rows are bytes at 4 per pixel divided by a quarter of free memory, rounded up, and at
            // least one. For example, 2000 x 2000 needs 16,000,000 bytes; with a 10,000,000-byte
            // budget that gives 2 rows.
            if (rowCount < 1) {
                rowCount = 1;
            }
            // TileRenderer splits the rect into rowCount parts with an identity matrix and asks
            // provideTile for each one.
            TileRenderer tileRenderer = new TileRenderer(new RectF(rect), rowCount, new Matrix());
            Bitmap renderBitmap = tileRenderer.render(new TileRenderer.TileProvider() {
                @Override
                public Bitmap provideTile(Rect tileRect, int max, int count) {
                    // Each tile reuses the request's render request with its rect set to that
                    // tile; a null doOperation result gives a null tile.
                    OperationRequest renderRequest = request.getRenderRequest();
                    renderRequest.setRect(tileRect);
                    // Tile progress is reported on level 10.
                    setLevelProgress(operationList, 10, max, count);
                    final OperationResult operationOutput = doOperation(operationList, getState(operationList), renderRequest.getRequest());
                    return operationOutput == null ? null : operationOutput.getResult().getBitmap();
                }
            });
            output.setBitmap(renderBitmap);
        } else {
            // Without a rect the whole request goes to doOperation in a single call.
            output = doOperation(operationList, getState(operationList), request);
        }

        return output;
    }

    protected BigDecimal getNecessaryMemory(OperationList operationList) {
        BigDecimal needed = new BigDecimal("0");
        Operation originOperation = this;
        do {
            // Keeps the largest factor from this operation back to the first, not their sum:
            // factors 1, 3 and 2 give 3.
            BigDecimal factor = originOperation.getEstimatedMemoryConsumptionFactor(operationList);
            needed = needed.max(factor);
            originOperation = operationList.previousOperation(originOperation);
        } while (originOperation != null);
        return needed;
    }

    protected BigDecimal getEstimatedMemoryConsumptionFactor(OperationList operationList) {
        return getEstimatedMemoryConsumptionFactor(operationList, getState(operationList));
    }

    protected StateClass getState(OperationList operationList) {
        return operationList.getState(stateClass);
    }


    protected boolean isCachable() {
        return true;
    }

    protected void setLevelProgress(OperationList operationList, int levelCount, int max, int count) {
        // Levels used in these operations are 0 for saving, 1 for source requests, 2 for layers
        // and 10 for tiles.
        operationList.getState(ProgressState.class).updateProgress(levelCount, max, count);
    }
}
