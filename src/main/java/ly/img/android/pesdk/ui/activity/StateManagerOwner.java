/*
 * Exposes the StateManager2 of an editor activity through one getter.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

public interface StateManagerOwner<T extends EditorBuilder> {
    StateManager2 getStateManager();
}
