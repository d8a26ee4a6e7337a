/*
 * Base activity for the editor screens. It builds an EditorBuilder from the launch intent when
 * first needed, and from that builder's settings a StateManager2 that it keeps for the activity's
 * lifetime. An HTTP response cache is installed in onCreate and flushed in onStop, so subclasses
 * that override these must call super.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

public class BaseEditorActivity extends Activity implements StateManagerOwner {

    /**
     * Cache size in megabytes, read on each install; the default 12 becomes 12 * 1024 * 1024 =
     * 12582912 bytes.
     */
    public static int cacheSizeMb = 12;
    private EditorBuilder builder = null;
    private StateManager2 stateManager = null;

    /**
     * Set Cache Location for http connection
     */
    protected void installHttpCache() {
        try {
            File httpCacheDir = PesdkApi.getAppContext().getExternalCacheDir();
            // Fall back to the internal cache directory
            if (httpCacheDir == null || !httpCacheDir.exists()) {
                httpCacheDir = PesdkApi.getAppContext().getCacheDir();
            }
            long httpCacheSize = cacheSizeMb * 1024 * 1024;
            // Responses go to an "http" subfolder of the chosen directory. An IOException is only
            // printed, and the activity keeps running without a cache.
            HttpResponseCache.install(new File(httpCacheDir, "http"), httpCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void flushHttpCache() {
        // getInstalled returns null when no cache was installed, for example after
        // installHttpCache failed, so the flush is skipped.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }

    public EditorBuilder getBuilder() {
        if (builder != null) {
            return builder;
        } else {
            // Built once from the starting intent as an IntentBuilder; in this class it is only
            // used for its settings.
            builder = EditorBuilder.fromIntent(super.getIntent(), getClass());
            return builder;
        }
    }

    @Override
    public StateManager2 getStateManager() {
        StateManager2 manager = stateManager;
        if (manager == null) {
            // Created on the first call from the settings StateManager carried in the intent;
            // getSettingsManager throws if the intent has none.
            stateManager = manager = new StateManager2(getBuilder().getSettingsManager());
        }
        return manager;
    }

    public AssetConfig getAssetConfig() {
        return getStateManager().getStateModel(AssetConfig.class);
    }

    /**
     * Returns the Intent which started this Activity
     *
     * @return the accepted intent
     */
    @Deprecated
    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installHttpCache();
    }

    @Override
    protected void onStop() {
        super.onStop();
        flushHttpCache();
    }
}
