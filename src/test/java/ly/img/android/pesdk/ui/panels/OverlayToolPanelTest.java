package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BlendModeItem;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;
import ly.img.android.pesdk.ui.widgets.SeekSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay tool lists the host's overlays and the blend modes; choosing an overlay, a blend mode
 * and an intensity sets OverlaySettings.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayToolPanelTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the list's item at the position, after laying the list out at a phone's width. */
    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void chosenOverlayBlendModeAndIntensityGoIntoTheSettings() {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StateManager settingsList = new StateManager();
        settingsList.getSettings(UiConfigOverlay.class).setOverlayItems(new ArrayList<>(Arrays.asList(
                new OverlayItem("imgly_overlay_none", R.string.pesdk_overlay_asset_none, ImageSource.create(R.drawable.imgly_overlay_golden_thumb)),
                new OverlayItem("imgly_overlay_golden", R.string.pesdk_overlay_asset_golden, ImageSource.create(R.drawable.imgly_overlay_golden_thumb)))));
        new PhotoEditorBuilder(host).setSettings(settingsList).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle();
        UiStateMenu menu = editor.getStateManager().getStateModel(UiStateMenu.class);
        OverlaySettings settings = editor.getStateManager().getSettingsModel(OverlaySettings.class);

        menu.selectToolByName("imgly_tool_overlay");
        idle();
        assertTrue(menu.getCurrentPanel() instanceof OverlayToolPanel);
        View panel = ((ViewGroup) editor.findViewById(R.id.toolPanelContainer)).getChildAt(1);
        RecyclerView overlays = panel.findViewById(R.id.optionList);
        RecyclerView modes = panel.findViewById(R.id.modesList);
        OptionAdapter modeAdapter = (OptionAdapter) modes.getAdapter();
        List<BlendMode> modeList = new ArrayList<>();
        for (int i = 0; i < modeAdapter.getEntryCount(); i++) modeList.add(((BlendModeItem) modeAdapter.getItemAt(i)).getBlendMode());
        assertEquals(Arrays.asList(BlendMode.values()).size(), modeList.size());
        assertEquals(2, overlays.getAdapter().getItemCount());

        click(overlays, 1); // golden, lighten by default
        assertEquals("imgly_overlay_golden", settings.getBackdrop().getIdentifier());
        assertEquals(BlendMode.LIGHTEN, settings.getBlendMode());

        click(modes, modeList.indexOf(BlendMode.MULTIPLY));
        SeekSlider slider = panel.findViewById(R.id.seekBar);
        ((OverlayToolPanel) menu.getCurrentPanel()).onValueChanged(slider, 0.5f);
        idle();
        assertEquals(BlendMode.MULTIPLY, settings.getBlendMode());
        assertEquals(0.5f, settings.getIntensity(), 0.001f);
        assertTrue(settings.isRevertible2());
    }
}
