package ly.img.android.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.utils.PermissionHelper;

/**
 * An example host app: it checks the license, opens the editor on the photo named by the extra
 * "photo" with the output file name prefix "example-host-result-" (saved into DCIM, the current
 * time appended), and keeps what the editor returns. The license file goes into the app's assets
 * as LICENSE.
 */
public class ExampleHostActivity extends Activity {
    public static final int EDITOR_REQUEST = 1;

    public int resultCode = -2;
    public Intent result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PesdkApi.init(this);

        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class)
                .setSourceUri(Uri.fromFile(new File(getIntent().getStringExtra("photo"))));
        settings.getSettings(EditorSaveSettings.class)
                .setOutputPath("example-host-result-");

        new PhotoEditorBuilder(this).setSettings(settings).start(this, EDITOR_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDITOR_REQUEST) {
            this.resultCode = resultCode;
            this.result = data;
        }
    }
}
