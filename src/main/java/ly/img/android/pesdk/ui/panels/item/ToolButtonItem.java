package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A tool button of a panel's option list: an option with a mode, a title and an icon.
 */
public class ToolButtonItem extends OptionItem {

    public static final Creator<ToolButtonItem> CREATOR = new Creator<ToolButtonItem>() {
        public ToolButtonItem createFromParcel(Parcel in) {
            return new ToolButtonItem(in);
        }

        public ToolButtonItem[] newArray(int size) {
            return new ToolButtonItem[size];
        }
    };

    public ToolButtonItem(int mode, int title, ImageSource imageSource) {
        super(mode, title, imageSource);
    }

    protected ToolButtonItem(Parcel in) {
        super(in);
    }
}
