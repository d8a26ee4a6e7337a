package ly.img.android.pesdk.backend.model.constant;

import android.annotation.SuppressLint;
import android.os.Environment;

/**
 * Names of directories relative to the top level shared/external storage directory.
 */
@SuppressLint("unused")
public class Directories {
  /**
   * The directory used to store photos and videos from the camera, relative to the top level shared/external storage directory.
   */
  public static final Directory DCIM = new Directory(Environment.DIRECTORY_DCIM);
  /**
   * the directory used to store user downloads, relative to the top level shared/external storage directory.
   */
  public static final Directory DOWNLOADS = new Directory(Environment.DIRECTORY_DOWNLOADS);
  /**
   * The directory used to store  user photos, relative to the top level shared/external storage directory.
   */
  public static final Directory PICTURES = new Directory(Environment.DIRECTORY_PICTURES);
  /**
   * The "Documents" directory, relative to the top level shared/external storage directory.
   */
  public static final CustomDirectory DOCUMENTS = new CustomDirectory("Documents");

  /**
   * Holds a directory name relative to the top level shared/external storage directory. The
   * constructor is package-private, so only this package can create instances.
   */
  public static class Directory {
    public final String path;

    Directory(String dir) {
      this.path = dir;
    }
  }

  /**
   * Marks a directory name that is not taken from an Environment constant, as DOCUMENTS is.
   */
  public static class CustomDirectory extends Directory {
    CustomDirectory(String dir) {
      super(dir);
    }
  }
}
