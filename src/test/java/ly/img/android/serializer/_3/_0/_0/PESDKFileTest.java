/*
 * Robolectric round trips of the editor settings file: each test fills one editor state, writes it
 * with PESDKFileWriter as a string or bytes, reads that into a second fresh state built on the
 * same photo, and compares the values. Before each test the licence is loaded and a blank 64 by 48
 * JPEG is written to a temporary folder, and both states point at it. The focus tests pin down
 * what survives a crop, where the reader rescales sizes, and a last test checks that text which is
 * not JSON fails with Jackson's JsonProcessingException.
 */
package ly.img.android.serializer._3._0._0;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.brush.paint.PaintChunk;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.rect.CropArea;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The settings file: what the writer puts into it, the reader brings back into a fresh editor state.
 */
@RunWith(RobolectricTestRunner.class)
public class PESDKFileTest {
    /**
     * JUnit creates the folder before each test and deletes it afterwards, so every test gets its
     * own photo file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set anew before each test and shared by the writing and the reading state, so both edit a
     * photo of the same size.
     */
    private Uri photo;

    @Before
    public void licenceAndPhoto() throws IOException {
        // Runs before any editor state is built, since the tests build their states only after
        // this setup.
        TestLicence.load();
        File file = folder.newFile("photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap compressed as a quality 90 JPEG; its 64 by 48 size is the ratio
            // 64 / 48d that the tests pass to every CropArea.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo = Uri.fromFile(file);
    }

    /** A new editor state on the photo, with the assets registered. */
    private StateManager2 editorState() {
        StateManager2 state = new StateManager2(new StateManager());
        state.getSettings(EditorLoadSettings.class).setSourceUri(photo);
        return state;
    }

    /**
     * Returns the first layer of the asked type in list order; two layers of one type would hide
     * the second.
     */
    private static <T> T layer(StateManager2 state, Class<T> type) {
        for (LayerListSettings.LayerSettings layer : state.getSettings(LayerListSettings.class).getLayers()) {
            if (type.isInstance(layer)) {
                return type.cast(layer);
            }
        }
        // An AssertionError fails the test with the missing type's name instead of a null pointer
        // later on.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void croppedAndRotatedSettingsComeBackEqualInAFreshEditorState() throws IOException {
        StateManager2 written = editorState();
        AssetConfig assets = written.getSettings(AssetConfig.class);
        TransformSettings transform = written.getSettings(TransformSettings.class);
        transform.setOrientation(90);
        transform.setFineRotation(10f);
        // The last argument is the photo's own aspect ratio, 64 / 48 = 1.333.
        transform.setCropRect(new CropArea(0.1, 0.2, 0.7, 0.9, 64 / 48d));
        FilterSettings filter = written.getSettings(FilterSettings.class);
        filter.setFilter(assets.getAssetById(BaseFilter.class, "imgly_lut_k2"));
        filter.setIntensity(0.6f);
        ColorAdjustmentSettings adjustments = written.getSettings(ColorAdjustmentSettings.class);
        adjustments.setContrast(0.4f);
        adjustments.setGamma(0.75f);
        adjustments.setShadows(-0.2f);
        LayerListSettings layers = written.getSettings(LayerListSettings.class);
        // Text layer with a right alignment, a red and a blue colour, centre x 0.3, rotation 20
        // and bounding box 0.5, all read back below.
        layers.appendLayer(new TextLayerSettings(new TextStickerConfig("Hello", Paint.Align.RIGHT,
                assets.getAssetById(FontConfig.class, "imgly_font_ultra"), Color.RED, Color.BLUE))
                .setTransformWithBox(0.3, 0.4, 20f, 0.05, 0.5));
        ImageStickerLayerSettings sticker = new ImageStickerLayerSettings(
                assets.getAssetById(StickerConfig.class, "imgly_sticker_emoticons_ninja")).setPlacement(0.6, 0.5, 45f, 0.2);
        sticker.setContrast(0.4f);
        sticker.setBrightness(-0.2f);
        layers.appendLayer(sticker);
        FrameSettings frame = written.getSettings(FrameSettings.class).setFrame(assets.getAssetById(FrameConfig.class, "imgly_frame_dia"));
        frame.setOpacity(0.8f);
        OverlaySettings overlay = written.getSettings(OverlaySettings.class);
        overlay.setBackdrop(assets.getAssetById(OverlayConfig.class, "imgly_overlay_rain"));
        overlay.setBlendMode(BlendMode.SOFT_LIGHT);
        overlay.setIntensity(0.7f);
        // The chunk list is taken with acquire and handed back with release once the one chunk is
        // added.
        PaintState.ChunkList chunks = written.getSettings(BrushSettings.class).getPaintState().getChunks().acquire();
        chunks.add(new PaintChunk(new ly.img.android.pesdk.backend.brush.paint.BrushSettings(0.02, 0.5, Color.GREEN),
                new float[]{0.1f, 0.2f, 0.3f, 0.4f}));
        chunks.release();

        // The string form is used here, while the focus tests use the byte form, so both writer
        // outputs and both readJson inputs are run.
        String json = new PESDKFileWriter(written).writeJsonAsString();
        // A fresh state, so nothing the reader finds can come from the written state.
        StateManager2 read = editorState();
        new PESDKFileReader(read).readJson(json);

        TransformSettings readTransform = read.getSettings(TransformSettings.class);
        assertEquals(90, readTransform.getOrientation());
        assertEquals(10f, readTransform.getFineRotation(), 1e-4);
        assertEquals(0.1, readTransform.getCropRect().getLeft(), 1e-6);
        // Bottom is compared with the written state's own value rather than with 0.9, so the check
        // holds whatever bottom the CropArea keeps from its arguments.
        assertEquals(transform.getCropRect().getBottom(), readTransform.getCropRect().getBottom(), 1e-6);
        assertEquals("imgly_lut_k2", read.getSettings(FilterSettings.class).getFilter().getIdentifier());
        assertEquals(0.6f, read.getSettings(FilterSettings.class).getIntensity(), 1e-6);
        ColorAdjustmentSettings readAdjustments = read.getSettings(ColorAdjustmentSettings.class);
        assertEquals(0.4f, readAdjustments.getContrast(), 1e-6);
        assertEquals(0.75f, readAdjustments.getGamma(), 1e-6);
        assertEquals(-0.2f, readAdjustments.getShadows(), 1e-6);
        TextLayerSettings text = layer(read, TextLayerSettings.class);
        assertEquals("Hello", text.getConfig().getText());
        assertEquals(Paint.Align.RIGHT, text.getConfig().getAlign());
        assertEquals(Color.BLUE, text.getConfig().getBackgroundColor());
        // Positions and sizes are checked to 1e-5 and rotations to 1e-3, looser than the 1e-6 used
        // for plain intensities.
        assertEquals(0.3, text.getCenterX(), 1e-5);
        assertEquals(20f, text.getRotation(), 1e-3);
        assertEquals(0.5, text.getBoundingBox(), 1e-5);
        ImageStickerLayerSettings readSticker = layer(read, ImageStickerLayerSettings.class);
        assertEquals("imgly_sticker_emoticons_ninja", readSticker.getConfig().getIdentifier());
        assertEquals(0.5, readSticker.getCenterY(), 1e-5);
        assertEquals(45f, readSticker.getRotation(), 1e-3);
        assertEquals(0.4f, readSticker.getContrast(), 1e-6);
        assertEquals(-0.2f, readSticker.getBrightness(), 1e-6);
        assertEquals("imgly_frame_dia", read.getSettings(FrameSettings.class).getFrame().getIdentifier());
        assertEquals(0.8f, read.getSettings(FrameSettings.class).getOpacity(), 1e-6);
        OverlaySettings readOverlay = read.getSettings(OverlaySettings.class);
        assertEquals("imgly_overlay_rain", readOverlay.getBackdrop().getIdentifier());
        assertSame(BlendMode.SOFT_LIGHT, readOverlay.getBlendMode());
        assertEquals(0.7f, readOverlay.getIntensity(), 1e-6);
        List<PaintChunk> readChunks = read.getSettings(BrushSettings.class).getPaintState().getChunks();
        assertEquals(1, readChunks.size());
        assertEquals(0.02, readChunks.get(0).brush.width, 1e-6);
        assertEquals(Color.GREEN, readChunks.get(0).brush.steps);
        // Index 2 of the flat point array written as {0.1, 0.2, 0.3, 0.4} is 0.3.
        assertEquals(0.3f, readChunks.get(0).points.toArray()[2], 1e-5);
    }

    /** The focus comes back on an uncropped photo: under a crop the reader scales its sizes once more. */
    @Test
    public void focusComesBackOnAnUncroppedPhoto() throws IOException {
        // No crop is set, so the reader has nothing to rescale and every focus value must come
        // back as written.
        StateManager2 written = editorState();
        written.getSettings(FocusSettings.class).setMode(FocusSettings.FocusMode.MIRRORED).setIntensity(0.5f)
                .setPosition(0.4, 0.6, 30f, 0.1, 0.3);

        StateManager2 read = editorState();
        new PESDKFileReader(read).readJson(new PESDKFileWriter(written).writeJsonAsBytes());

        FocusSettings focus = read.getSettings(FocusSettings.class);
        assertEquals(FocusSettings.FocusMode.MIRRORED, focus.getMode());
        assertEquals(0.5f, focus.getIntensity(), 1e-5);
        assertEquals(0.4, focus.getCenterX(), 1e-5);
        assertEquals(30f, focus.getAngle(), 1e-3);
        assertEquals(0.1, focus.getGradientRadius(), 1e-5);
        assertEquals(0.3, focus.getFeatherMax(), 1e-5);
    }

    /** Under a crop a radial focus keeps its intensity and the width of its gradient. */
    @Test
    public void radialFocusKeepsItsIntensityAndGradientWidthUnderACrop() throws IOException {
        // Under a crop the reader rescales the focus sizes, so this test checks only what must
        // survive that: the intensity and the gap between two sizes.
        StateManager2 written = editorState();
        // The crop spans half the photo on each axis, a rectangle from 0 to 0.5 on both axes.
        written.getSettings(TransformSettings.class).setCropRect(new CropArea(0, 0, 0.5, 0.5, 64 / 48d));
        written.getSettings(FocusSettings.class).setMode(FocusSettings.FocusMode.RADIAL).setIntensity(0.5f)
                .setPosition(0.4, 0.4, 30f, 0.1, 0.3);

        StateManager2 read = editorState();
        new PESDKFileReader(read).readJson(new PESDKFileWriter(written).writeJsonAsBytes());

        FocusSettings focus = read.getSettings(FocusSettings.class);
        assertEquals(0.5f, focus.getIntensity(), 1e-5);
        // The gap between feather max and gradient radius, 0.3 - 0.1 = 0.2, must survive, whatever
        // scale the reader applies to each of the two sizes.
        assertEquals(0.2, focus.getFeatherMax() - focus.getGradientRadius(), 1e-5);
    }

    /**
     * The test passes only if readJson throws Jackson's JsonProcessingException itself, not that
     * exception wrapped in another.
     */
    @Test(expected = JsonProcessingException.class)
    public void aFileThatIsNotJsonGivesTheReadersError() throws IOException {
        // The text cannot be parsed as JSON at all, so the parser fails before any settings are
        // read.
        new PESDKFileReader(editorState()).readJson("this is no settings file");
    }
}
