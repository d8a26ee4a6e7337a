/*
 * Drives the example host and the editor by hand under Robolectric. The host's onCreate checks the
 * license and starts the editor for a result; the test builds the editor from the intent the host
 * started, lists its main-menu tools, and presses accept. It then waits on the main looper until
 * the editor finishes, hands the editor's result back to the host and prints it. A license refusal
 * ends the run early with a message instead of a failure.
 */
package ly.img.android.example;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import ly.img.android.ImgLyException;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.BaseItem;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example host under Robolectric on a photo given on the command line (README):
 * <pre>mvn -B -q test -Dtest=ExampleHostRun -Dphoto=/path/to/photo.jpg</pre>
 * It prints the tools of the editor's main menu, saves, and prints what the editor returns. Not a
 * test of the suite (its name matches no test pattern): it runs with the project's license
 * defaults, so without a LICENSE in the assets it prints the license check's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

    @Test
    public void run() throws InterruptedException {
        String photo = System.getProperty("photo");
        if (photo == null) {
            throw new IllegalArgumentException("Give the photo: -Dphoto=/path/to/photo.jpg");
        }
        // The output is saved into DCIM on external storage, so write permission is granted before
        // the editor starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent hostIntent = new Intent(RuntimeEnvironment.getApplication(), ExampleHostActivity.class)
                .putExtra("photo", new File(photo).getAbsolutePath());
        ActivityController<ExampleHostActivity> host;
        try {
            host = Robolectric.buildActivity(ExampleHostActivity.class, hostIntent).setup();
        } catch (RuntimeException e) {
            // The refusal can arrive wrapped in other exceptions from the activity lifecycle, so
            // the whole cause chain is searched; any other failure is rethrown unchanged.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ImgLyException) {
                    System.out.println("The editor did not open, the license check refused: " + t.getMessage());
                    return;
                }
            }
            throw e;
        }

        // Robolectric records started activities instead of launching them, so the editor is built
        // from the recorded intent.
        Intent editorIntent = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editorIntent).setup().get();
        // Runs the work posted to the main looper, so the tool panel is populated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        OptionAdapter tools = (OptionAdapter) ((RecyclerView) editor.findViewById(R.id.toolPanelContainer)
                .findViewById(R.id.optionList)).getAdapter();
        System.out.println("The editor shows the main menu with " + tools.getEntryCount() + " tools:");
        for (int i = 0; i < tools.getEntryCount(); i++) {
            System.out.println("  " + ((BaseItem) tools.getItemAt(i)).getTitle());
        }

        findAcceptButton(editor.findViewById(R.id.imglyActionBar)).performClick();
        // Up to 600 rounds of 100 ms, about 60 s: each round runs what the save has posted back to
        // the main looper, then sleeps so background work can progress.
        for (int i = 0; i < 600 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (!editor.isFinishing()) {
            System.out.println("The editor did not return within 60 s");
            return;
        }
        int resultCode = shadowOf(editor).getResultCode();
        Intent result = shadowOf(editor).getResultIntent();
        // Results aren't routed between separately built activities, so the editor's result code
        // and intent are delivered to the host by hand, reaching its onActivityResult.
        shadowOf(host.get()).receiveResult(editorIntent, resultCode, result);
        System.out.println("The editor returned " + (host.get().resultCode == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED") + ":");
        Bundle extras = host.get().result != null ? host.get().result.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                System.out.println("  " + key + " = " + extras.get(key));
            }
        }
    }

    /**
     * Depth-first search that returns the first AcceptButton in child order, or null when the tree
     * has none.
     */
    private static AcceptButton findAcceptButton(View view) {
        if (view instanceof AcceptButton) {
            return (AcceptButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AcceptButton button = findAcceptButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
