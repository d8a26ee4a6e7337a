/*
 * Keeps the ordered list of layer settings for the editor, together with the selected layer, the
 * active UI layer and a background color, and writes them to and reads them from a Parcel. Layers
 * added through addLayer or appendLayer are attached to the settings handler, and their Layer is
 * built lazily by getLayer, which takes its size, bounds and transform from EditorShowState;
 * updateLayerRects and applyEditorState push later changes to every layer. attach puts the
 * required built-in layers at the front, resolves static references read from a parcel, appends
 * any missing optional layers and then records history. Selection and activation run through
 * updateActive, so each layer's active flag and the owner's fields change together.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.manager.LayerSettingsList;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.util.TouchEventTracker;

public class LayerListSettings extends Settings<LayerListSettings.LayerListEvent> {
  public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
    @Override
    public LayerListSettings createFromParcel(Parcel in) {
      return new LayerListSettings(in);
    }

    @Override
    public LayerListSettings[] newArray(int size) {
      return new LayerListSettings[size];
    }
  };

  /**
   * The last element counts as the front, because bringToFront moves a layer to the end of this
   * list.
   */
  @RevertibleField(strategy = RevertStrategy.SETTINGS_LIST_REVERT)
  private LayerSettingsList layers = new LayerSettingsList(this);
  private LayerSettings selectedLayer;
  /**
   * RGBA components in the range 0 to 1: each color channel is 16/255, about 0.063, and alpha is
   * fully opaque.
   */
  private float[] backgroundColor = new float[] { 16f / 255f, 16f / 255f, 16f / 255f, 1f };
  /**
   * Taken around structural changes to layers in addLayer, appendLayer, removeLayer and
   * bringToFront, and around the list comparison in equals.
   */
  private Lock lock = new ReentrantLock();
  private volatile boolean dirty = false;
  private volatile boolean isInitialized = false;
  private Bitmap previewBitmap = null;
  /**
   * When set, this takes precedence over selectedLayer in getCurrentLayer.
   */
  private UILayerState activeLayer;

  public LayerListSettings() {
    super(LayerListEvent.class);
  }

  /**
   * The read order must match writeToParcel: the list, then the selected layer, then the color.
   * Static references in the list stay unresolved until attach replaces them.
   */
  protected LayerListSettings(Parcel in) {
    super(in);
    in.readList(layers, LayerSettings.class.getClassLoader());
    selectedLayer = in.readParcelable(LayerSettings.class.getClassLoader());
    backgroundColor = in.createFloatArray();
  }

  /**
   * The lock covers only the insertion and the handler attach; attachLayer and both events run
   * after it is released. The index follows List.add rules, from 0 to the current size.
   */
  public LayerListSettings addLayer(int index, LayerSettings layerSettings) {
    lock.lock();

    layers.add(index, layerSettings);
    layerSettings.attachState(getHandler());

    lock.unlock();
    layerSettings.attachLayer();
    dispatchEvent(LayerListEvent.ADD_LAYER);
    dispatchEvent(LayerListEvent.LAYER_LIST);
    return this;
  }

  /**
   * The layer is appended first, so ADD_LAYER and LAYER_LIST are dispatched before SELECTED_LAYER.
   */
  public LayerListSettings addAndSelectLayer(LayerSettings layerSettings) {
    appendLayer(layerSettings);
    setSelectedLayer(layerSettings);
    return this;
  }

  /**
   * Setting the same value again does nothing and dispatches no event. Clearing to null resets the
   * canvas mode to the default.
   */
  public LayerListSettings setActiveLayer(UILayerState layerSettings) {
    if (activeLayer != layerSettings) {
      if (activeLayer != null) {
        activeLayer.updateActive(false, false);
      }

      activeLayer = layerSettings;

      if (activeLayer != null) {
        activeLayer.updateActive(true, false);
      } else {
        getState(EditorShowState.class).setCanvasMode(EditorShowState.defaultCanvasMode);
      }
      dispatchEvent(LayerListEvent.ACTIVE_LAYER);
    }
    return this;
  }

  /**
   * Every layer is resized to the view rect and bounded by the image rect of the given show state.
   */
  void updateLayerRects(EditorShowState editorShowState) {
    Rect imageRect = editorShowState.getImageRect();
    for (LayerSettings layer : layers) {
      Rect canvasRect = editorShowState.getViewRect();
      Layer realLayer = layer.getLayer();
      realLayer.resize(canvasRect.width(), canvasRect.height());
      realLayer.setBounds(imageRect);
    }
  }

  /**
   * If the list changes during iteration, the method calls itself again until one full pass
   * completes.
   */
  void applyEditorState(EditorShowState editorShowState) {
    try {
      TransformMatrix transformMatrix = editorShowState.getTransformation();
      for (LayerSettings layer : layers) {
        layer.getLayer().setTransform(transformMatrix);
      }
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
      applyEditorState(editorShowState);
    }
  }

  public float[] getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  protected void attach(StateManager2 stateManager) {
    super.attach(stateManager);

    // Looked up by class name, so any of these may be null, and a null entry is skipped below.
    LayerSettings[] required = new LayerSettings[]{
        stateManager.findSettings("ly.img.android.pesdk.backend.model.state.TransformSettings", LayerSettings.class),
        stateManager.findSettings("ly.img.android.pesdk.backend.model.state.ColorPipetteState", LayerSettings.class),
        stateManager.findSettings("ly.img.android.pesdk.backend.model.state.FocusSettings", LayerSettings.class),
        stateManager.findSettings("ly.img.android.pesdk.backend.model.state.OverlaySettings", LayerSettings.class),
    };

    LayerSettings[] optional = new LayerSettings[]{
        stateManager.findSettings("ly.img.android.pesdk.backend.model.state.FrameSettings", LayerSettings.class),
        stateManager.findSettings("ly.img.android.pesdk.backend.model.state.BrushSettings", LayerSettings.class),
    };

    // Runs parallel to optional: found[k] is set when optional[k] already sits in the list.
    boolean[] found = new boolean[optional.length];

    // Required layers go to positions 0 to 3 in this order, capped at the list size; a null one is skipped.
    for (int i = 0; i < required.length; i++) {
      LayerSettings requiredSetting = required[i];
      if (requiredSetting != null) {
        // Example with an empty list and no ColorPipetteState: TransformSettings goes to min(0, 0)
        // = 0, FocusSettings to min(2, 1) = 1 and OverlaySettings to min(3, 2) = 2.
        addLayer(Math.min(i, layers.size()), requiredSetting);
      }
    }

    // Layers after the required ones: resolve static references, mark found optional layers
    // and drop duplicates of required layers.
    List<LayerSettings> layers = getLayers();
    SettingsProvider handler = getHandler();
    // The bound reads the live list, so after a removal j-- makes the next pass check the element
    // that moved into slot j.
    for (int j = required.length; j < layers.size(); j++) {
      LayerSettings layer = layers.get(j);
      // Each layer is attached before it is resolved; after resolution, the resolved settings
      // object replaces the reference in the list.
      layer.attachState(handler);

      if (layer instanceof StaticLayerReferance) {
        layer = ((StaticLayerReferance) layer).resolveLayer(stateManager);
        layers.set(j, layer);
      }

      int k = 0;
      for (LayerSettings opt : optional) {
        if (opt == layer) {
          found[k] = true;
          break;
        }
        k++;
      }

      for (LayerSettings req : required) {
        if (req == layer) {
          layers.remove(j);
          j--;
          break;
        }
      }
    }

    // Optional layers not already present are appended in declaration order, FrameSettings first
    // and then BrushSettings.
    for (int i = 0; i < found.length; i++) {
      if (!found[i]) {
        LayerSettings l = optional[i];
        if (l != null) {
          appendLayer(l);
        }
      }
    }

    // Runs only once the required, resolved and optional layers are all in place.
    recordHistory();
  }

  /**
   * True as soon as any single layer reports itself revertible; false for an empty list.
   */
  @Override
  public boolean isRevertible2() {
    for (LayerSettings layer : layers) {
      if (layer.isRevertible2()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike addLayer, attachState runs after the lock is released.
   */
  public LayerListSettings appendLayer(LayerSettings layerSettings) {
    lock.lock();
    layers.add(layerSettings);
    lock.unlock();
    layerSettings.attachState(getHandler());
    layerSettings.attachLayer();
    dispatchEvent(LayerListEvent.ADD_LAYER);
    dispatchEvent(LayerListEvent.LAYER_LIST);
    return this;
  }

  /**
   * REMOVE_LAYER fires while the layer is still in the list, and the selection is cleared before
   * the removal.
   */
  public LayerListSettings removeLayer(LayerSettings layerSettings) {
    dispatchEvent(LayerListEvent.REMOVE_LAYER);
    if (this.selectedLayer == layerSettings) {
      setSelectedLayer((LayerSettings)null);
    }
    lock.lock();
    layers.remove(layerSettings);
    lock.unlock();

    layerSettings.detachLayer();
    dispatchEvent(LayerListEvent.LAYER_LIST);
    return this;
  }

  public void invalidatePreview() {
    dispatchEvent(LayerListEvent.PREVIEW_DIRTY);
  }

  /**
   * An active UI layer wins over the selected layer.
   */
  public LayerSettings getCurrentLayer() {
    if (activeLayer != null) {
      return activeLayer;
    } else {
      return selectedLayer;
    }
  }

  /**
   * updateActive is called with updateManagers false, so the layer does not call back into this
   * method. Re-setting the current layer dispatches no event and only reapplies its canvas mode,
   * falling back to the default when it returns null.
   */
  public LayerListSettings setSelectedLayer(LayerSettings layerSettings) {
    if (this.selectedLayer != layerSettings) {
      if (this.selectedLayer != null) {
        this.selectedLayer.updateActive(false, false);
      }

      this.selectedLayer = layerSettings;
      if (this.selectedLayer != null) {
        this.selectedLayer.updateActive(true, false);
      } else {
        getState(EditorShowState.class).setCanvasMode(EditorShowState.defaultCanvasMode);
      }

      dispatchEvent(LayerListEvent.SELECTED_LAYER);
    } else if (this.selectedLayer != null) {
      Integer integer = selectedLayer.getCanvasMode();
      getState(EditorShowState.class).setCanvasMode(integer != null ? integer : EditorShowState.defaultCanvasMode);
    }

    return this;
  }

  public LayerSettings getSelectedLayer() {
    return selectedLayer;
  }

  /**
   * Clearing the active layer re-calls setSelectedLayer with the unchanged selection, which
   * reapplies the selected layer's canvas mode. Returns true only if one of the two fields held
   * the given layer.
   */
  public boolean clearIfSelected(LayerSettings layerSettings) {
    boolean removed = false;
    if (activeLayer == layerSettings) {
      activeLayer = null;
      removed = true;

      dispatchEvent(LayerListEvent.ACTIVE_LAYER);
      setSelectedLayer(this.selectedLayer);
    } else if (selectedLayer == layerSettings) {
      removed = true;
      setSelectedLayer((LayerSettings) null);

      dispatchEvent(LayerListEvent.SELECTED_LAYER);
    }
    return removed;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Only this object's lock is held while the two lists are compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    LayerListSettings that = (LayerListSettings) o;

    try {
      lock.lock();
      return layers.equals(that.layers);
    } finally {
      lock.unlock();
    }
  }

  /**
   * The new list holds the same elements, so reordering it leaves layers untouched while the layer
   * objects stay shared.
   */
  public List<LayerSettings> getLayersCopy() {
    LayerSettingsList layersCopy = new LayerSettingsList(this);
    layersCopy.addAll(this.layers);
    return layersCopy;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + layers.hashCode();
    return result;
  }

  /**
   * BRING_TO_FRONT is dispatched even when the layer is already last; LAYER_LIST fires only when
   * it actually moves.
   */
  public LayerListSettings bringToFront(LayerSettings settings) {
    dispatchEvent(LayerListEvent.BRING_TO_FRONT);
    lock.lock();
    if (layers.lastIndexOf(settings) != layers.size() - 1) {
      layers.remove(settings);
      layers.add(settings);
      lock.unlock();

      dispatchEvent(LayerListEvent.LAYER_LIST);
    } else {
      lock.unlock();

    }
    return this;
  }

  /**
   * Returns the live list, not a copy; getLayersCopy gives an independent list.
   */
  public List<LayerSettings> getLayers() {
    return layers;
  }

  /**
   * Transient layers, which includes every UILayerState, are left out. Layers that need a static
   * reference are written as a StaticLayerReferance holding only their class, which attach later
   * resolves.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    List<Parcelable> tempList = new ArrayList<>(layers.size());
    for (int i = 0; i < layers.size(); i++) {
      LayerSettings layerSettings = layers.getLayerSettings(i);

      if (layerSettings.isTransient()) {
        continue;
      }

      if (layerSettings.needsStaticReference()) {
        tempList.add(new StaticLayerReferance(layerSettings));
      } else {
        tempList.add(layerSettings);
      }
    }
    dest.writeList(tempList);
    dest.writeParcelable(selectedLayer, flags);
    dest.writeFloatArray(backgroundColor);
  }

  public enum LayerListEvent {
    STATE_REVERTED,
    ADD_LAYER,
    LAYER_LIST,
    REMOVE_LAYER,
    ACTIVE_LAYER,
    SELECTED_LAYER,
    BACKGROUND_COLOR,
    BRING_TO_FRONT,
    PREVIEW_DIRTY,
  }

  /**
   * Base for one entry of the list: it caches its owning LayerListSettings and builds its drawable
   * Layer on first use.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static abstract class LayerSettings<T extends Enum> extends Settings<T> {

    private LayerListSettings owner = null;
    private Layer layer = null;
    private Lock lock = new ReentrantLock();
    // Changed only through updateActive, which compares against this value so that repeated calls
    // do nothing.
    public boolean active = false;

    public LayerSettings() {
      super(Enum.class);
    }

    protected LayerSettings(Parcel in) {
      super(in);
    }

    public LayerSettings(Class<? extends Enum> eventType) {
      super(eventType);
    }

    // Example: setActive(true) calls owner.setSelectedLayer(this), which calls updateActive(true,
    // false) on this layer; that call returns at once because active is already true.
    private void updateActive(boolean active, boolean updateManagers) {
      if (this.active != active) {
        this.active = active;
        if (active) {
          Integer i = getCanvasMode();
          if (i != null) {
            getState(EditorShowState.class).setCanvasMode(i);
          }

          if (updateManagers) {
            getOwner().setSelectedLayer(this);
          }
          getLayer().markDirty();
        } else {
          getLayer().clearDirty();
          if (updateManagers) {
            getOwner().clearIfSelected(this);
          }
        }
      }
    }

    public void setActive(boolean active) {
      updateActive(active, true);
    }

    @Override
    public abstract boolean isRevertible2();

    // Null means activating this layer leaves the canvas mode unchanged.
    public Integer getCanvasMode() {
      return null;
    }

    public void bringToFront() {
      LayerListSettings state = getSettings(LayerListSettings.class);
      state.bringToFront(this);
    }

    protected abstract Layer createLayer();

    public abstract String getLayerName();

    public abstract boolean needsStaticReference();

    public float getAlpha() {
      return 1f;
    }

    public boolean isTransient() {
      return false;
    }

    public LayerListSettings getOwner() {
      if (owner == null) {
        this.owner = getSettings(LayerListSettings.class);
      }
      return owner;
    }

    public void invalidatePreview() {
      getOwner().invalidatePreview();
    }

    // A StateManager2 gets a full attach and is registered as an action listener on this object;
    // any other provider goes through attachToHandler.
    protected void attachState(SettingsProvider handler) {
      if (handler instanceof StateManager2) {
        StateManager2 stateManager = (StateManager2) handler;
        super.attach(stateManager);
        this.addActionListener((StateChangeListener) stateManager);
      } else {
        super.attachToHandler(handler);
      }
    }

    // Only attached settings touch the layer; getLayer may create it here.
    protected void attachLayer() {
      if (isAttached()) {
        getLayer().attach();
      }
    }

    protected void detachLayer() {
      if (isAttached()) {
        getLayer().detach();
      }
    }

    // Double-checked lazy creation under the lock. A DetachedStateException returns EMPTY_LAYER
    // without caching it, so a later call tries again; unattached settings also get EMPTY_LAYER.
    public final Layer getLayer() {
      Layer tmpLayer = this.layer;
      if (tmpLayer == null && this.isAttached()) {
        lock.lock();
        if (layer == null) {
          try {
            EditorShowState showState = getState(EditorShowState.class);
            TransformMatrix camera = showState.getTransformation();
            Rect imageRect = showState.getImageRect();
            Rect boundingRect = showState.getViewRect();
            tmpLayer = this.createLayer();
            tmpLayer.setTransform(camera);
            if (boundingRect != null) {
              tmpLayer.resize(boundingRect.width(), boundingRect.height());
            }
            if (imageRect != null) {
              tmpLayer.setBounds(imageRect);
            }

            this.layer = tmpLayer;
          } catch (StateModel.DetachedStateException e) {
            lock.unlock();
            return EMPTY_LAYER;
          }
        } else {
          tmpLayer = layer;
        }
        lock.unlock();
      }

      if (tmpLayer == null) {
        tmpLayer = EMPTY_LAYER;
      }

      return tmpLayer;
    }

    // Compares against getCurrentLayer, so while a UI layer is active, the selected layer reports
    // false.
    public final boolean isSelected() {
      return getOwner().getCurrentLayer() == this;
    }
  }

  /**
   * Activating one of these sets the owner's active layer instead of its selection; isTransient
   * always returns true, so it is never written to a parcel.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static abstract class UILayerState<T extends Enum> extends LayerSettings<T> {
    protected UILayerState(Parcel in) {
      super(in);
    }

    public UILayerState(Class<? extends Enum> eventType) {
      super(eventType);
    }

    private void updateActive(boolean active, boolean updateManagers) {
      if (this.active != active) {
        this.active = active;
        if (active) {
          Integer i = getCanvasMode();
          if (i != null) {
            getState(EditorShowState.class).setCanvasMode(i);
          }

          if (updateManagers) {
            getOwner().setActiveLayer(this);
          }
          getLayer().markDirty();
        } else {
          getLayer().clearDirty();
          if (updateManagers) {
            getOwner().clearIfSelected(this);
          }
        }
      }
    }

    @Override
    public void setActive(boolean active) {
      updateActive(active, true);
    }

    @Override
    public boolean isTransient() {
      return true;
    }
  }

  /**
   * Placeholder written in place of a layer whose needsStaticReference is true; it stores only the
   * settings class, and resolveLayer swaps it for the live settings object.
   */
  public static class StaticLayerReferance extends LayerSettings<Enum>{

    public static final Parcelable.Creator<StaticLayerReferance> CREATOR = new Parcelable.Creator<StaticLayerReferance>() {
      @Override
      public StaticLayerReferance createFromParcel(Parcel in) {
        return new StaticLayerReferance(in);
      }

      @Override
      public StaticLayerReferance[] newArray(int size) {
        return new StaticLayerReferance[size];
      }
    };

    private Class<? extends Settings> settingsClass;

    StaticLayerReferance(Settings settings) {
      super();
      this.settingsClass = settings.getClass();
    }

    @Override
    public void bringToFront() {

    }

    @Override
    protected Layer createLayer() {
      return null;
    }

    @Override
    public String getLayerName() {
      return null;
    }

    @Override
    public boolean needsStaticReference() {
      return false;
    }

    /**
     * Reads only the serialized class, matching writeToParcel below.
     */
    protected StaticLayerReferance(Parcel in) {
      settingsClass = (Class<? extends Settings>) in.readSerializable();
    }

    public LayerSettings resolveLayer(SettingsProvider stateHandler){
      return (LayerSettings) stateHandler.getSettings(settingsClass);
    }

    @Override
    public float getAlpha() {
      return 1f;
    }

    @Override
    public boolean isRevertible2() {
      return false;
    }


    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeSerializable(settingsClass);
    }
  }

  /**
   * No-op layer returned by getLayer when no real layer exists, so callers never receive null.
   */
  private static final Layer EMPTY_LAYER = new Layer() {
    @Override
    public boolean onTouchEvent(TouchEventTracker motionEvent) {
      return false;
    }

    @Override
    public void onTouch(TouchEventTracker motionEvent) {

    }

    @Override
    public boolean attach() {
      return false;
    }

    @Override
    public boolean detach() {
      return false;
    }

    @Override
    public boolean isValid() {
      return false;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void clearDirty() {

    }

    @Override
    public void markDirty() {

    }

    @Override
    public void setTransform(TransformMatrix transform) {

    }

    @Override
    public void setBounds(Rect bounds) {

    }
  };
}
