/*
 * Keeps a map of EXIF tags to values that can be parceled and later merged into an image:
 * saveWithMetadata reads the source metadata through the subclass's readMetadata, sets each stored
 * attribute on the same ExifReader after that read, and writes to the destination path.
 */
package ly.img.android.pesdk.backend.exif.metadata;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.decoder.Decoder;
import ly.img.android.pesdk.backend.exif.ExifReader;

public abstract class ImageMetadata implements Parcelable
{
	private HashMap<ExifReader.ExifTag, Object> attributes;

	public ImageMetadata() {
		attributes = new HashMap<>();
	}

	protected ImageMetadata(Parcel in)
	{
		// Reads the map in the same form writeToParcel writes it, a single Serializable.
		attributes = (HashMap<ExifReader.ExifTag, Object>) in.readSerializable();
	}

	public void saveWithMetadata(Uri source, String destination) {
		ExifReader ExifReader = new ExifReader();
		try (InputStream is = Decoder.getInputStream(source);
			 InputStream bis = new BufferedInputStream(is)) {

			// Mark the stream so it can be rewound after the metadata was read
			bis.mark(Integer.MAX_VALUE);

			readMetadata(ExifReader, bis);

			bis.reset();

			for(Map.Entry<ExifReader.ExifTag, Object> entry : attributes.entrySet()) {
				ExifReader.setTagValue(entry.getKey(), entry.getValue());
			}

			ExifReader.writeToFile(destination);

		} catch (IOException e) {
			// An IOException is printed and swallowed, so the caller receives no exception or
			// return value indicating the failure.
			e.printStackTrace();
		}
	}

	public void setAttribute(ExifReader.ExifTag key, Object value) {
		attributes.put(key, value);
	}

	protected abstract void readMetadata(ExifReader exifReader, InputStream exrStream) throws IOException;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeSerializable(attributes);
	}
}
