package ly.img.android.pesdk.backend.model.constant;

/**
 * Image file types identified by the signature bytes at the start of a file; null entries match any byte
 */
public enum ImageFileType {
  BMP(0x42, 0x4D),
  PNG(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A),
  JPEG_RAW(0xFF, 0xD8, 0xFF, 0xDB),
  JPEG_JFIF(0xFF, 0xD8, 0xFF, 0xE0),
  JPEG_EXIF(0xFF, 0xD8, 0xFF, 0xE1),
  /**
   * This entry must stay after the other JPEG entries: its three bytes prefix each of theirs, and
   * detect returns the first match.
   */
  JPEG_UNKNOWN(0xFF, 0xD8, 0xFF),
  GIF87a(0x47, 0x49, 0x46, 0x38, 0x37, 0x61),
  GIF89a(0x47, 0x49, 0x46, 0x38, 0x39, 0x61),
  TIFF_BIG_ENDIAN(0x4D, 0x4D, 0x00, 0x2A),
  TIFF_LITTLE_ENDIAN(0x49, 0x49, 0x2A, 0x00),
  WEBP(0x52, 0x49, 0x46, 0x46, null, null, null, null, 0x57, 0x45, 0x42, 0x50),
  XML(0x3C, 0x3F, 0x78, 0x6D, 0x6C, 0x20);

  /**
   * Values above 0x7F are stored as signed bytes (0xFF becomes -1), so they compare equal to the
   * signed bytes read from a file.
   */
  Byte[] signature;

  ImageFileType(Integer... bytes) {
    signature = new Byte[bytes.length];
    int index = 0;
    for (Integer singleByte : bytes) {
      // byteValue keeps the low eight bits, and a null entry marks a position that accepts any
      // byte.
      signature[index++] = singleByte != null ? Byte.valueOf(singleByte.byteValue()) : null;
    }
  }

  /**
   * Detect a ImageFileType for a provided Byte array
   *
   * @param header the bytes to test the file type for
   * @return the ImageFileType that could be identified for the provided bytes or null
   */
  public static ImageFileType detect(byte[] header) {
    for (ImageFileType type : values()) {
      if (type.matchesSignature(header)) {
        return type;
      }
    }

    return null;
  }

  /**
   * Tests whether the signature of this representation matches the provided header
   *
   * @param header the bytes for comparison
   * @return whether the signature matches
   */
  boolean matchesSignature(byte[] header) {
    // A header shorter than the signature never matches, even if all the bytes it has agree.
    if (signature.length > header.length) {
      return false;
    } else {
      for (int i = 0; i < signature.length; i++) {
        // The null check must come first, because comparing with header[i] unboxes signature[i],
        // and unboxing null throws.
        if (signature[i] != null && header[i] != signature[i]) {
          return false; // this byte does not match
        }
      }
      return true; // if we are here the header bytes do not differ, so the headers match
    }
  }
}
