package ly.img.android.pesdk.backend.operator.export;

import java.util.ArrayList;
import java.util.Collection;

import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.backend.operator.OperationType;
import ly.img.android.pesdk.util.TaskManager;

/**
 * This class holds the operations to run, each operation only once. The last operation runs and delegates to the
 * previous ones.
 *
 * @see Operation
 * @see OperationResult
 * @see #runAsync(OperationListener)
 * @see OperationListener
 */
public class OperationList extends ArrayList {
    /**
     * This is the default enum class, applied by the constructor.
     */
    private static final Class<? extends Enum> operationClass = OperationType.class;
    /**
     * The Enum class set by {@link #setOperationEnum(Class)}.
     */
    private Class<? extends Enum> enumClass;
    /**
     * It is passed as the SerialTask identifier for every DelegateTask of this list.
     */
    private final String identifier = "Operator" + System.identityHashCode(this);
    private StateManager2 stateManager;
    private final boolean isPreview;

    public OperationList(StateManager2 stateManager, boolean isPreview) {
        this.stateManager = stateManager;
        this.isPreview = isPreview;
        // The list is still empty here, so re-adding operations does nothing yet.
        setOperationEnum(operationClass);
    }

    private void notifyOperations() {
        // Iterates over a copy, because re-adding changes the list
        for (Object op : toArray()) {
            // Each entry is removed and appended in its original order, so the order survives:
            // [A,B,C] -> [B,C,A] -> [C,A,B] -> [A,B,C].
            addOperations((Operation) op); //This forces an update of all operator
        }
    }

    /**
     * Runs the operations, starting with the last operation. This method is called during
     * {@link #runAsync(OperationListener)}.
     *
     * @param forceGPU passed on to the operation request
     * @return the OperationResult or null if the last operation has no output.
     */
    OperationResult runOperations(boolean forceGPU) {
        // Every run builds a fresh request carrying the preview flag given at construction.
        OperationRequest request = new OperationRequest(isPreview);
        request.setForceGPU(forceGPU);
        // An empty list throws IndexOutOfBoundsException here. A null holder yields a null result.
        OperationResult output = lastOperation().runAndDelegate(this, request.build());
        return output != null ? output.getResult() : null;
    }

    /**
     * Gets state manager.
     *
     * @return the state manager this operation list was created from
     */
    public StateManager2 getStateManager() {
        return stateManager;
    }

    /**
     * Get previous operation instance relative to the given one
     *
     * @param operation the reference operation
     * @return The previous operation or null if there is no previous
     */
    public Operation previousOperation(Operation operation) {
        // Both the first operation and one not in the list yield null, since indexOf returns -1.
        int index = indexOf(operation) - 1;
        return index >= 0 ? (Operation) get(index) : null;
    }

    /**
     * Sets the Enum class of the operations and re-adds all operations.
     *
     * @param enumClazz the used Enum class of Operations
     */
    public void setOperationEnum(Class<? extends Enum> enumClazz) {
        enumClass = enumClazz;
        notifyOperations();
    }

    /**
     * Runs the registered operations in the background and returns the OperationResult to the listener.
     *
     * @param listener the listener called with the result.
     */
    public void runAsync(OperationListener listener) {
        DelegateTask delegateTask = new DelegateTask(listener);
        // The listener receives the result of runOperations(false), which may be null.
        TaskManager.getInstance().enqueue(delegateTask);
    }

    /**
     * This method add all operations classes as operations.
     *
     * @param classes the list of classes from subtype {@link Operation}
     */
    public void addOperationClasses(Class<? extends Operation>... classes) {
        for (Class<? extends Operation> clazz : classes) {
            addOperationOfClass(clazz);
        }
    }

    /**
     * This adds a list of operations operation
     *
     * @param operations list of operations
     */
    public void addOperations(Operation... operations) {
        for (Operation operation : operations) {
            addOperation(operation);
        }
    }

