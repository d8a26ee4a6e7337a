package ly.img.android.pesdk.backend.model.state.manager;

import java.util.ArrayList;
import java.util.Iterator;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.layer.TextureOverlayLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

/**
 * A List that contains the layer settings of a {@link LayerListSettings}, followed by an end layer when the API is ready.
 */
public final class LayerSettingsList extends ArrayList<LayerListSettings.LayerSettings> {
    /**
     * Stays null if the API was not ready when the list was created.
     */
    private LayerListSettings.LayerSettings endLayer;
    private LayerListSettings layerSettingsField;
    /**
     * Static, so all lists share one pool of 40 slots.
     */
    private static final PooledIterator[] iteratorPool = new PooledIterator[40];

    public LayerSettingsList(LayerListSettings layerSettingsField) {
        this.layerSettingsField = layerSettingsField;

        // The end layer is transient and not revertible. It attaches lazily to this list's state
        // holder and always reports itself as attached.
        endLayer = !PesdkApi.isReady() ? null : new LayerListSettings.LayerSettings() {
            @Override
            public boolean isRevertible2() {
                return false;
            }

            @Override
            protected Layer createLayer() {
                return new TextureOverlayLayer(LayerSettingsList.this.getStateHolder());
            }

            @Override
            protected boolean isAttached() {
                if (!super.isAttached()) {
                    attachState((SettingsProvider) LayerSettingsList.this.getStateHolder());
                }

                return true;
            }

            @Override public String getLayerName() {return null;}

            @Override public boolean needsStaticReference() { return false;}

            @Override
            public boolean isTransient() {return true;}
        };
    }

    public StateManager2 getStateHolder() {
        return layerSettingsField.getStateHandler();
    }

    /**
     * Returns the layer settings at the index; the index after the last stored layer returns the end layer
     *
     * @param i The Index of the wanted Layer settings
     * @return layer Settings
     */
    public LayerListSettings.LayerSettings getLayerSettings(int i) {
        // With 3 stored layers and the API ready, index 3 returns the end layer and size() returns
        // 4.
        return i == super.size() && PesdkApi.isReady() ? endLayer : super.get(i);
    }

    /**
     * Obtain a new or recycled Iterator for this
     *
     * @return a new Instance of a {@link PooledIterator}
     */
    public PooledIterator obtainIterator() {
        synchronized (iteratorPool) {
            for (int i = 0; i < 40; i++) {
                // Each slot is cleared when taken, so a pooled iterator is never handed out twice.
                PooledIterator iteratorObj = iteratorPool[i];
                if (iteratorObj != null && iteratorObj.getOwner() == this) {
                    iteratorPool[i] = null;
                    if (iteratorObj.recycled) {
                        iteratorObj.reset();
                        return iteratorObj;
                    }

                }
            }
        }
        // An empty pool falls back to a new iterator.
        return new PooledIterator();
    }

    /**
     * @param i The Index of the wanted  Layer settings
     * @return The requested Layer Settings
     */
    @Override
    public LayerListSettings.LayerSettings get(int i) {
        return getLayerSettings(i);
    }

    /**
     * The end layer always follows the stored layers, so it is never stored itself (a revert refills the list with it).
     */
    @Override
    public boolean add(LayerListSettings.LayerSettings layerSettings) {
        return layerSettings != endLayer && super.add(layerSettings);
    }

    @Override
    public final Iterator<LayerListSettings.LayerSettings> iterator() {
        return obtainIterator();
    }

    @Override
    public int size() {
        // Counts the end layer whenever the API is ready.
        return super.size() + (PesdkApi.isReady() ? 1 : 0);
    }

    /**
     * A Itrator cache in a Pool
     */
    private class PooledIterator implements Iterator {
        private volatile boolean recycled = false;

        /**
         * Size is fixed at creation or reset, so layers added during iteration are not visited.
         */
        private int cachedSize = LayerSettingsList.this.size();
        private int index = 0;

        public void reset() {
            this.cachedSize = LayerSettingsList.this.size();
            this.index = 0;
        }

        private LayerSettingsList getOwner() {
            return LayerSettingsList.this;
        }

        /**
         * Recycles only once. If all 40 slots are taken, the iterator is simply dropped.
         */
        public void recycle() {
            if (!recycled) {
                recycled = true;
                synchronized (LayerSettingsList.iteratorPool) {
                    for (int i = 0; i < 40; i++) {
                        if (LayerSettingsList.iteratorPool[i] == null) {
                            LayerSettingsList.iteratorPool[i] = this;
                            break;
                        }
                    }
                }

            }
        }

        public LayerListSettings.LayerSettings nextLayer() {
            return getLayerSettings(index++);
        }

        @Override
        public boolean hasNext() {
            if (index < cachedSize) {
                return true;
            } else {
                // Reaching the end returns the iterator to the pool. Do not use it afterwards,
                // because another caller may receive it. An iterator abandoned early is never
                // pooled.
                recycle();
                return false;
            }
        }

        @Override
        public Object next() {
            return nextLayer();
        }
    }
}
