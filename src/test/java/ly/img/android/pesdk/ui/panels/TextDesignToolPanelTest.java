package ly.img.android.pesdk.ui.panels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.layer.TextDesignLayer;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDesignToolPanelTest {

    /**
     * Typing a text in the text design tool and leaving it adds a layer with the default design,
     * and the layer draws the design where it is on the output: in the middle, not at the edges.
     */
    @Test
    public void typedTextBecomesALayerThatTheOutputShows() {
        TestLicence.load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateManager2 stateManager = new StateManager2();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        TextDesignToolPanel panel = new TextDesignToolPanel(stateManager);
        panel.attach(container);
        ((EditText) container.findViewById(R.id.textInputField)).setText("Hello world");
        panel.detach(false);

        TextDesignLayerSettings layer = (TextDesignLayerSettings) stateManager.getSettingsModel(LayerListSettings.class).getSelectedLayer();
        assertEquals("Hello world", layer.getText());
        assertEquals(stateManager.getStateModel(UiConfigTextDesign.class).getDefaultTextDesign(), layer.getConfig().getIdentifier());

        Bitmap output = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Rect imageRect = new Rect(0, 0, 400, 300);
        new TextDesignLayer(stateManager, layer).renderCanvas(new Canvas(output), imageRect, imageRect, TransformMatrix.obtainIdentity());
        int inside = 0;
        for (int y = 100; y < 200; y++) {
            for (int x = 150; x < 250; x++) {
                inside += Color.alpha(output.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        assertTrue(inside > 0);
        assertEquals(0, Color.alpha(output.getPixel(2, 2)));
        assertEquals(0, Color.alpha(output.getPixel(397, 297)));
    }
}
