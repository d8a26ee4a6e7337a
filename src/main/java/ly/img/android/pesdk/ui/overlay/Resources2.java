/*
 * Groups int identifiers into nested holder classes for strings, layouts and view ids.
 * OverlayToolRegistrar reads one of them, pesdk_overlay_title_name, and passes it to a
 * LabelOption. Most fields get their value where they are declared, which makes them constant
 * variables. The rest are blank finals assigned in the static initializer of their nested class,
 * so reading one makes that class initialize first and the value is read from the field at run
 * time.
 */
package ly.img.android.pesdk.ui.overlay;

/**
 * The class is final and has only static nested holders, so nothing in it needs an instance.
 */
public final class Resources2 {
  /**
   * String identifiers. Every pesdk_overlay_* field except pesdk_overlay_asset_none is left blank
   * here and assigned in the static block below.
   */
  public static final class StringResources {
    /**
     * Because it is declared with an initializer, this is a constant variable and may appear in
     * switch case labels and other constant expressions.
     */
    public static final int app_name = 2131558473;
    public static final int imgly_pesdk_license_path = 2131558475;
    public static final int imgly_pesdk_module_package = 2131558476;
    public static final int PACKAGE__ly_img_android = 2131558401;
    public static final int PACKAGE__ly_img_android_pesdk_backend_overlay = 2131558416;
    public static final int PACKAGE__ly_img_android_pesdk_ui = 2131558421;
    public static final int PACKAGE__ly_img_android_pesdk_ui_overlay = 2131558429;
    public static final int pesdk_adjustments_title_name = 2131558569;
    public static final int pesdk_brush_title_name = 2131558577;
    public static final int pesdk_common_button_flipH = 2131558583;
    public static final int pesdk_common_button_flipV = 2131558584;
    public static final int pesdk_common_button_redo = 2131558585;
    public static final int pesdk_common_button_undo = 2131558586;
    public static final int pesdk_common_title_aquamarinColor = 2131558587;
    public static final int pesdk_common_title_blackColor = 2131558588;
    public static final int pesdk_common_title_blueColor = 2131558589;
    public static final int pesdk_common_title_colorPicker = 2131558590;
    public static final int pesdk_common_title_goldColor = 2131558591;
    public static final int pesdk_common_title_grayColor = 2131558592;
    public static final int pesdk_common_title_greenColor = 2131558593;
    public static final int pesdk_common_title_lightBlueColor = 2131558594;
    public static final int pesdk_common_title_oliveColor = 2131558595;
    public static final int pesdk_common_title_orangeColor = 2131558596;
    public static final int pesdk_common_title_orchidColor = 2131558597;
    public static final int pesdk_common_title_pinkColor = 2131558598;
    public static final int pesdk_common_title_pipettableColor = 2131558599;
    public static final int pesdk_common_title_purpleColor = 2131558600;
    public static final int pesdk_common_title_redColor = 2131558601;
    public static final int pesdk_common_title_transparentColor = 2131558602;
    public static final int pesdk_common_title_whiteColor = 2131558603;
    public static final int pesdk_common_title_yellowColor = 2131558604;
    public static final int pesdk_editor_accept = 2131558605;
    public static final int pesdk_editor_button_closeEditorAlertCancelation = 2131558606;
    public static final int pesdk_editor_button_closeEditorAlertConfirmation = 2131558607;
    public static final int pesdk_editor_cancel = 2131558608;
    public static final int pesdk_editor_save = 2131558609;
    public static final int pesdk_editor_text_closeEditorAlert = 2131558610;
    public static final int pesdk_editor_text_exportProgress = 2131558611;
    public static final int pesdk_editor_text_exportProgressUnknown = 2131558612;
    public static final int pesdk_editor_title_closeEditorAlert = 2131558613;
    public static final int pesdk_editor_title_mainMenu = 2131558614;
    public static final int pesdk_editor_title_name = 2131558615;
    public static final int pesdk_filter_title_name = 2131558695;
    public static final int pesdk_focus_title_name = 2131558701;
    public static final int pesdk_frame_title_name = 2131558711;
    /**
     * As a blank final, this needs exactly one assignment in the static block below, and it cannot
     * be used as a switch case label.
     */
    public static final int pesdk_overlay_asset_golden;
    public static final int pesdk_overlay_asset_lightleak1;
    public static final int pesdk_overlay_asset_mosaic;
    /**
     * Unlike its overlay neighbours, this field has an initializer, so it stays a constant
     * variable.
     */
    public static final int pesdk_overlay_asset_none = 2131558717;
    public static final int pesdk_overlay_asset_paper;
    public static final int pesdk_overlay_asset_rain;
    public static final int pesdk_overlay_asset_vintage;
    public static final int pesdk_overlay_button_blendModeColorBurn;
    public static final int pesdk_overlay_button_blendModeDarken;
    public static final int pesdk_overlay_button_blendModeHardLight;
    public static final int pesdk_overlay_button_blendModeLighten;
    public static final int pesdk_overlay_button_blendModeMultiply;
    public static final int pesdk_overlay_button_blendModeNormal;
    public static final int pesdk_overlay_button_blendModeOverlay;
    public static final int pesdk_overlay_button_blendModeScreen;
    public static final int pesdk_overlay_button_blendModeSoftLight;
    public static final int pesdk_overlay_text_intensityValue;
    /**
     * OverlayToolRegistrar's static block reads this field when it registers the overlay label,
     * and that read forces StringResources to initialize first.
     */
    public static final int pesdk_overlay_title_name;
    public static final int pesdk_sticker_title_name = 2131558745;
    public static final int pesdk_textDesign_title_name = 2131558771;
    public static final int pesdk_text_title_name = 2131558787;
    public static final int pesdk_transform_title_name = 2131558793;
    public static final int status_bar_notification_info_overflow = 2131558803;

