package ly.img.android.pesdk.assets.frame;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.FrameLayoutMode;
import ly.img.android.pesdk.backend.frame.FramePart;
import ly.img.android.pesdk.backend.frame.FrameTileMode;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.assets.AssetList;

/**
 * Registry for {@link FrameConfig}s.
 */
public final class FrameAssetRegistry {

    /**
     * Appends the built-in frame assets to the FrameConfig list held by the AssetConfig from
     * settingsProvider. Nothing here checks whether these ids are already in the list, so what a
     * second construction does depends on AssetList.add. The registry keeps no reference to the
     * list or the settings.
     */
    public FrameAssetRegistry(SettingsProvider settingsProvider) {
        AssetConfig settings = settingsProvider.getSettings(AssetConfig.class);
        AssetList<FrameConfig> framePackage = settings.getAssetList(FrameConfig.class);

        // NONE
        framePackage.add(FrameConfig.NONE);

        // Entries are added in this order: NONE first, then dia, art decor, black passepartout and
        // wood passepartout. The frame.FrameConfig arguments are the layout mode followed by the top,
        // left, right and bottom parts. The top and bottom parts carry only their edge image and a
        // tile mode. The four corner images are carried by the left and right parts, as the first
        // and last image on either side of the middle edge. Only this frame uses HorizontalInside
        // and 0.075f as the last FrameConfig argument; the other three use VerticalInside and 0.1f.
        framePackage.add(new FrameConfig("imgly_frame_dia", new ly.img.android.pesdk.backend.frame.FrameConfig(
                FrameLayoutMode.HorizontalInside,

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_dia_top),
                        FrameTileMode.Repeat
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_dia_top_left),
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_dia_left),
                        FrameTileMode.Stretch,
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_dia_bottom_left)
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_dia_top_right),
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_dia_right),
                        FrameTileMode.Stretch,
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_dia_bottom_right)
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_dia_bottom),
                        FrameTileMode.Repeat
                )
        ), 0.075f));

        // This frame has the same part layout as dia. It differs only in its drawables, its layout
        // mode and its final 0.1f argument.
        framePackage.add(new FrameConfig("imgly_frame_art_decor", new ly.img.android.pesdk.backend.frame.FrameConfig(
                FrameLayoutMode.VerticalInside,

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_art_decor_top),
                        FrameTileMode.Repeat
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_art_decor_top_left),
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_art_decor_left),
                        FrameTileMode.Stretch,
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_art_decor_bottom_left)
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_art_decor_top_right),
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_art_decor_right),
                        FrameTileMode.Stretch,
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_art_decor_bottom_right)
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_art_decor_bottom),
                        FrameTileMode.Repeat
                )
        ), 0.1f));

        framePackage.add(new FrameConfig("imgly_frame_black_passepartout", new ly.img.android.pesdk.backend.frame.FrameConfig(
                FrameLayoutMode.VerticalInside,

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_black_passepartout_top),
                        FrameTileMode.Repeat
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_black_passepartout_top_left),
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_black_passepartout_left),
                        FrameTileMode.Stretch,
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_black_passepartout_bottom_left)
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_black_passepartout_top_right),
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_black_passepartout_right),
                        FrameTileMode.Stretch,
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_black_passepartout_bottom_right)
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_black_passepartout_bottom),
                        FrameTileMode.Repeat
                )
        ), 0.1f));

        // Unlike the other frames, this one uses Stretch rather than Repeat for the top and bottom
        // edges. The left and right middle edges are Stretch in every frame.
        framePackage.add(new FrameConfig("imgly_frame_wood_passepartout", new ly.img.android.pesdk.backend.frame.FrameConfig(
                FrameLayoutMode.VerticalInside,

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_wood_passepartout_top),
                        FrameTileMode.Stretch
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_wood_passepartout_top_left),
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_wood_passepartout_left),
                        FrameTileMode.Stretch,
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_wood_passepartout_bottom_left)
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_wood_passepartout_top_right),
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_wood_passepartout_right),
                        FrameTileMode.Stretch,
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_wood_passepartout_bottom_right)
                ),

                new FramePart(
                        ImageSource.create(ResourceIds.DrawableIds.imgly_frame_wood_passepartout_bottom),
                        FrameTileMode.Stretch
                )
        ), 0.1f));
    }
}
