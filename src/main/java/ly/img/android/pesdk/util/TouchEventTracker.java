/*
 * Wraps a MotionEvent and a transform matrix and derives gesture deltas (span change, rotation,
 * center movement and scale) by comparing the current event with a baseline snapshot held in one
 * static PointerHistory. Trackers come from obtain and return through recycle into a six-slot
 * pool. Each outer tracker builds an inner parent tracker with the identity matrix, and the inner
 * one is updated first. Tap flags, timing and smoothing live in static fields, so every tracker
 * reads and changes the same gesture state. release resets the baseline on ACTION_DOWN, when the
 * pointer count changes, and when mapTouchPoint runs on a finished tracker.
 */
package ly.img.android.pesdk.util;

import android.graphics.Matrix;
import android.view.MotionEvent;

import ly.img.android.pesdk.backend.model.rect.TransformMatrix;

/**
 * This is a helper class to get the gesture information of the current transformation.
 * Also transform the point of a {@link MotionEvent} and wraps a {@link MotionEvent}
 */
public class TouchEventTracker {

    /**
     * Weight for exponential smoothing; each new sample moves the stored value 10% of the way
     * toward it.
     */
    static float smoothing = 0.1f;
    /**
     * Recycled trackers waiting for reuse; recycle does not store a tracker when all six slots are
     * taken.
     */
    private static final TouchEventTracker[] pool = new TouchEventTracker[6];
    private static final Matrix identityMatrix = new Matrix();
    /**
     * Time of the last ACTION_DOWN; reset to 0 by any event that does not have exactly one
     * pointer.
     */
    private static long lastActionTime = 0;
    /**
     * Baseline snapshot shared by all trackers; its nested previous snapshot follows the latest
     * event.
     */
    private static final PointerHistory history = new PointerHistory();

    /**
     * tapDetected is set by a quick, short UP. tapConsumed marks a tap that followed another
     * unconsumed tap. tapCandidate carries that decision from DOWN to UP.
     */
    private static boolean tapDetected = false;
    private static boolean tapConsumed = false;
    private static boolean tapCandidate = false;

    // member
    private TransformMatrix matrix;
    private MotionEvent motionEvent;
    private TouchEventTracker parent;
    private float[] touchPoint;
    private boolean finished;
    private boolean recycled;

    private TouchEventTracker(MotionEvent motionEvent, Matrix matrix, boolean init) {
        update(motionEvent, matrix, init);
    }

    // this snapping algorithm will snap values inside the range
    public static float snapToRange(float value, float[] ranges, float snappDistance) {
        // For each adjacent pair of ascending ranges, a value strictly inside the pair that lies
        // within snappDistance of an end snaps to that end, and a value in the middle part is
        // remapped over the whole interval by mapRange. With ranges {0, 100} and a distance of 10,
        // 5 becomes 0, 10 becomes 0 and 95 becomes 100. A value exactly on a boundary is left
        // unchanged.
        for (int i = 0; i < ranges.length - 1; i++) {
            float min = ranges[i];
            float max = ranges[i + 1];
            float minCenter = min + snappDistance;
            float maxCenter = max - snappDistance;
            if (min < value && value < max) {
                if (minCenter < value && value < maxCenter) {
                    value = MathUtils.mapRange(value, minCenter, maxCenter, min, max);
                } else {
                    if (minCenter < value) {
                        value = max;
                    } else {
                        value = min;
                    }
                }
            }
        }
        return value;
    }

    // this snapping algorithm will snap the values which have the range between the snapp positions
    public static float snapWithinBounds(float value, float[] ranges, float snappDistance) {
        // Remaps a value strictly inside a pair from [min, max] into [min + snappDistance, max -
        // snappDistance] with mapRange. The 0.00001 margin keeps values on or next to a boundary
        // unchanged.
        for (int i = 0; i < ranges.length - 1; i++) {
            float min = ranges[i];
            float max = ranges[i + 1];
            float virtualMin = min + snappDistance;
            float virtualMax = max - snappDistance;
            if (min + 0.00001f < value && value < max - 0.00001f) {
                value = MathUtils.mapRange(value, min, max, virtualMin, virtualMax);
            }
        }
        return value;
    }

