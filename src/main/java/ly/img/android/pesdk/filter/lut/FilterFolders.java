/*
 * Builds the item list for the filter panel: one top-level FilterItem for no filter, then seven
 * FolderItems that group sixty-nine filter entries by category. Each FilterItem pairs an
 * identifier string with a label string resource id from ResourceIds. Each FolderItem takes a
 * folder label resource id, an ImageSource made from a category drawable id, and the working list
 * as it stands at that moment. One working list is filled, passed to a FolderItem and cleared
 * before the next group is filled, so the groups must be built strictly one after another. The
 * class is abstract, holds no state, and offers only this static method.
 */
package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.ui.utils.NamedItemList;

/**
 * A list of filters and filter folders for the filter panel.
 */
public abstract class FilterFolders {

    /**
     * Builds the "none" filter item followed by one folder per filter category.
     *
     * @return the list of items
     */
    public static NamedItemList<PanelItem> buildFilterFolders() {
        // Outer list returned to the caller. It receives the none item and then one FolderItem per
        // category, eight items in total.
        NamedItemList<PanelItem> folders = new NamedItemList<>();
        // Scratch list reused for every category. It is never returned itself and is only passed
        // to each FolderItem constructor before being cleared.
        NamedItemList<PanelItem> filterList = new NamedItemList<>();

        // None option
        folders.addItem(new FilterItem("imgly_filter_none", ResourceIds.StringIds
                .pesdk_filter_asset_none));

        // Duotone group, eight entries. The first argument is the identifier and the second is the
        // label resource id. Label names need not mirror identifiers; for example, imgly_lut_clam
        // is paired with pesdk_filter_asset_glam further down.
        filterList.addItem(new FilterItem("imgly_duotone_desert",
                ResourceIds.StringIds.pesdk_filter_asset_duotoneDesert));
        filterList.addItem(new FilterItem("imgly_duotone_peach",
                ResourceIds.StringIds.pesdk_filter_asset_duotonePeach));
        filterList.addItem(new FilterItem("imgly_duotone_clash",
                ResourceIds.StringIds.pesdk_filter_asset_duotoneClash));
        filterList.addItem(new FilterItem("imgly_duotone_plum",
                ResourceIds.StringIds.pesdk_filter_asset_duotonePlum));
        filterList.addItem(new FilterItem("imgly_duotone_breezy",
                ResourceIds.StringIds.pesdk_filter_asset_duotoneBreezy));
        filterList.addItem(new FilterItem("imgly_duotone_deepblue",
                ResourceIds.StringIds.pesdk_filter_asset_duotoneDeepBlue));
        filterList.addItem(new FilterItem("imgly_duotone_frog",
                ResourceIds.StringIds.pesdk_filter_asset_duotoneFrog));
        filterList.addItem(new FilterItem("imgly_duotone_sunset",
                ResourceIds.StringIds.pesdk_filter_asset_duotoneSunset));

        // The folder is built while the scratch list holds exactly the eight duotone entries. Its
        // label and icon drawable both come from ResourceIds.
        folders.addItem(new FolderItem(ResourceIds.StringIds.pesdk_filter_folder_duotone,
                ImageSource.create(ResourceIds.DrawableIds.pesdk_filter_category_duotone), filterList));

        // Empties the scratch list so the next group starts from zero entries. Without this, each
        // later FolderItem would be passed a list that still holds the earlier groups' entries.
        filterList.clear();

        // Seven entries for the black and white folder. These identifiers use the imgly_lut_
        // prefix instead of the imgly_duotone_ prefix of the previous group.
        filterList.addItem(new FilterItem("imgly_lut_ad1920",
                ResourceIds.StringIds.pesdk_filter_asset_ad1920));
        filterList.addItem(new FilterItem("imgly_lut_bw",
                ResourceIds.StringIds.pesdk_filter_asset_bw));
        filterList.addItem(new FilterItem("imgly_lut_x400",
                ResourceIds.StringIds.pesdk_filter_asset_x400));
        filterList.addItem(new FilterItem("imgly_lut_litho",
                ResourceIds.StringIds.pesdk_filter_asset_litho));
        filterList.addItem(new FilterItem("imgly_lut_sepiahigh",
                ResourceIds.StringIds.pesdk_filter_asset_sepiaHigh));
        filterList.addItem(new FilterItem("imgly_lut_plate",
                ResourceIds.StringIds.pesdk_filter_asset_plate));
        filterList.addItem(new FilterItem("imgly_lut_sin",
                ResourceIds.StringIds.pesdk_filter_asset_sin));

        // The label and icon come from the b_and_w string id and the b_w drawable id, which are
        // two differently spelled resource names for the same category.
        folders.addItem(new FolderItem(ResourceIds.StringIds.pesdk_filter_folder_b_and_w,
                ImageSource.create(ResourceIds.DrawableIds.pesdk_filter_category_b_w), filterList));

        // Every folder built in this method is followed by this same clear, before the next group
        // is filled.
        filterList.clear();

        // Five entries for the vintage folder. They are passed to addItem in the order written
        // here.
        filterList.addItem(new FilterItem("imgly_lut_blues",
                ResourceIds.StringIds.pesdk_filter_asset_blues));
        filterList.addItem(new FilterItem("imgly_lut_front",
                ResourceIds.StringIds.pesdk_filter_asset_front));
        filterList.addItem(new FilterItem("imgly_lut_texas",
                ResourceIds.StringIds.pesdk_filter_asset_texas));
        filterList.addItem(new FilterItem("imgly_lut_celsius",
                ResourceIds.StringIds.pesdk_filter_asset_celsius));
        filterList.addItem(new FilterItem("imgly_lut_cool",
                ResourceIds.StringIds.pesdk_filter_asset_cool));

        folders.addItem(new FolderItem(ResourceIds.StringIds.pesdk_filter_folder_vintage,
                ImageSource.create(ResourceIds.DrawableIds.pesdk_filter_category_vintage), filterList));

        filterList.clear();

        // Six entries for the smooth folder. kdynamic pairs with the dynamic label and pola669
        // with the 669 label, so a label id cannot be worked out from the identifier text.
        filterList.addItem(new FilterItem("imgly_lut_chest",
                ResourceIds.StringIds.pesdk_filter_asset_chest));
        filterList.addItem(new FilterItem("imgly_lut_winter",
                ResourceIds.StringIds.pesdk_filter_asset_winter));
        filterList.addItem(new FilterItem("imgly_lut_kdynamic",
                ResourceIds.StringIds.pesdk_filter_asset_dynamic));
        filterList.addItem(new FilterItem("imgly_lut_fall",
                ResourceIds.StringIds.pesdk_filter_asset_fall));
        filterList.addItem(new FilterItem("imgly_lut_lenin",
                ResourceIds.StringIds.pesdk_filter_asset_lenin));
        filterList.addItem(new FilterItem("imgly_lut_pola669",
                ResourceIds.StringIds.pesdk_filter_asset_669));

        folders.addItem(new FolderItem(ResourceIds.StringIds.pesdk_filter_folder_smooth,
                ImageSource.create(ResourceIds.DrawableIds.pesdk_filter_category_smooth), filterList));

        filterList.clear();

        // Six entries for the cold folder, which gathers the bleached and blue-shadow identifiers.
        filterList.addItem(new FilterItem("imgly_lut_elder",
                ResourceIds.StringIds.pesdk_filter_asset_elder));
        filterList.addItem(new FilterItem("imgly_lut_orchid",
                ResourceIds.StringIds.pesdk_filter_asset_orchid));
        filterList.addItem(new FilterItem("imgly_lut_bleached",
                ResourceIds.StringIds.pesdk_filter_asset_bleached));
        filterList.addItem(new FilterItem("imgly_lut_bleachedblue",
                ResourceIds.StringIds.pesdk_filter_asset_bBlue));
        filterList.addItem(new FilterItem("imgly_lut_breeze",
                ResourceIds.StringIds.pesdk_filter_asset_breeze));
        filterList.addItem(new FilterItem("imgly_lut_blueshadows",
                ResourceIds.StringIds.pesdk_filter_asset_blueShade));

        folders.addItem(new FolderItem(ResourceIds.StringIds.pesdk_filter_folder_cold,
                ImageSource.create(ResourceIds.DrawableIds.pesdk_filter_category_cold), filterList));

        filterList.clear();

        // Five entries for the warm folder. Here eighties maps to the 80s label and nogreen to
        // noGreen.
        filterList.addItem(new FilterItem("imgly_lut_sunset",
                ResourceIds.StringIds.pesdk_filter_asset_sunset));
        filterList.addItem(new FilterItem("imgly_lut_eighties",
                ResourceIds.StringIds.pesdk_filter_asset_80s));
        filterList.addItem(new FilterItem("imgly_lut_evening",
                ResourceIds.StringIds.pesdk_filter_asset_evening));
        filterList.addItem(new FilterItem("imgly_lut_k2",
                ResourceIds.StringIds.pesdk_filter_asset_k2));
        filterList.addItem(new FilterItem("imgly_lut_nogreen",
                ResourceIds.StringIds.pesdk_filter_asset_noGreen));

        folders.addItem(new FolderItem(ResourceIds.StringIds.pesdk_filter_folder_warm,
                ImageSource.create(ResourceIds.DrawableIds.pesdk_filter_category_warm), filterList));

        filterList.clear();

        // The legacy folder holds the remaining thirty-two entries, the largest group. Each of the
        // sixty-nine identifiers appears in exactly one folder: 8 + 7 + 5 + 6 + 6 + 5 + 32 = 69.
        filterList.addItem(new FilterItem("imgly_lut_ancient",
                ResourceIds.StringIds.pesdk_filter_asset_ancient));
        filterList.addItem(new FilterItem("imgly_lut_cottoncandy",
                ResourceIds.StringIds.pesdk_filter_asset_candy));
        filterList.addItem(new FilterItem("imgly_lut_classic",
                ResourceIds.StringIds.pesdk_filter_asset_classic));
        filterList.addItem(new FilterItem("imgly_lut_colorful",
                ResourceIds.StringIds.pesdk_filter_asset_colorful));
        filterList.addItem(new FilterItem("imgly_lut_creamy",
                ResourceIds.StringIds.pesdk_filter_asset_creamy));
        filterList.addItem(new FilterItem("imgly_lut_fixie",
                ResourceIds.StringIds.pesdk_filter_asset_fixie));
        filterList.addItem(new FilterItem("imgly_lut_food",
                ResourceIds.StringIds.pesdk_filter_asset_food));
        filterList.addItem(new FilterItem("imgly_lut_fridge",
                ResourceIds.StringIds.pesdk_filter_asset_fridge));
        filterList.addItem(new FilterItem("imgly_lut_clam",
                ResourceIds.StringIds.pesdk_filter_asset_glam));
        filterList.addItem(new FilterItem("imgly_lut_gobblin",
                ResourceIds.StringIds.pesdk_filter_asset_goblin));
        filterList.addItem(new FilterItem("imgly_lut_highcontrast",
                ResourceIds.StringIds.pesdk_filter_asset_hicon));
        filterList.addItem(new FilterItem("imgly_lut_highcarb",
                ResourceIds.StringIds.pesdk_filter_asset_carb));
        filterList.addItem(new FilterItem("imgly_lut_k1",
                ResourceIds.StringIds.pesdk_filter_asset_k1));
        filterList.addItem(new FilterItem("imgly_lut_k6",
                ResourceIds.StringIds.pesdk_filter_asset_k6));
        filterList.addItem(new FilterItem("imgly_lut_keen",
                ResourceIds.StringIds.pesdk_filter_asset_keen));
        filterList.addItem(new FilterItem("imgly_lut_lomo",
                ResourceIds.StringIds.pesdk_filter_asset_lomo));
        filterList.addItem(new FilterItem("imgly_lut_lomo100",
                ResourceIds.StringIds.pesdk_filter_asset_lomo100));
        filterList.addItem(new FilterItem("imgly_lut_lucid",
                ResourceIds.StringIds.pesdk_filter_asset_lucid));
        filterList.addItem(new FilterItem("imgly_lut_mellow",
                ResourceIds.StringIds.pesdk_filter_asset_mellow));
        filterList.addItem(new FilterItem("imgly_lut_neat",
                ResourceIds.StringIds.pesdk_filter_asset_neat));
        filterList.addItem(new FilterItem("imgly_lut_pale",
                ResourceIds.StringIds.pesdk_filter_asset_pale));
        filterList.addItem(new FilterItem("imgly_lut_pitched",
                ResourceIds.StringIds.pesdk_filter_asset_pitched));
        filterList.addItem(new FilterItem("imgly_lut_polasx",
                ResourceIds.StringIds.pesdk_filter_asset_sx));
        filterList.addItem(new FilterItem("imgly_lut_pro400",
                ResourceIds.StringIds.pesdk_filter_asset_pro400));
        filterList.addItem(new FilterItem("imgly_lut_quozi",
                ResourceIds.StringIds.pesdk_filter_asset_quozi));
        filterList.addItem(new FilterItem("imgly_lut_settled",
                ResourceIds.StringIds.pesdk_filter_asset_settled));
        filterList.addItem(new FilterItem("imgly_lut_seventies",
                ResourceIds.StringIds.pesdk_filter_asset_70s));
        filterList.addItem(new FilterItem("imgly_lut_soft",
                ResourceIds.StringIds.pesdk_filter_asset_soft));
        filterList.addItem(new FilterItem("imgly_lut_steel",
                ResourceIds.StringIds.pesdk_filter_asset_steel));
        filterList.addItem(new FilterItem("imgly_lut_summer",
                ResourceIds.StringIds.pesdk_filter_asset_summer));
        filterList.addItem(new FilterItem("imgly_lut_tender",
                ResourceIds.StringIds.pesdk_filter_asset_tender));
        filterList.addItem(new FilterItem("imgly_lut_twilight",
                ResourceIds.StringIds.pesdk_filter_asset_twilight));

        // Last folder. It is built from the thirty-two legacy entries before the final clear.
        folders.addItem(new FolderItem(ResourceIds.StringIds.pesdk_filter_folder_legacy,
                ImageSource.create(ResourceIds.DrawableIds.pesdk_filter_category_legacy), filterList));

        // Final clear, matching the pattern after each earlier folder. The scratch list is not
        // used again before the method returns.
        filterList.clear();

        // A new outer list is built on every call and nothing is cached, so each call creates new
        // FilterItem and FolderItem objects.
        return folders;
    }
}
