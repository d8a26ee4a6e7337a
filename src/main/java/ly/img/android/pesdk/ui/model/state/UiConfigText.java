/*
 * Holds what the text tool offers: a font list, a text colour list and a text background colour
 * list, plus a default font, default colours and an alignment, each picked lazily and cached on
 * first request. Fonts reach fontList through addFonts, and a change listener on that list
 * rebuilds fontItems, the preview list, after each completed change, so the two lists stay in
 * step. Both colour lists are built at construction from one fifteen-colour palette, each led by a
 * pipette entry. The Parcelable half writes the lists and the cached defaults in one fixed order,
 * and the parcel constructor reads them back in that order.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.assets.font.basic.FontOptions;
import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.panels.item.FontPreviewItem;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.util.ObservableList;

/**
 * Config Model for the Text Adjustment
 */
public class UiConfigText extends Settings<UiConfigText.UiConfigTextDirtyState> implements Parcelable {
    /**
     * Define the UiConfigTextDirtyState status
     */
    enum UiConfigTextDirtyState {CONFIG_DIRTY}


    /**
     * Source list for fonts; edits here drive fontItems through fontListListener.
     */
    private NamedItemList<FontItem> fontList = new NamedItemList<>();
    /**
     * Rebuilt from fontList on each change, so items added here directly are dropped at the next
     * fontList change.
     */
    private NamedItemList<FontPreviewItem> fontItems = new NamedItemList<>();
    /**
     * Shared base for both colour lists; it is used only while building defaults and is not
     * written to the parcel.
     */
    private ObservableList<ColorItem> colorPalette = new ObservableList<>();
    private ObservableList<ColorItem> textColorList = new ObservableList<>();
    private ObservableList<ColorItem> textBackgroundColorList = new ObservableList<>();
    /**
     * Null means no default chosen yet; the getter fills it from textColorList on first call.
     */
    private Integer defaultTextColor = null;
    /**
     * Null until getDefaultTextBackgroundColor picks the first non-pipette entry of
     * textBackgroundColorList.
     */
    private Integer defaultTextBackgroundColor = null;
    /**
     * Null until getDefaultFont takes the key of the first font.
     */
    private String defaultFont = null;
    /**
     * Null until getTextAlign falls back to CENTER.
     */
    private Paint.Align textAlign = null;


    /**
     * Constructor of UiConfigText with the default init
     */
    public UiConfigText() {
        super(UiConfigTextDirtyState.class);
        // Field initializers, fontListListener among them, run after super() and before this line,
        // so the listener is already non-null here. It is attached before initDefaults so that the
        // fonts added there already produce preview items.
        this.fontList.addListener(fontListListener);
        initDefaults();
    }

    /**
     * Each completed change clears fontItems and rebuilds it from the whole list instead of
     * patching the changed index. The removing callbacks do nothing because the rebuild waits
     * until removal has finished. Example: inserting one font into a list of three fires
     * onInserted, and fontItems is rebuilt with four previews in list order. The casts rely on
     * this listener being attached only to NamedItemList<FontItem> lists, which both constructors
     * do.
     */
    private final ObservableList.ChangeListener fontListListener = new ObservableList.ChangeListener() {
            @Override
            public void onSet(List list, int index) {
                fontItems.clear();
                convertFonts((NamedItemList<FontItem>) list, fontItems);
            }

            @Override
            public void onInserted(List list, int index) {
                fontItems.clear();
                convertFonts((NamedItemList<FontItem>) list, fontItems);
            }

            @Override
            public void onRemoving(List list, int index) {
            }

            @Override
            public void onRemoved(List list, int index) {
                fontItems.clear();
                convertFonts((NamedItemList<FontItem>) list, fontItems);
            }

            @Override
            public void onRangeInserted(List list, int positionStart, int itemCount) {
                fontItems.clear();
                convertFonts((NamedItemList<FontItem>) list, fontItems);
            }

            @Override
            public void onRangeRemoving(List list, int positionStart, int itemCount) {
            }

            @Override
            public void onRangeRemoved(List list, int positionStart, int itemCount) {
                fontItems.clear();
                convertFonts((NamedItemList<FontItem>) list, fontItems);
            }

            @Override
            public void onContentsReset(List list) {
                fontItems.clear();
                convertFonts((NamedItemList<FontItem>) list, fontItems);
            }
    };

