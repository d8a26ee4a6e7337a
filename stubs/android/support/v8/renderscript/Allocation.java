// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/** Stand-in: one int a cell (a bitmap's ARGB pixel, or one element of any other kind). */
public class Allocation extends BaseObj {
    public static final int USAGE_SCRIPT = 1;

    private final Type type;
    final int[] data;

    private Allocation(Type type) {
        this.type = type;
        this.data = new int[type.getCount()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation a = new Allocation(Type.createXY(rs, Element.U8_4(rs), b.getWidth(), b.getHeight()));
        a.copyFrom(b);
        return a;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public static Allocation createSized(RenderScript rs, Element e, int count) {
        return new Allocation(Type.createXY(rs, e, count, 0));
    }

    public Type getType() {
        return type;
    }

    public void copyFrom(Bitmap b) {
        b.getPixels(data, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyTo(Bitmap b) {
        b.setPixels(data, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyTo(int[] d) {
        System.arraycopy(data, 0, d, 0, Math.min(d.length, data.length));
    }

    public void copyFromUnchecked(int[] d) {
        System.arraycopy(d, 0, data, 0, Math.min(d.length, data.length));
    }

    public void copy1DRangeTo(int off, int count, byte[] d) {
        for (int i = 0; i < count; i++) {
            d[i] = (byte) data[off + i];
        }
    }

    public void syncAll(int usage) {
    }
}