    static {
      // Assigns each blank field of StringResources exactly once. A blank field declared above
      // without a line here fails to compile, and so does a second assignment to the same field.
      pesdk_overlay_asset_golden = 2131558714;
      pesdk_overlay_asset_lightleak1 = 2131558715;
      pesdk_overlay_asset_mosaic = 2131558716;
      pesdk_overlay_asset_paper = 2131558718;
      pesdk_overlay_asset_rain = 2131558719;
      pesdk_overlay_asset_vintage = 2131558720;
      pesdk_overlay_button_blendModeColorBurn = 2131558721;
      pesdk_overlay_button_blendModeDarken = 2131558722;
      pesdk_overlay_button_blendModeHardLight = 2131558723;
      pesdk_overlay_button_blendModeLighten = 2131558724;
      pesdk_overlay_button_blendModeMultiply = 2131558725;
      pesdk_overlay_button_blendModeNormal = 2131558726;
      pesdk_overlay_button_blendModeOverlay = 2131558727;
      pesdk_overlay_button_blendModeScreen = 2131558728;
      pesdk_overlay_button_blendModeSoftLight = 2131558729;
      pesdk_overlay_text_intensityValue = 2131558730;
      pesdk_overlay_title_name = 2131558731;
    }
  }

  /**
   * Layout identifiers. Only the blend mode item, the overlay item and the overlay panel layout
   * are blank finals.
   */
  public static final class LayoutResources {
    /**
     * Initialized at its declaration, so this is a constant expression usable anywhere one is
     * required.
     */
    public static final int imgly_activity_photo_editor = 2131361822;
    public static final int imgly_list_item_blend_mode;
    public static final int imgly_list_item_color = 2131361825;
    public static final int imgly_list_item_color_pipette = 2131361826;
    public static final int imgly_list_item_devider = 2131361829;
    public static final int imgly_list_item_folder = 2131361832;
    public static final int imgly_list_item_option = 2131361837;
    public static final int imgly_list_item_overlay;
    public static final int imgly_list_item_quick_option = 2131361839;
    public static final int imgly_list_item_space = 2131361840;
    public static final int imgly_list_item_tool = 2131361844;
    public static final int imgly_option_list = 2131361845;
    public static final int imgly_panel_tool_color = 2131361848;
    public static final int imgly_panel_tool_menu = 2131361854;
    public static final int imgly_panel_tool_overlay;
    public static final int imgly_popup_activity_spinner = 2131361863;
    public static final int imgly_popup_confirm_dialog = 2131361865;
    public static final int imgly_widget_actionbar = 2131361866;
    public static final int imgly_widget_actionbar_title = 2131361867;
    public static final int imgly_widget_color_picker = 2131361868;
    public static final int imgly_widget_slider = 2131361869;
    public static final int notification_action = 2131361870;
    public static final int notification_action_tombstone = 2131361871;
    public static final int notification_template_custom_big = 2131361878;
    public static final int notification_template_icon_group = 2131361879;
    public static final int notification_template_part_chronometer = 2131361883;
    public static final int notification_template_part_time = 2131361884;