    public static float computeAngle(float actualDistance, float actualAngle, float lastAngle) {
        // Treats actualAngle * lastAngle as an arc length on a circle of radius actualDistance and
        // converts it to degrees. For example, a radius of 10 and a product of 20π give 360. A
        // zero radius returns 0 instead of dividing by zero.
        if (actualDistance != 0) {
            return (float) (360.0 * actualAngle * lastAngle / (Math.PI * actualDistance * 2.0));
        }
        return 0;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        final float x = x1 - x2;
        final float y = y1 - y2;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public static float distance(float[] first, float[] second) {
        return distance(first[0], first[1], second[0], second[1]);
    }

    public static TouchEventTracker obtain(MotionEvent motionEvent) {
        return obtain(motionEvent, identityMatrix, false);
    }

    public static TouchEventTracker obtain(MotionEvent motionEvent, Matrix matrix) {
        return obtain(motionEvent, matrix, false);
    }

    /**
     * Scans the pool and clears each non-null slot it passes. An entry not marked recycled is
     * dropped, and the first recycled one is reused. If no recycled entry is found, a new tracker
     * is built. inner decides whether the tracker becomes its own parent.
     */
    private static TouchEventTracker obtain(MotionEvent motionEvent, Matrix matrix, boolean inner) {
        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                TouchEventTracker touchEventTracker = pool[i];
                if (touchEventTracker != null) {
                    pool[i] = null;
                    if (touchEventTracker.recycled) {
                        touchEventTracker.update(motionEvent, matrix, inner);
                        return touchEventTracker;
                    }
                }
            }
        }

