/*
 * One brush stroke: a growing list of float points plus the BrushSettings it was drawn with.
 * Listeners hear about each added point and about the end of the stroke. Points come in through
 * the package-private addPoint, and finish closes the chunk, notifying only on its first call.
 * Every instance takes the next id from a static counter. When parcelled, the points are flattened
 * to a float array and the finished flag becomes one byte. Listeners are not parcelled, so a
 * restored chunk starts with an empty listener list.
 */
package ly.img.android.pesdk.backend.brush.paint;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.brush.BrushCacheUtil;
import ly.img.android.pesdk.util.FloatPointList;
import ly.img.android.pesdk.util.LockedList;

public class PaintChunk implements Parcelable {

    public final FloatPointList     points;
    public final BrushSettings      brush;
    private      boolean            finished;
    private      ChunkListeners     listeners;

    protected PaintChunk(Parcel in) {
        // Reads in the order writeToParcel writes: points, brush, finished flag.
        points = new FloatPointList(in.createFloatArray());
        brush = in.readParcelable(BrushSettings.class.getClassLoader());
        finished = in.readByte() != 0;
        listeners = new ChunkListeners();
    }

    public static final Creator<PaintChunk> CREATOR = new Creator<PaintChunk>() {
        @Override
        public PaintChunk createFromParcel(Parcel in) {
            return new PaintChunk(in);
        }

        @Override
        public PaintChunk[] newArray(int size) {
            return new PaintChunk[size];
        }
    };

    PaintChunk(BrushSettings currentBrush) {
        this.brush = currentBrush;
        points = new FloatPointList();
        listeners = new ChunkListeners();
    }

    public PaintChunk(BrushSettings currentBrush, float[] points) {
        this.brush = currentBrush;
        this.points = new FloatPointList(points);
        listeners = new ChunkListeners();
    }

    /**
     * Listeners are told before the flag is set, and later calls do nothing, so onChunkFinished
     * fires at most once per chunk.
     */
    public void finish() {
        if (!finished) {
            listeners.notifyFinished(this);
            finished = true;
        }
    }

    /**
     * Every added point fires onChunkStarted, not only the first one.
     */
    void addPoint(float x, float y) {
        points.addPoint(x, y);
        listeners.notifyStarted(this);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(points.toArray());
        dest.writeParcelable(brush, flags);
        dest.writeByte((byte) (finished ? 1 : 0));
    }

    /**
     * Only points and brush take part: two chunks with the same points and brush are equal even if
     * their ids or finished flags differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaintChunk that = (PaintChunk) o;

        if (points != null ? !points.equals(that.points) : that.points != null)
            return false;
        return brush != null ? brush.equals(that.brush) : that.brush == null;
    }

    /**
     * When the object is collected, its listeners are dropped and BrushCacheUtil is told to
     * release this chunk.
     */
    @Override
    protected void finalize() {
        if (listeners != null) {
            listeners.clear();
        }
        BrushCacheUtil.releaseChunk(this);
    }

    @Override
    public int hashCode() {
        int result = points != null ? points.hashCode() : 0;
        result = 31 * result + (brush != null ? brush.hashCode() : 0);
        return result;
    }

    public long getId() {
        return id;
    }

    private static long nextId = 0;
    /**
     * Assigned once at construction from the static counter: the first chunk gets 0, the next 1,
     * and so on.
     */
    private final long id = nextId++;

    public interface ChunkListener {
        void onChunkStarted(PaintChunk chunk);
        void onChunkFinished(PaintChunk chunk);
    }

    /**
     * A LockedList of listeners; the notify methods walk it with for-each in list order.
     */
    private static final class ChunkListeners extends LockedList<ChunkListener> {

        private void notifyStarted(PaintChunk chunk) {
            for (final ChunkListener listener : this) {
                listener.onChunkStarted(chunk);
            }
        }

        private void notifyFinished(PaintChunk chunk) {
            for (final ChunkListener listener : this) {
                listener.onChunkFinished(chunk);
            }
        }
    }
}
