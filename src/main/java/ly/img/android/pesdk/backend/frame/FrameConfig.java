/*
 * Parcelable description of a part-based frame: one layout mode and up to four FramePart sides.
 * FrameRenderer and both layout classes read these through package-private fields. The parcel
 * holds the mode ordinal (or -1 for null), followed by the parts in field order, first to fourth.
 */
package ly.img.android.pesdk.backend.frame;

import android.os.Parcel;
import android.os.Parcelable;

public class FrameConfig implements Parcelable {
    /**
     * Must read in exactly the order writeToParcel writes. A value of -1 becomes a null mode; any
     * other value indexes FrameLayoutMode.values(), so reordering that enum changes which mode is
     * decoded.
     */
    protected FrameConfig(Parcel in) {
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : FrameLayoutMode.values()[tmpMode];
        this.firstPart = in.readParcelable(FramePart.class.getClassLoader());
        this.secondPart = in.readParcelable(FramePart.class.getClassLoader());
        this.thirdPart = in.readParcelable(FramePart.class.getClassLoader());
        this.fourthPart = in.readParcelable(FramePart.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeParcelable(this.firstPart, flags);
        dest.writeParcelable(this.secondPart, flags);
        dest.writeParcelable(this.thirdPart, flags);
        dest.writeParcelable(this.fourthPart, flags);
    }
    public static final Parcelable.Creator<FrameConfig> CREATOR = new Parcelable.Creator<FrameConfig>() {
        @Override
        public FrameConfig createFromParcel(Parcel source) {
            return new FrameConfig(source);
        }

        @Override
        public FrameConfig[] newArray(int size) {
            return new FrameConfig[size];
        }
    };

    FrameLayoutMode mode;
    FramePart firstPart;
    FramePart secondPart;
    FramePart thirdPart;
    FramePart fourthPart;

    /**
     * Parameter order differs from field order: the fourth argument becomes fourthPart and the
     * fifth becomes thirdPart. So new FrameConfig(m, a, b, c, d) sets thirdPart to d and
     * fourthPart to c.
     */
    public FrameConfig(FrameLayoutMode mode, FramePart firstPart, FramePart secondPart, FramePart fourthPart, FramePart thirdPart) {
        this.mode = mode;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.thirdPart = thirdPart;
        this.fourthPart = fourthPart;
    }
}