    static {
      // Runs once, on the first active use of LayoutResources, before outside code can read any of
      // these three fields.
      imgly_list_item_blend_mode = 2131361824;
      imgly_list_item_overlay = 2131361838;
      imgly_panel_tool_overlay = 2131361855;
    }
  }

  /**
   * View id identifiers. Ten of them are blank finals, filled in by the static block below.
   */
  public static final class IdResources {
    public static final int acceptButton = 2131230727;
    public static final int actionBarTitleBox = 2131230729;
    public static final int action_container = 2131230737;
    public static final int action_divider = 2131230739;
    public static final int action_image = 2131230740;
    public static final int action_text = 2131230746;
    public static final int actions = 2131230747;
    public static final int agreeButton = 2131230751;
    public static final int async = 2131230756;
    public static final int blocking = 2131230760;
    public static final int bottom = 2131230762;
    public static final int cancelButton = 2131230771;
    public static final int chronometer = 2131230778;
    public static final int colorPicker = 2131230782;
    public static final int colorView = 2131230783;
    public static final int color_picker_alpha = 2131230784;
    public static final int color_picker_hue = 2131230785;
    public static final int color_picker_select = 2131230786;
    public static final int confirmCancelDialogId = 2131230787;
    /**
     * Because it is a blank final, code elsewhere reads this value from the field at run time
     * rather than as a fixed constant.
     */
    public static final int contentHolder;
    public static final int disagreeButton = 2131230799;
    public static final int draggerThumb = 2131230800;
    public static final int editorImageView = 2131230802;
    public static final int editorTitle = 2131230803;
    public static final int end = 2131230804;
    public static final int forever = 2131230819;
    public static final int glGroundView = 2131230821;
    public static final int icon = 2131230829;
    public static final int icon_group = 2131230830;
    public static final int image;
    public static final int imglyActionBar = 2131230833;
    public static final int info = 2131230834;
    public static final int italic = 2131230837;
    public static final int itemOptionIcon = 2131230838;
    public static final int item_touch_helper_previous_elevation = 2131230839;
    public static final int label;
    public static final int left = 2131230841;
    public static final int line1 = 2131230842;
    public static final int line3 = 2131230843;
    public static final int modeBar;
    public static final int modesList;
    public static final int none = 2131230853;
    public static final int normal = 2131230854;
    public static final int notificationBackground = 2131230855;
    public static final int notification_background = 2131230856;
    public static final int notification_main_column = 2131230857;
    public static final int notification_main_column_container = 2131230858;
    public static final int optionBar = 2131230860;
    public static final int optionList;
    public static final int progress = 2131230866;
    public static final int progressBar = 2131230867;
    public static final int progressView = 2131230868;
    public static final int quickOptionList = 2131230871;
    public static final int right = 2131230873;
    public static final int right_icon = 2131230874;
    public static final int right_side = 2131230875;
    public static final int rootView = 2131230876;
    public static final int seekBar;
    public static final int seekBarContainer = 2131230893;
    public static final int seekBarSlider = 2131230894;
    public static final int selected_overlay;
    public static final int selected_shuffle;
    public static final int spacer = 2131230906;
    public static final int start = 2131230914;
    public static final int tag_transition_group = 2131230921;
    public static final int text = 2131230924;
    public static final int text2 = 2131230925;
    public static final int time = 2131230929;
    public static final int title = 2131230930;
    public static final int toolPanelContainer = 2131230933;
    public static final int top = 2131230934;
    public static final int value;

    static {
      // Assigns the ten blank ids. Each assignment must match a declaration above and happen
      // exactly once, though the order may differ.
      contentHolder = 2131230789;
      image = 2131230832;
      label = 2131230840;
      modeBar = 2131230849;
      modesList = 2131230850;
      optionList = 2131230861;
      seekBar = 2131230892;
      selected_overlay = 2131230896;
      selected_shuffle = 2131230897;
      value = 2131230939;
    }
  }
}
