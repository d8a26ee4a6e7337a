/*
 * Extends ImageMetadata and changes only how the source's metadata is read: readMetadata passes
 * the stream to ExifReader.read. CREATOR and the Parcel constructor rebuild an instance through
 * ImageMetadata, which owns the parcel layout.
 */
package ly.img.android.pesdk.backend.exif.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.pesdk.backend.exif.ExifReader;

/**
 * The export options EditorSaveSettings starts with: the source's metadata is copied as read.
 */
public class DefaultExportOptions extends ImageMetadata {
    public static final Parcelable.Creator<DefaultExportOptions> CREATOR = new Parcelable.Creator<DefaultExportOptions>() {
        @Override
        public DefaultExportOptions createFromParcel(Parcel in) {
            return new DefaultExportOptions(in);
        }

        @Override
        public DefaultExportOptions[] newArray(int size) {
            return new DefaultExportOptions[size];
        }
    };

    public DefaultExportOptions() {
        super();
    }

    protected DefaultExportOptions(Parcel in) {
        super(in);
    }

    @Override
    protected void readMetadata(ExifReader exifReader, InputStream exrStream) throws IOException {
        // The 1 has no effect, because ExifReader.read ignores its options and reads every ExifTag
        // that ExifInterface reports.
        exifReader.read(exrStream, 1);
    }
}
