/*
 * Runs the photo editor screen and turns user actions into an activity result. The state listener
 * calls the protected menu and layer helpers, save and confirmClose. save marks export progress
 * and then either waits for an export callback or hands the source straight to saveResult.
 * saveResult builds the result intent on a background task, then on the main thread ends the
 * progress, sets RESULT_OK and finishes. Leaving without saving goes through confirmClose to
 * returnSettings, which finishes with RESULT_CANCELED. menuState and rootView are assigned in
 * onCreate and must exist before any of these run.
 */
package ly.img.android.pesdk.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.OrientationManager;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.ui.all.Resources2;
import ly.img.android.pesdk.ui.utils.PermissionHelper;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.widgets.ConfirmCancelDialog;

/**
 * Activity witch provides the UI to the PhotoEditorBuilder
 */
public class PhotoEditorActivity extends BaseEditorActivity {

    /**
     * Menu state model taken from the state manager and assigned in onCreate; the menu helpers and
     * onBackPressed use it.
     */
    private UiStateMenu menuState;
    private View rootView;

    /**
     * Close the current Activity without saving.
     * The result Intent contains the settings list and the source image, but no result image.
     */
    private void returnSettings() {
        Intent intent = new Intent();
        intent.putExtra("SETTINGS_LIST", getStateManager().getSettingsList());


        Uri sourceImage = getStateManager().getSettingsModel(EditorLoadSettings.class).getSourceUri();
        if (sourceImage != null) {
            if (sourceImage.getScheme() != null) {
                String filePath = sourceImage.getScheme().equals("file") ? sourceImage.getPath() : sourceImage.toString();
                intent.putExtra("SOURCE_IMAGE_PATH", filePath);
            }
        }

        // The URI extra is added even when the source is null.
        intent.putExtra("SOURCE_IMAGE_URI", getStateManager().getSettingsModel(EditorLoadSettings.class).getSourceUri());

        setResult(RESULT_CANCELED, intent);
        this.finish();
    }

    protected void applyMenuTitle() {
        // This is the tool name selected in the main menu config; when none is set, the current
        // tool is left as it is.
        String title = getStateManager().getStateModel(UiConfigMainMenu.class).getSelectedTool();
        if (title != null) {
            menuState.replaceToolByName(title);
        }
    }

    /**
     * Put the source and result image into the result Intent, depending on the save policy,
     * and finish the Activity.
     *
     * @param sourceImage the source of the image
     */
    public void saveResult(final Uri sourceImage, final Uri tempResultUri, final EditorSaveSettings.SavePolicy savePolicy) {
        // The intent is built off the main thread; only the final result handling is posted back
        // to the main thread.
        TaskManager.getInstance().enqueue(new TaskManager.ParallelTask("OnResultSaving") {
            @Override
            public void run() {
                final Intent intent = new Intent();
                intent.putExtra("SETTINGS_LIST", getStateManager().getSettingsList());

                switch (savePolicy) {
                    case KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT:
                    case KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY:
                        // Both source and result extras are set. The path form is the file path
                        // for file URIs and the full URI string otherwise.
                        intent.putExtra("SOURCE_IMAGE_PATH", sourceImage.getScheme().equals("file") ? sourceImage.getPath() : sourceImage.toString());
                        intent.putExtra("SOURCE_IMAGE_URI", sourceImage);
                        intent.putExtra("RESULT_IMAGE_PATH", tempResultUri.getScheme().equals("file") ? tempResultUri.getPath() : tempResultUri.toString());
                        intent.putExtra("RESULT_IMAGE_URI", tempResultUri);
                        break;
                    // No extras are added here; the settings list and, if present, the source
                    // extras still reach the result.
                    case RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST:
                        break;
                    // The file at the source path is deleted when it exists and is not the result.
                    // The source extras are still added after the switch.
                    case RETURN_ALWAYS_ONLY_OUTPUT:
                    case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY:
                        intent.putExtra("RESULT_IMAGE_PATH", tempResultUri.getScheme().equals("file") ? tempResultUri.getPath() : tempResultUri.toString());
                        intent.putExtra("RESULT_IMAGE_URI", tempResultUri);
                        // The deletion treats the URI's path as a file path. When save passed the
                        // same URI as both source and result, nothing is deleted.
                        if (sourceImage != null && !sourceImage.equals(tempResultUri)) {
                            File source = new File(sourceImage.getPath());
                            if (source.exists()) {
                                source.delete();
                            }
                        }
                        break;
                    default:
                        throw new RuntimeException("Unsupported save policy");
                }
                // For the keep-source policies this writes the same source extras a second time.
                if (sourceImage != null) {
                    intent.putExtra("SOURCE_IMAGE_PATH", sourceImage.getScheme().equals("file") ? sourceImage.getPath() : sourceImage.toString());
                    intent.putExtra("SOURCE_IMAGE_URI", sourceImage);
                }
                // finishExport pairs with the startExport call in save.
                postToMain(new TaskManager.MainThreadTask() {
                    @Override
                    public void run() {
                        getStateManager().getStateModel(ProgressState.class).finishExport();
                        setResult(RESULT_OK, intent);
                        PhotoEditorActivity.this.finish();
                    }
                });
            }
        });

    }

