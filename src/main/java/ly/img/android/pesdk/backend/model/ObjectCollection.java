/*
 * Declares an iterable collection of arbitrary objects that can be edited and applied to a
 * StateManager2 along with a boolean array.
 */
package ly.img.android.pesdk.backend.model;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

public interface ObjectCollection extends Iterable<Object> {
    void applyState(StateManager2 stateManager2, boolean[] reflect);

    public void add(Object object);

    public boolean contains(Object object);

    public boolean remove(Object object);
}