    /**
     * Called only from the public constructor; the parcel constructor skips it and takes every
     * list from the parcel.
     */
    private void initDefaults() {
        // The basic fonts, whose files FontAssets registers under the same ids.
        addFonts(FontOptions.getFonts());

        // Order matters: the first non-pipette entry of a colour list becomes its default colour,
        // so white leads here.
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_whiteColor, new ColorConfig(Color.WHITE)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_grayColor, new ColorConfig(0xFF7D7D7D)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_blackColor, new ColorConfig(Color.BLACK)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_lightBlueColor, new ColorConfig(0xFF66CCFF)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_blueColor, new ColorConfig(0xFF6686FF)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_purpleColor, new ColorConfig(0xFF8666FF)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_orchidColor, new ColorConfig(0xFFBD67E3)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_pinkColor, new ColorConfig(0xFFFF65CB)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_redColor, new ColorConfig(0xFFE75050)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_orangeColor, new ColorConfig(0xFFF28855)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_goldColor, new ColorConfig(0xFFFECC66)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_yellowColor, new ColorConfig(0xFFFFF763)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_oliveColor, new ColorConfig(0xFFCBFF65)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_greenColor, new ColorConfig(0xFF9CEF96)));
        colorPalette.add(new ColorItem(R.string.pesdk_common_title_aquamarinColor, new ColorConfig(0xFF54FFEA)));

        // The pipette entry goes first, and the default-colour getters skip past it to the first
        // real colour.
        textColorList.add(new ColorPipetteItem(R.string.pesdk_common_title_pipettableColor));
        textColorList.addAll(colorPalette);

        textBackgroundColorList.add(new ColorPipetteItem(R.string.pesdk_common_title_pipettableColor));
        // Alpha and RGB are all zero, so fully transparent; placed before the palette, it becomes
        // the default background colour.
        textBackgroundColorList.add(new ColorItem(R.string.pesdk_common_title_transparentColor, new ColorConfig(0x00)));
        textBackgroundColorList.addAll(colorPalette);
    }


    /**
     * Converte font list to text Preview Item list
     *
     * @param fontList     the fontList to convert
     * @param fontPreviews the container to place the converted item in
     * @return the preview container
     */
    private NamedItemList<FontPreviewItem> convertFonts(NamedItemList<FontItem> fontList, NamedItemList<FontPreviewItem> fontPreviews) {
        // Each preview keeps only the font's key and title, in fontList order.
        for (FontItem item : fontList) {
            fontPreviews.addItem(new FontPreviewItem(item.getItemKey(), item.getTitle()));
        }

        return fontPreviews;
    }

    /**
     * Add Fonts to the config
     */
    public UiConfigText addFonts(ArrayList<FontItem> fonts) {
        // addAll fires the list listener, so previews are rebuilt before this returns; returning
        // this allows chained calls.
        this.fontList.addAll(fonts);

        return this;
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    /**
     * Returns the preview items built from the font list
     *
     * @return the list of font previews
     */
    public NamedItemList<FontPreviewItem> getFontPreviewList() {
        return fontItems;
    }

    /**
     * Returns the default font name identifier
     *
     * @return the identifier of the default font
     */
    public String getDefaultFont() {
        // Once cached, the default no longer follows later changes to fontList.
        if (defaultFont != null) {
            return defaultFont;
        }

        // With no fonts and no default set there is nothing to pick, so a RuntimeException is
        // thrown.
        if (fontList.size() <= 0) {
            throw new RuntimeException("The UiConfigText.fontList is empty, please provide at minimum one item or set UiConfigText.setDefaultFont(String id)");
        } else {
            defaultFont = fontList.get(0).getItemKey();
            return defaultFont;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the default text color
     *
     * @return color value
     */
    public int getDefaultTextColor() {
        // The loop stops at the first entry that is not a ColorPipetteItem. With the default list
        // [pipette, white, gray, …] it stops at white and returns Color.WHITE. If every entry is a
        // pipette, the last one is used.
        if (defaultTextColor == null) {
            if (textColorList.size() <= 0) {
                throw new RuntimeException("The UiConfigText.textColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextColor(int color)");
            }

            ColorItem firstItem = null;
            for (ColorItem item : textColorList) {
                firstItem = item;

                if (!(item instanceof ColorPipetteItem)) {
                    break;
                }
            }

            // Cached, so later edits to textColorList do not change the default.
            defaultTextColor = firstItem.getColorModel().getColor();
            return defaultTextColor;
        } else {
            return defaultTextColor;
        }
    }


    public int getDefaultTextBackgroundColor() {
        // Same first-non-pipette rule as the text colour. With the default list [pipette,
        // transparent, white, …] the result is the transparent entry, colour value 0.
        if (defaultTextBackgroundColor == null) {
            if (textBackgroundColorList.size() <= 0) {
                throw new RuntimeException("The UiConfigText.textBackgroundColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextBackgroundColor(int color)");
            }

            ColorItem firstItem = null;
            for (ColorItem item : textBackgroundColorList) {
                firstItem = item;

                if (!(item instanceof ColorPipetteItem)) {
                    break;
                }
            }

            defaultTextBackgroundColor = firstItem.getColorModel().getColor();
            return defaultTextBackgroundColor;
        } else {
            return defaultTextBackgroundColor;
        }
    }

    public Paint.Align getTextAlign() {
        if (textAlign != null) {
            return textAlign;
        }

        // CENTER is used when nothing was set, and it is cached.
        textAlign = Paint.Align.CENTER;
        return textAlign;
    }

    /**
     * Returns the text color list that is available in the text tool Option
     *
     * @return the list of possible text colors
     */
    public ObservableList<ColorItem> getTextColorList() {
        return textColorList;
    }

    public ObservableList<ColorItem> getTextBackgroundColorList() {
        return textBackgroundColorList;
    }

    /**
     * Returns the text fontList
     *
     * @return a list of fonts to choose from
     */
    public NamedItemList<FontItem> getFontList() {
        return fontList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The parcel constructor must read in exactly this order: the two font lists, the two
        // colour lists, then the three defaults. colorPalette and textAlign are not written.
        dest.writeList(fontList);
        dest.writeList(fontItems);
        dest.writeList(textColorList);
        dest.writeList(textBackgroundColorList);
        // writeValue can carry null, so an unchosen default stays unchosen after a round trip.
        dest.writeValue(defaultTextColor);
        dest.writeValue(defaultTextBackgroundColor);
        dest.writeString(defaultFont);
    }

    /**
     * Skips initDefaults, so the lists hold only what was parcelled and colorPalette starts empty.
     */
    protected UiConfigText(Parcel in) {
        super(in);
        fontList = NamedItemList.fromParcel(in, FontItem.class.getClassLoader());
        // The listener is reattached to the new list; fontItems is then replaced by the parcelled
        // previews rather than rebuilt.
        fontList.addListener(fontListListener);
        fontItems = NamedItemList.fromParcel(in, FontPreviewItem.class.getClassLoader());
        textColorList = ObservableList.readFromParcel(in, ColorItem.class.getClassLoader());
        textBackgroundColorList = ObservableList.readFromParcel(in, ColorItem.class.getClassLoader());

        defaultTextColor = (Integer) in.readValue(Integer.class.getClassLoader());
        defaultTextBackgroundColor = (Integer) in.readValue(Integer.class.getClassLoader());
        defaultFont = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<UiConfigText> CREATOR = new Parcelable.Creator<UiConfigText>() {
        @Override
        public UiConfigText createFromParcel(Parcel in) {return new UiConfigText(in);}

        @Override
        public UiConfigText[] newArray(int size) {return new UiConfigText[size];}
    };
}
