/*
 * Drives the photo editor under Robolectric the way a host app would. A plain activity starts the
 * editor with a settings list that names a JPEG source, a save target and two overlay items, and
 * the intent that start records is used to build the real editor activity. The test opens the
 * overlay tool and chooses entries through click, which lays a list out and then runs the main
 * looper through idle, so that view holders exist and posted work has run before each assertion.
 * After saving, it reads the returned settings list back through a Parcel and checks the decoded
 * size of the written image.
 */
package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import ly.img.android.pesdk.backend.model.constant.Directories;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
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
    /**
     * A fresh folder is created for each test, so the source JPEG is written anew on every run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs the main looper's queued tasks and advances its clock by one second, so posts delayed
     * by up to that long also run; each UI step below is followed by this before anything is
     * asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the list's item at the position, after laying the list out at a phone's width. */
    private static void click(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition returns null and the click throws. The exact
        // 1080 by 200 size only lets positions that fit in that area be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void chosenOverlayBlendModeAndIntensityGoIntoTheSettingsAndSurviveSave() throws Exception {
        // The licence is loaded before the builder or the editor's activity is touched.
        TestLicence.load();
        // Storage write permission is granted up front, since the editor is later asked to save
        // into a public folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File source = folder.newFile("source.jpg");
        try (OutputStream out = new FileOutputStream(source)) {
            // The source is a blank 64 by 48 ARGB bitmap compressed as JPEG at quality 90; the
            // final assertion expects these same dimensions back from the saved file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StateManager settingsList = new StateManager();
        settingsList.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(source), true);
        // Output goes to a "saved" folder under DCIM with the "result_" prefix, and the result
        // intent read at the end is expected to carry RESULT_IMAGE_PATH under this save policy.
        settingsList.getSettings(EditorSaveSettings.class).setPublicOutputPath(Directories.DCIM, "saved").setOutputPath("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);
        // Both items share one thumbnail; the overlay list is then expected to hold exactly these
        // two entries, with the golden one at position 1.
        settingsList.getSettings(UiConfigOverlay.class).setOverlayItems(new ArrayList<>(Arrays.asList(
                new OverlayItem("imgly_overlay_none", R.string.pesdk_overlay_asset_none, ImageSource.create(R.drawable.imgly_overlay_golden_thumb)),
                new OverlayItem("imgly_overlay_golden", R.string.pesdk_overlay_asset_golden, ImageSource.create(R.drawable.imgly_overlay_golden_thumb)))));
        // Robolectric does not launch the started activity. It only records the intent, which is
        // taken back from the host's shadow and used to build the editor, with setup running
        // create, start and resume.
        new PhotoEditorBuilder(host).setSettings(settingsList).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle();
        UiStateMenu menu = editor.getStateManager().getStateModel(UiStateMenu.class);
        OverlaySettings settings = editor.getStateManager().getSettingsModel(OverlaySettings.class);

        menu.selectToolByName("imgly_tool_overlay");
        idle();
        assertTrue(menu.getCurrentPanel() instanceof OverlayToolPanel);
        // The overlay panel's view is read as the second child of the tool panel container, and
        // both of its lists are looked up inside it.
        View panel = ((ViewGroup) editor.findViewById(R.id.toolPanelContainer)).getChildAt(1);
        RecyclerView overlays = panel.findViewById(R.id.optionList);
        RecyclerView modes = panel.findViewById(R.id.modesList);
        OptionAdapter modeAdapter = (OptionAdapter) modes.getAdapter();
        List<BlendMode> modeList = new ArrayList<>();
        // Builds the blend modes in adapter order, so a mode's index in modeList is also its
        // adapter position when clicking.
        for (int i = 0; i < modeAdapter.getEntryCount(); i++) modeList.add(((BlendModeItem) modeAdapter.getItemAt(i)).getBlendMode());
        // The mode list must hold one entry per BlendMode constant.
        assertEquals(Arrays.asList(BlendMode.values()).size(), modeList.size());
        assertEquals(2, overlays.getAdapter().getItemCount());

        click(overlays, 1); // golden, lighten by default
        assertEquals("imgly_overlay_golden", settings.getBackdrop().getIdentifier());
        assertEquals(BlendMode.LIGHTEN, settings.getBlendMode());

        // The position is looked up by mode rather than fixed, so the click still hits MULTIPLY if
        // the entries are ordered differently.
        click(modes, modeList.indexOf(BlendMode.MULTIPLY));
        // The intensity change is delivered by calling the panel's listener directly with 0.5, not
        // by touching the slider.
        SeekSlider slider = panel.findViewById(R.id.seekBar);
        ((OverlayToolPanel) menu.getCurrentPanel()).onValueChanged(slider, 0.5f);
        idle();
        assertEquals(BlendMode.MULTIPLY, settings.getBlendMode());
        assertEquals(0.5f, settings.getIntensity(), 0.001f);
        assertTrue(settings.isRevertible2());

        // Saving renders the blend (RenderScript's stand-in) and hands the settings list back.
        menu.onAcceptClicked();
        idle();
        menu.save();
        // Polls up to 1000 times, idling the main looper and then sleeping 10 ms each time, which
        // gives the save roughly ten seconds of wall time; if the editor is still not finishing,
        // the assertion below fails.
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        Parcel parcel = Parcel.obtain();
        // The returned StateManager is written to a Parcel and read back from position 0, so the
        // checks that follow see what survives parcelling rather than the object in the intent.
        parcel.writeParcelable((StateManager) result.getParcelableExtra("SETTINGS_LIST"), 0);
        parcel.setDataPosition(0);
        OverlaySettings saved = parcel.<StateManager>readParcelable(StateManager.class.getClassLoader()).getSettings(OverlaySettings.class);
        assertEquals("imgly_overlay_golden", saved.getBackdrop().getIdentifier());
        assertEquals(BlendMode.MULTIPLY, saved.getBlendMode());
        assertEquals(0.5f, saved.getIntensity(), 0.001f);
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight, so "64x48"
        // shows that the saved photo kept the source's size.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(result.getStringExtra("RESULT_IMAGE_PATH"))) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals("64x48", size.outWidth + "x" + size.outHeight);
    }
}
