/*
 * Immutable brush parameters (width, flow, spacing and a step count) that can travel through an
 * Android Parcel and be compared by value. The public constructor clamps the width and derives the
 * spacing from it. The Parcel constructor restores all four fields exactly as writeToParcel wrote
 * them.
 */
package ly.img.android.pesdk.backend.brush.paint;

import android.os.Parcel;
import android.os.Parcelable;

public class BrushSettings implements Parcelable {

    public final  double width;
    public final  double flow;
    public final  double spacing;
    public final  int    steps;

    public static final Creator<BrushSettings> CREATOR = new Creator<BrushSettings>() {
        @Override
        public BrushSettings createFromParcel(Parcel in) {
            return new BrushSettings(in);
        }

        @Override
        public BrushSettings[] newArray(int size) {
            return new BrushSettings[size];
        }
    };

    protected BrushSettings(Parcel in) {
        // Read order must match writeToParcel (width, flow, spacing, steps), or the fields get
        // each other's values.
        width = in.readDouble();
        flow = in.readDouble();
        spacing = in.readDouble();
        steps = in.readInt();
    }

    public BrushSettings(double width, double flow, int steps) {
        this.steps = steps;
        // Width is floored at 0.00001, so a width of 0 or -5 is stored as 0.00001.
        this.width = width < 0.00001 ? 0.00001 : width;
        this.flow = flow;
        // Spacing uses the width argument before the clamp above: width 20 gives spacing 2.0,
        // while width 0 or -5 gives the floor 0.000001.
        this.spacing = Math.max(width / 10.0, 0.000001);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(width);
        dest.writeDouble(flow);
        dest.writeDouble(spacing);
        dest.writeInt(steps);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrushSettings that = (BrushSettings) o;

        // Double.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, which matches
        // the bit-based hashCode below.
        return Double.compare(that.width, width) == 0 &&
                Double.compare(that.flow, flow) == 0 &&
                Double.compare(that.spacing, spacing) == 0 &&
                steps == that.steps;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(width);
        // Folds the 64-bit pattern into 32 bits by XORing the high half with the low half, the
        // same scheme as Double.hashCode.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(flow);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(spacing);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + steps;
        return result;
    }
}
