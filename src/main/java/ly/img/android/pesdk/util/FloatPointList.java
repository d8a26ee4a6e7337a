/*
 * A growable flat float array that stores 2D points interleaved as x, y pairs, so point i sits at
 * indices 2i and 2i+1. Points are appended in pairs and can be mapped in place through an Android
 * Matrix. The backing array can be read directly or copied down to its live length. Only the first
 * size floats count, both for reads and for equality.
 */
package ly.img.android.pesdk.util;

import android.graphics.Matrix;

import java.util.Arrays;

public class FloatPointList {

    /**
     * May be longer than size, and entries past size are stale or zero.
     */
    transient float[] data;
    protected transient int modCount = 0;
    private int size;

    private static final float[] EMPTY_ARRAY = {};
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    public FloatPointList() {
        super();
        data = FloatPointList.EMPTY_ARRAY;
    }

    /**
     * Copies the input, so later changes to the caller's array don't show here; an odd length
     * leaves a trailing float that is not counted as a point.
     */
    public FloatPointList(float[] pointWithInterlacedInput) {
        data = Arrays.copyOf(pointWithInterlacedInput, pointWithInterlacedInput.length);
        size = pointWithInterlacedInput.length;
    }

    /**
     * The first growth from the shared empty array jumps to at least 1000 floats, so early adds
     * don't reallocate.
     */
    private void ensureCapacityInternal(int minCapacity) {
        ensureCapacity(data == EMPTY_ARRAY ?
                Math.max(1000, minCapacity) :
                minCapacity);
    }

    private void ensureCapacity(int minCapacity) {
        modCount++;
        // overflow-conscious code
        if (minCapacity - data.length > 0)
            grow(minCapacity);
    }

    private void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = data.length;
        // Grows by half again; at capacity 1000 needing 1002 this gives 1500.
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        if (newCapacity - minCapacity < 0)
            newCapacity = minCapacity;
        // The subtraction form stays correct when newCapacity has overflowed past
        // Integer.MAX_VALUE into a negative.
        if (newCapacity - MAX_ARRAY_SIZE > 0)
            newCapacity = hugeCapacity(minCapacity);
        data = Arrays.copyOf(data, newCapacity);
    }

    private static int hugeCapacity(int minCapacity) {
        if (minCapacity < 0) // overflow
            throw new OutOfMemoryError();
        return (minCapacity > MAX_ARRAY_SIZE) ?
                Integer.MAX_VALUE :
                MAX_ARRAY_SIZE;
    }

    private String outOfBoundsMessage(int index) {
        return "Index: " + index + ", Size: " + size;
    }

    /**
     * Maps all size/2 points in place, writing over the source array.
     */
    public FloatPointList transform(Matrix matrix) {
        matrix.mapPoints(data, 0, data, 0, size >> 1);
        return this;
    }

    public boolean addPoint(float x, float y) {
        ensureCapacityInternal(size + 2);
        data[size++] = x;
        data[size++] = y;

        return true;
    }

    /**
     * Only the first two entries of xy are read.
     */
    public boolean addPointArray(float[] xy) {
        ensureCapacityInternal(size + 2);
        data[size++] = xy[0];
        data[size++] = xy[1];

        return true;
    }


    public float[] toArray() {
        return Arrays.copyOf(data, size);
    }

    /**
     * Fills and returns the caller's two-element array, so one buffer can be reused across calls.
     */
    public float[] getPoint(int index, float[] point) {
        if (index >= getPointCount()) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        index *= 2;
        point[0] = data[index];
        point[1] = data[index + 1];

        return point;
    }

    /**
     * Returns the live backing array, not a copy; only the first getFloatCount() values are valid.
     */
    public float[] getData() {
        return data;
    }

    public int getFloatCount() {
        return size;
    }

    public int getPointCount() {
        return size >> 1;
    }

    public void clear() {
        modCount++;

        size = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof FloatPointList))
            return false;

        // Compares only the live floats, so spare capacity and stale entries don't affect
        // equality.
        return Arrays.equals(toArray(), ((FloatPointList) o).toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toArray());
    }

}
