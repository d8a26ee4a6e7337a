/*
 * Holds a weak-reference list of objects together with the state manager and changed-flag array
 * handed over through applyState. Subclasses read changedFlags directly since it is protected; the
 * state fields below each start null.
 */
package ly.img.android.pesdk.backend.camera.registry;

import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.WeakRefList;

public abstract class EditorStateHolder extends WeakRefList<Object> implements ObjectCollection
{
	/**
	 * Set only by applyState, and null until that call.
	 */
	private StateManager2 stateManager;
	private EditorShowState editorShowState = null;
	private CameraState cameraState = null;
	private ProgressState progressState = null;
	private HistoryState historyState = null;
	private EditorLoadSettings editorLoadSettings = null;
	private CameraSettings cameraSettings = null;
	private AssetConfig assetConfig = null;
	private EditorSaveSettings editorSaveSettings = null;
	private ColorPipetteState colorPipetteState = null;
	private LayerListSettings layerListSettings = null;
	private TransformSettings transformSettings = null;
	private FilterSettings filterSettings = null;

	/**
	 * Array supplied with the state manager and stored by reference, so later writes by the caller
	 * to the same array are seen here without another applyState call.
	 */
	protected boolean[] changedFlags;


	/**
	 * Stores the {@link StateManager2} and the changed flags on the holding object.
	 * @param stateManager The StateManager for the object
	 * @param changedFlags The changed flags
	 */
	@Override
	public void applyState(StateManager2 stateManager, boolean[] changedFlags)
	{
		// Both references are overwritten on every call; passing null clears them, and a second
		// call replaces the earlier manager and array.
		this.stateManager = stateManager;
		this.changedFlags = changedFlags;
	}

}
