package ly.img.android.pesdk.backend.model.rect;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A crop as fractions of the image rect: (0, 0, 1, 1) is the whole image. It also keeps the
 * image ratio (width / height) it was made for.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CropArea implements Parcelable {

  private double left;
  private double top;
  private double right;
  private double bottom;
  private double ratio;

  public CropArea(double left, double top, double right, double bottom, double ratio) {
    set(left, top, right, bottom);
    this.ratio = ratio;
  }

  protected CropArea(Parcel in) {
    this(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
  }

  public static final Creator<CropArea> CREATOR = new Creator<CropArea>() {
    @Override
    public CropArea createFromParcel(Parcel in) {
      return new CropArea(in);
    }

    @Override
    public CropArea[] newArray(int size) {
      return new CropArea[size];
    }
  };

  /**
   * The part of a source of the given size that fills a target of the given size, centred.
   */
  public static CropArea centerCrop(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
    double sourceRatio = sourceWidth / (double) sourceHeight;
    double targetRatio = targetWidth / (double) targetHeight;
    if (sourceRatio > targetRatio) {
      double width = targetRatio / sourceRatio;
      return new CropArea((1 - width) / 2, 0, (1 + width) / 2, 1, sourceRatio);
    } else {
      double height = sourceRatio / targetRatio;
      return new CropArea(0, (1 - height) / 2, 1, (1 + height) / 2, sourceRatio);
    }
  }

  public void set(double left, double top, double right, double bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /** Sets the crop to the part of bounds that rect covers. */
  public void setFromRect(Rect bounds, RectF rect) {
    double width = bounds.width();
    double height = bounds.height();
    set((rect.left - bounds.left) / width,
        (rect.top - bounds.top) / height,
        (rect.right - bounds.left) / width,
        (rect.bottom - bounds.top) / height);
  }

  /** Sets rect to the part of bounds that this crop covers. */
  public MultiRect applyTo(MultiRect rect, Rect bounds) {
    double width = bounds.width();
    double height = bounds.height();
    rect.set((float) (bounds.left + left * width),
        (float) (bounds.top + top * height),
        (float) (bounds.left + right * width),
        (float) (bounds.top + bottom * height));
    return rect;
  }

  /**
   * The rect (from the pool) that the whole source takes when its crop is laid onto target.
   */
  public MultiRect mapRect(Rect target) {
    double fullWidth = target.width() / getWidth();
    double fullHeight = target.height() / getHeight();
    double fullLeft = target.left - left * fullWidth;
    double fullTop = target.top - top * fullHeight;
    return MultiRect.obtainAt((float) fullLeft, (float) fullTop, (float) (fullLeft + fullWidth), (float) (fullTop + fullHeight));
  }

  public boolean isEqual(double left, double top, double right, double bottom) {
    return this.left == left && this.top == top && this.right == right && this.bottom == bottom;
  }

  public boolean isEqualTo(Object other) {
    if (!(other instanceof CropArea)) {
      return false;
    }
    CropArea crop = (CropArea) other;
    return isEqual(crop.left, crop.top, crop.right, crop.bottom);
  }

  public double getLeft() {
    return left;
  }

  public double getTop() {
    return top;
  }

  public double getRight() {
    return right;
  }

  public double getBottom() {
    return bottom;
  }

  public double getWidth() {
    return right - left;
  }

  public double getHeight() {
    return bottom - top;
  }

  public double getRelativeWidth() {
    return getWidth();
  }

  public double getRelativeHeight() {
    return getHeight();
  }

  public double getCenterX() {
    return (left + right) / 2;
  }

  public double getCenterY() {
    return (top + bottom) / 2;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(left);
    dest.writeDouble(top);
    dest.writeDouble(right);
    dest.writeDouble(bottom);
    dest.writeDouble(ratio);
  }
}
