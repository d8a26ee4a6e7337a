package ly.img.android.pesdk.backend.frame;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class FramePart implements Parcelable {
    /**
     * Must read in writeToParcel order: tile mode ordinal (-1 for null), then left, center and
     * right image, then alpha.
     */
    protected FramePart(Parcel in) {
        int tmpRepeatMode = in.readInt();
        this.repeatMode = tmpRepeatMode == -1 ? null : FrameTileMode.values()[tmpRepeatMode];
        this.leftImage = in.readParcelable(ImageFrame.class.getClassLoader());
        this.centerImage = in.readParcelable(ImageFrame.class.getClassLoader());
        this.rightImage = in.readParcelable(ImageFrame.class.getClassLoader());
        this.alpha = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.repeatMode == null ? -1 : this.repeatMode.ordinal());
        dest.writeParcelable(this.leftImage, flags);
        dest.writeParcelable(this.centerImage, flags);
        dest.writeParcelable(this.rightImage, flags);
        dest.writeFloat(this.alpha);
    }
    public static final Parcelable.Creator<FramePart> CREATOR = new Parcelable.Creator<FramePart>() {
        @Override
        public FramePart createFromParcel(Parcel source) {
            return new FramePart(source);
        }

        @Override
        public FramePart[] newArray(int size) {
            return new FramePart[size];
        }
    };

    /**
     * No constructor sets alpha, so it stays 0.2 unless it is read from a parcel.
     */
    FrameTileMode repeatMode = FrameTileMode.Repeat;
    float alpha = 0.2f;
    ImageFrame leftImage = null;
    ImageFrame centerImage = null;
    ImageFrame rightImage = null;

    public FramePart() {
    }

    /**
     * Argument order is left, center, mode, right. All three images are wrapped, so the layouts
     * reserve corner areas.
     */
    public FramePart(ImageSource leftImage, ImageSource centerImage, FrameTileMode repeatMode, ImageSource rightImage) {
        this.repeatMode = repeatMode;
        this.leftImage = new ImageFrame(leftImage);
        this.centerImage = new ImageFrame(centerImage);
        this.rightImage = new ImageFrame(rightImage);
    }

    /**
     * Center image only. With null corners, the layouts give the middle strip the full length.
     */
    public FramePart(ImageSource centerImage, FrameTileMode repeatMode) {
        this.repeatMode = repeatMode;
        this.leftImage = null;
        this.centerImage = new ImageFrame(centerImage);
        this.rightImage = null;
    }


}