        return new TouchEventTracker(motionEvent, matrix, inner);
    }

    /**
     * On the first call, or when the length changes, toAdd itself becomes the stored array. Later
     * calls move each saved value by smoothing times the gap: saved 100 and new 110 give 101.
     */
    private static float[] smooth(float[] toAdd, float[] saved) {
        if (saved == null || saved.length != toAdd.length) {
            saved = toAdd;
        } else {
            for (int i = 0; i < toAdd.length; i++) {
                saved[i] += (toAdd[i] - saved[i]) * smoothing;
            }
        }
        return saved;
    }

    /**
     * The inner parent is obtained, and so updated, before the rest of this method runs. That lets
     * the inner tracker read the tap flags and lastActionTime before the outer tracker clears them
     * and releases the baseline.
     */
    private void update(MotionEvent motionEvent, Matrix matrix, boolean inner) {
        this.recycled = false;
        finished = false;
        // Cleared so the history records a touch point only if mapTouchPoint sets one for this
        // event.
        this.touchPoint = null;
        if (inner) {
            parent = this;
        } else {
            parent = obtain(motionEvent, identityMatrix, true);
        }

        this.motionEvent = motionEvent;

        // Taken from the TransformMatrix pool once, then overwritten each time the tracker is
        // reused.
        if (this.matrix == null) {
            this.matrix = TransformMatrix.obtain();
        }
        this.matrix.set(matrix);

        TouchEventTracker.TransformDiff diff = getDiff();
        // When lastActionTime is 0, this equals the whole clock reading, so no tap can pass the
        // 200 ms test.
        long currentTimeMillis = System.currentTimeMillis() - lastActionTime;

        switch (getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On the inner tracker, a DOWN within 200 ms of the last DOWN, with a distance
                // change under 15, that follows an unconsumed tap marks the coming UP as consumed.
                if (inner) {
                    tapCandidate = tapDetected && !tapConsumed && currentTimeMillis < 200 && diff.distanceDiff < 15;
                }
                tapDetected = false;
                tapConsumed = false;

                // Only the outer tracker releases on DOWN, so the inner tracker's diff above was
                // still measured against the old baseline.
                if (!inner) {
                    release();
                }
                lastActionTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // A quick UP with little span change counts as a tap; it is consumed when DOWN
                // marked it as a candidate.
                if (inner && currentTimeMillis < 200 && diff.distanceDiff < 15) {
                    tapDetected = true;
                    tapConsumed = tapCandidate;
                }
                break;
        }
        diff.recycle();

        if (getPointerCount() != 1) {
            lastActionTime = 0;
        }

        if (!inner) {
            // A change in pointer count, other than on UP, restarts the baseline so that adding or
            // lifting a finger does not make the deltas jump.
            if (history.getPointerCount() != getPointerCount() && isActionUp() == false) {
                release();
            }
        }
    }

    /**
     * Clears the smoothing state and copies this event into the baseline and its nested latest
     * snapshot, so both start from the same pointers.
     */
    private void release() {
        PointerHistory.smoothedValues = null;
        history.update(this);
        finished = true;
    }

    /**
     * Recycling an outer tracker also recycles its inner parent. For the inner tracker the parent
     * is itself, and the recycled flag stops the recursion.
     */
    public void recycle() {
        if (!recycled) {
            recycled = true;
            if (parent != null) {
                parent.recycle();
            }
            synchronized (pool) {
                for (int i = 0; i < pool.length; i++) {
                    if (pool[i] == null) {
                        pool[i] = this;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Maps x, y through the inverse of the matrix, the opposite direction to getPointerPosition.
     * If release already ran for this event, it runs again so the baseline records this point as
     * the gesture center.
     */
    public void mapTouchPoint(float x, float y) {
        touchPoint = new float[]{x, y};
        TransformMatrix transformMatrix = this.matrix.obtainInverted();
        transformMatrix.mapPoints(touchPoint);
        transformMatrix.recycle();
        if (isFinished()) {
            release();
        }
    }

    public float[] getPointerPosition(int pointerIndex) {
        float[] position = new float[2];
        getPointerPosition(pointerIndex, position);
        return position;
    }

    /**
     * Maps the raw pointer coordinates forward through the matrix into outValues, which needs at
     * least two slots.
     */
    public float[] getPointerPosition(int pointerIndex, float[] outValues) {
        outValues[0] = motionEvent.getX(pointerIndex);
        outValues[1] = motionEvent.getY(pointerIndex);
        matrix.mapPoints(outValues);
        return outValues;
    }

    public float[] fillCurrentPosition(float[] out) {
        // Builds a full diff only to read its current center, then returns the diff to the pool.
        TouchEventTracker.TransformDiff diff = getDiff();
        diff.getCurrentPosition(out);
        diff.recycle();
        return out;
    }

    public TransformDiff getDiff() {
        // Each call also refreshes the nested latest snapshot when the pointer count matches.
        // Callers return the diff with recycle.
        return history.computeDiff(this);
    }

    public int getPointerCount() {
        return motionEvent.getPointerCount();
    }

    public boolean isFinished() {
        return finished;
    }

    public TouchEventTracker getParent() {
        return parent;
    }

    public boolean hasTouchPoint() {
        return touchPoint != null;
    }

    public boolean wasTapped() {
        return tapDetected;
    }

    public boolean isTapConsumed() {
        return tapConsumed;
    }

    public boolean isActionUp() {
        return getAction() == MotionEvent.ACTION_UP;
    }

    public int getAction() {
        // Keeps only the low byte, the action code, so a pointer index packed into the higher bits
        // does not affect comparisons.
        return motionEvent.getAction() & 0xFF;
    }

    /**
     * Snapshot of pointer coordinates. The static history holds the baseline, its previous field
     * holds the latest event, and computeDiff compares the two.
     */
    private static class PointerHistory {
        /**
         * Smoothed {span, span change, scale}, shared by all diffs; setting it to null restarts
         * smoothing.
         */
        static float[] smoothedValues = null;
        private float[][] pointers;
        private boolean hasTouchPoint = false;
        private TransformMatrix transform;
        private PointerHistory previous;

        PointerHistory() {
            // Set default value to zero position
            pointers = new float[1][2];
            transform = TransformMatrix.obtain();
        }

        /**
         * The distance between exactly two pointers, kept at 1 or more so the scale ratio never
         * divides by zero. Any other pointer count gives 1.
         */
        float getSpan() {
            float span = 1.0f;
            if (pointers.length == 2) {
                final float[] pointer1 = pointers[0];
                final float[] pointer2 = pointers[1];

                final float x = (pointer1[0] - pointer2[0]) * (pointer1[0] - pointer2[0]);
                final float y = (pointer1[1] - pointer2[1]) * (pointer1[1] - pointer2[1]);
                span = (float) Math.sqrt(x + y);

                span = Math.max(span, 1.0f);
            }
            return span;
        }

        /**
         * With a touch point, the center is that point, stored in slot 1. With exactly two
         * pointers, it is their midpoint; otherwise it is the first pointer.
         */
        float[] getCenter() {
            if (hasTouchPoint) {
                float[] pointer2 = pointers[1];
                return new float[]{pointer2[0], pointer2[1]};
            } else if (pointers.length == 2) {
                return new float[]{
                        (pointers[0][0] + pointers[1][0]) * 0.5f,
                        (pointers[0][1] + pointers[1][1]) * 0.5f
                };
            }
            float[] pointer = pointers[0];
            return new float[]{pointer[0], pointer[1]};
        }

        /**
         * Angle of the line from pointer 1 to pointer 0 after mapping, in [0, 360). A mapped
         * difference of (0, -1) gives -90, which is stored as 270.
         */
        float getAngle(Matrix transform) {
            if (pointers.length == 2) {
                float[] pointer2 = pointers[0];
                float[] pointer1 = pointers[1];

                float[] floatPos = new float[]{
                        pointer2[0], pointer2[1], pointer1[0], pointer1[1]
                };
                transform.mapPoints(floatPos);

                double deltaX = floatPos[0] - floatPos[2];
                double deltaY = floatPos[1] - floatPos[3];

                float angle = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));

                if (angle < 0) {
                    angle += 360;
                }
                return angle;
            }
            return 0f;
        }

        /**
         * With a touch point, only one real pointer is counted, even though the array holds two
         * entries.
         */
        int getPointerCount() {
            return hasTouchPoint ? 1 : pointers.length;
        }

        /**
         * The nested snapshot is updated first, so after a release both hold the same pointers.
         * Coordinates are stored raw; computeDiff applies the transform.
         */
        void update(TouchEventTracker touchEventTracker) {
            if (previous != null) {
                previous.update(touchEventTracker);
            }

            hasTouchPoint = touchEventTracker.hasTouchPoint();
            // With a touch point the array has two slots, and slot 1 is then overwritten with the
            // touch point whatever the event held there.
            pointers = new float[hasTouchPoint ? 2 : touchEventTracker.getPointerCount()][];
            int length = Math.min(touchEventTracker.getPointerCount(), pointers.length);

            for (int i = 0; i < length; i++) {
                float[] onePointer = pointers[i];
                if (onePointer == null) {
                    onePointer = new float[2];
                    pointers[i] = onePointer;
                }
                onePointer[0] = touchEventTracker.motionEvent.getX(i);
                onePointer[1] = touchEventTracker.motionEvent.getY(i);
            }

            if (hasTouchPoint) {
                assert touchEventTracker.touchPoint != null;
                pointers[1] = new float[]{
                        touchEventTracker.touchPoint[0],
                        touchEventTracker.touchPoint[1]
                };
            }
        }

        /**
         * Runs on the baseline. The nested snapshot is created on first use and later refreshed
         * only while its pointer count matches the event's. The current fields of the diff come
         * from the latest snapshot and the start fields from the baseline, and xDiff and yDiff are
         * latest minus baseline.
         */
        TransformDiff computeDiff(TouchEventTracker currentTouchEventTracker) {
            PointerHistory lastTouchHistory = previous;
            if (lastTouchHistory == null) {
                lastTouchHistory = new PointerHistory();
                lastTouchHistory.update(currentTouchEventTracker);
                previous = lastTouchHistory;
            } else {
                if (currentTouchEventTracker.getPointerCount() == lastTouchHistory.getPointerCount()) {
                    lastTouchHistory.update(currentTouchEventTracker);
                }
            }

            this.transform.set(currentTouchEventTracker.matrix);

            float[] currentCenter = getCenter();
            float[] lastCenter = lastTouchHistory.getCenter();

            // Latest span minus baseline span, measured in raw coordinates. mapRadius then scales
            // the magnitude and copySign restores the sign: with a uniform 2x matrix, -20 becomes
            // -40.
            float actualDistance = lastTouchHistory.getSpan() - getSpan();
            // Latest angle minus baseline angle, both measured after mapping.
            float lastAngle = lastTouchHistory.getAngle(transform) - getAngle(transform);

            transform.mapPoints(lastCenter);
            transform.mapPoints(currentCenter);
            actualDistance = Math.copySign(transform.mapRadius(Math.abs(actualDistance)), actualDistance);

            // Holds the raw latest span, the mapped span change, and the ratio of latest to
            // baseline span; spans of 200 and 100 give a scale of 2.
            float[] newSmoothedValues = new float[]{
                    lastTouchHistory.getSpan(),
                    actualDistance,
                    lastTouchHistory.getSpan() / getSpan()
            };

            // When the baseline holds a touch point, smoothing is skipped and the stored smoothing
            // state is left untouched.
            if (!hasTouchPoint) {
                smoothedValues = TouchEventTracker.smooth(newSmoothedValues, smoothedValues);
                newSmoothedValues = smoothedValues;
            }
            return TransformDiff.obtain(
                    newSmoothedValues[0], newSmoothedValues[1],
                    lastAngle,
                    lastCenter[0] - currentCenter[0], lastCenter[1] - currentCenter[1],
                    newSmoothedValues[2],
                    lastCenter[0], lastCenter[1], currentCenter[0], currentCenter[1]
            );
        }
    }

    /**
     * Pooled result of computeDiff. A pooled instance is overwritten by the next obtain, so
     * callers must not keep it after recycle.
     */
    public static class TransformDiff {
        private static final TransformDiff[] pool = new TransformDiff[20];

        public float currentDistance;
        public float distanceDiff;
        public float angleDiff;
        public float xDiff;
        public float yDiff;
        public float scale;
        public float currentX;
        public float currentY;
        public float startX;
        public float startY;
        private volatile boolean recycled = false;

        private void getCurrentPosition(float[] out) {
            out[0] = currentX;
            out[1] = currentY;
        }

        private TransformDiff setValues(
                float currentDistance,
                float distanceDiff,
                float angleDiff,
                float xDiff,
                float yDiff,
                float scale,
                float currentX,
                float currentY,
                float startX,
                float startY) {
            this.currentDistance = currentDistance;
            this.distanceDiff = distanceDiff;
            this.angleDiff = angleDiff;
            this.xDiff = xDiff;
            this.yDiff = yDiff;
            this.scale = scale;
            this.currentX = currentX;
            this.currentY = currentY;
            this.startX = startX;
            this.startY = startY;
            return this;
        }

        /**
         * Uses the same pool scan as the tracker pool: slots are cleared as they are passed,
         * non-recycled entries are dropped, and the first recycled one is reset and reused.
         */
        private static TransformDiff obtain(float currentDistance,
                                            float distanceDiff,
                                            float angleDiff,
                                            float xDiff,
                                            float yDiff,
                                            float scale,
                                            float currentX,
                                            float currentY,
                                            float startX,
                                            float startY) {
            synchronized (pool) {
                for (int i = 0; i < 20; i++) {
                    TransformDiff transformDiff = pool[i];
                    if (transformDiff != null) {
                        pool[i] = null;
                        if (transformDiff.recycled) {
                            transformDiff.recycled = false;

                            return transformDiff.setValues(
                                    currentDistance,
                                    distanceDiff,
                                    angleDiff,
                                    xDiff,
                                    yDiff,
                                    scale,
                                    currentX,
                                    currentY,
                                    startX,
                                    startY);
                        }
                    }
                }
            }

            return new TransformDiff().setValues(
                    currentDistance,
                    distanceDiff,
                    angleDiff,
                    xDiff,
                    yDiff,
                    scale,
                    currentX,
                    currentY,
                    startX,
                    startY);
        }

        /**
         * The flag stops a repeated recycle from putting one instance into two slots. When all 20
         * slots are full, the instance is not pooled.
         */
        public void recycle() {
            if (!recycled) {
                recycled = true;

                synchronized (pool) {
                    for (int i = 0; i < 20; i++) {
                        if (pool[i] == null) {
                            pool[i] = this;
                            return;
                        }
                    }
                }
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public String toString() {
            return "TransformDiff{" +
                    "isRecycled=" + recycled +
                    ", distanceDiff=" + distanceDiff +
                    ", angleDiff=" + angleDiff +
                    ", xDiff=" + xDiff +
                    ", yDiff=" + yDiff +
                    ", scale=" + scale +
                    ", currentX=" + currentX +
                    ", currentY=" + currentY +
                    ", startX=" + startX +
                    ", startY=" + startY +
                    '}';
        }
    }
}