    /**
     * This method set an operation. It let you only use one operation of each operations. For example if you set two
     * brightness operation only the last operation is present.
     *
     * @param operation the operation instance
     * @return it should return always true like the java doc of {@link Collection#add(Object)}
     */
    @Override
    @Deprecated
    public boolean add(Object operation) {
        // This routes through addOperation, so the remove-then-append rule applies. A
        // non-Operation throws ClassCastException.
        return addOperation((Operation) operation);
    }

    /**
     * Adds all elements of the collection.
     *
     * @param collection the operation to add
     * @return based on the java doc of {@link Collection#addAll(Collection)}
     */
    @Override
    @Deprecated
    public boolean addAll(Collection collection) {
        // This goes straight to ArrayList, so entries are appended without removing equal ones
        // first.
        return super.addAll(collection);
    }

    /**
     * Gets the state settings
     *
     * @param <StateClass> the type parameter
     * @param clazz        the class of the state settings
     * @return the state
     */
    <StateClass extends StateModel> StateClass getState(Class<StateClass> clazz) {
        return stateManager.getStateModel(clazz);
    }

    /**
     * This get the last operation in the list. It equals to <code>get(size() - 1)</code>
     *
     * @return the last operation to run of the collection
     */
    public Operation lastOperation() {
        // This throws IndexOutOfBoundsException on an empty list.
        return (Operation) get(size() - 1);
    }

    /**
     * This add an operation as an operation. It let you only use one operation of each operations. For example if you
     * set two brightness operation only the last operation is present.
     *
     * @param operation the operation instance
     * @return it should return always true like the java doc of {@link Collection#add(Object)}
     */
    @Deprecated
    public boolean addOperation(Operation operation) {
        // Uniqueness rests on Operation.equals. Only the first equal entry is removed, then the
        // new instance is appended, so re-adding moves it to the end.
        super.remove(operation);
        return super.add(operation);
    }

    /**
     * This get the first operation in the list. It equals to <code>get(0)</code>
     *
     * @return the first operation to run of the collection
     */
    public Operation firstOperation() {
        // This throws IndexOutOfBoundsException on an empty list.
        return (Operation) get(0);
    }

    /**
     * This method add an operation as an operation of the given class. It let you only use one operation of each
     * operations. For example if you add two brightness operation only the last operation is present.
     *
     * @param clazz the class to instantiate and add
     * @return it should return false if we can not create an instance of the class else it will return always true like
     * the java doc of {@link Collection#add(Object)}
     */
    @Deprecated
    protected boolean addOperationOfClass(Class<? extends Operation> clazz) {
        Operation operation = null;
        try {
            // This needs an accessible no-arg constructor. Exceptions thrown by the constructor
            // itself are not caught here.
            operation = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A failed instantiation is only printed and reported as false.
        return operation != null && addOperation(operation);
    }

    /**
     * Removes the operation.
     *
     * @param operation the operation to remove.
     * @return based on the java doc of {@link Collection#remove(Object)}
     */
    @Override
    @Deprecated
    public boolean remove(Object operation) {
        return super.remove(operation);
    }

    /**
     * Removes all operations of the collection.
     *
     * @param collection the operations to remove.
     * @return based on the java doc of {@link Collection#removeAll(Collection)}
     */
    @Override
    @Deprecated
    public boolean removeAll(Collection collection) {
        return super.removeAll(collection);
    }

    /**
     * A simple interface to let you catch the result of {@link #runAsync(OperationListener)}
     *
     * @see OperationResult
     * @see #runAsync(OperationListener)
     */
    public interface OperationListener {
        /**
         * Called when {@link OperationList#runAsync(OperationListener)} is complete.
         *
         * @param operationList the instance which executed the operation of the result
         * @param result        the result generated by the operations
         */
        void onOperationsDone(OperationList operationList, OperationResult result);
    }

    private class DelegateTask extends TaskManager.SerialTask {

        private OperationListener listener;

        DelegateTask(OperationListener listener) {
            super(identifier);
            this.listener = listener;
        }

        @Override
        public final void run() {
            // Async runs never force the GPU.
            listener.onOperationsDone(OperationList.this, runOperations(false));
        }

    }
}
