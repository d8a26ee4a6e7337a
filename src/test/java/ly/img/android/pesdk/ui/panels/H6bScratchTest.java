package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H6bScratchTest {
    @Test
    public void scratch() {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(new StateManager()).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StateManager2 sm = editor.getStateManager();
        LayerListSettings l = sm.getStateModel(LayerListSettings.class);
        System.out.println("H6B before " + sm.hasChanges() + " " + l.getLayers().size() + " " + l.getLayers());
        sm.getStateModel(UiStateMenu.class).selectToolByName("imgly_tool_transform");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("H6B open " + sm.hasChanges() + " " + l.getLayers().size() + " " + l.getLayers());
        sm.getStateModel(UiStateMenu.class).onCancelClicked();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("H6B cancel " + sm.hasChanges() + " " + l.getLayers().size() + " " + l.getLayers());
    }
}
