package ly.img.android.pesdk.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H23JoinCheck {
    @Test
    public void probe() {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(new StateManager()).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        StateManager2 state = editor.getStateManager();
        state.getStateModel(UiStateMenu.class).selectToolByName("imgly_tool_filter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup toolContainer = editor.findViewById(R.id.toolPanelContainer);
        RecyclerView list = toolContainer.getChildAt(1).findViewById(R.id.optionList);
        System.out.println("H23 children " + list.getChildCount());
        ImageFilterViewHolder none = (ImageFilterViewHolder) list.findViewHolderForAdapterPosition(0);
        System.out.println("H23 holder " + none);
        state.getSettingsModel(FilterSettings.class).setIntensity(0.3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("H23 text '" + ((TextView) none.itemView.findViewById(ly.img.android.pesdk.ui.filter.FilterIds.ViewIds.value)).getText() + "'");
    }
}