    protected void deselectLayer(LayerListSettings layerList) {
        layerList.setSelectedLayer(null);
    }

    protected void lockMenu() {
        menuState.leaveTool(false);
    }

    protected void unlockMenu() {
        menuState.leaveTool(true);
    }

    /**
     * A keep-source load with no changes returns at once. Any change, or a load that does not keep
     * the source, asks first, and cancelling the dialog leaves the editor open.
     */
    protected void confirmClose() {
        if (getStateManager().getSettingsModel(EditorLoadSettings.class).shouldKeepSource()
                && !getStateManager().hasChanges()) {
            returnSettings();
        } else {
            new ConfirmCancelDialog(this)
                    .setCallback(new ConfirmCancelDialog.ConfirmCallback() {
                        @Override
                        public void onResult(boolean okClicked) {
                            if (okClicked) {
                                returnSettings();
                            }
                        }
                    }).show(rootView);
        }
    }


    protected void save() {
        StateManager2 stateManager = getStateManager();
        // Export progress starts here and ends in saveResult, on either path below.
        stateManager.getStateModel(ProgressState.class).startExport();

        EditorLoadSettings loadSettings = stateManager.getStateModel(EditorLoadSettings.class);
        EditorSaveSettings saveSettings = stateManager.getStateModel(EditorSaveSettings.class);

        // Output is rendered only when the save settings ask for it and the loaded image is not
        // marked broken; the listener then receives the exported result URI.
        if (saveSettings.shouldCreateOutput() && !loadSettings.isImageBroken()) {
            saveSettings.addEventListener(new EditorSaveSettings.ExportCallback() {
                @Override
                public void onExportFinished(StateManager2 stateManager, Uri sourceUri, Uri resultImage) {
                    EditorSaveSettings saveSettings = stateManager.getStateModel(EditorSaveSettings.class);
                    saveResult(sourceUri, resultImage, saveSettings.getSavePolicy());
                }
            });
        } else {
            // Without rendering, the source URI is passed as both source and result, so the return
            // policies skip deleting it.
            Uri sourceUri = loadSettings.getSourceUri();
            saveResult(sourceUri, sourceUri, saveSettings.getSavePolicy());
        }
    }

    @Override
    public void onBackPressed() {
        // A shown confirm dialog takes the first back press. Otherwise the main tool menu triggers
        // onCloseClicked, and any other panel cancels when cancelable or else accepts.
        if (!ConfirmCancelDialog.dismissIfShown(rootView)) {
            if (menuState.getCurrentPanel() instanceof MenuToolPanel) {
                menuState.onCloseClicked();
            } else {
                if (menuState.getCurrentPanel().isCancelable()) {
                    menuState.onCancelClicked();
                } else {
                    menuState.onAcceptClicked();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme must run before setContentView; otherwise the inflated layout would not use the
        // configured theme.
        setTheme(getStateManager().getSettingsModel(UiConfigTheme.class).getTheme());

        setContentView(Resources2.LayoutIds.imgly_activity_photo_editor);
        rootView = findViewById(Resources2.ViewIds.rootView);

        // This activity is registered with the state manager after the layout and rootView are
        // ready.
        getStateManager().register(PhotoEditorActivity.this);
        menuState = getStateManager().getStateModel(UiStateMenu.class);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Orientation tracking stays off while the activity is paused.
        OrientationManager.getInstance().stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result is forwarded to PermissionHelper after the platform handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the orientation tracking that onPause stopped.
        OrientationManager.getInstance().start();
    }
}
