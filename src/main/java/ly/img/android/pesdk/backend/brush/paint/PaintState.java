/*
 * Records every stroke painted so far as an ordered ChunkList of PaintChunks. It keeps one current
 * chunk that receives points and tells StateListeners when things change. Calls must run in the
 * order startPaintChunk, then addPoint any number of times, then finishChunk; addPoint before any
 * start throws. As a Revertible, save returns a copy of the chunk list, and restore puts a list
 * back and reports onStateStopped. The ChunkList has its own lock, held around additions, clears,
 * copies and replacement.
 */
package ly.img.android.pesdk.backend.brush.paint;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.model.state.manager.Revertible;
import ly.img.android.pesdk.util.LockedList;

public class PaintState implements Parcelable, Revertible {

    private PaintChunk                    currentChunk;
    private StateListeners                listeners = new StateListeners();
    private ChunkList                     chunks = new ChunkList();

    public PaintState() {}

    /**
     * If a chunk is still open, it is finished first, so its listeners fire, and a warning is
     * logged. The new chunk is added while the list lock is held, and only then do listeners get
     * onChunkAdded.
     */
    public synchronized PaintChunk startPaintChunk(BrushSettings currentBrush) {
        if (finishChunk()) {
            Log.w("BRUSH", "Warning: old PaintChuck not finalized");
        }

        currentChunk = new PaintChunk(currentBrush);

        chunks.acquire();
        chunks.add(currentChunk);
        chunks.release();

        listeners.notifyChunkAdded(this, currentChunk);

        return currentChunk;
    }

    /**
     * Empties the list under its lock but leaves currentChunk as it is, so a later addPoint still
     * extends that chunk.
     */
    public void clear() {
        chunks.acquire();
        chunks.clear();
        chunks.release();
        listeners.notifyStopped(this);
    }

    /**
     * Each point fires the chunk's onChunkStarted first, then every state listener's
     * onStateStarted.
     */
    public void addPoint(float x, float y) {

        if (currentChunk == null) {
            throw new IllegalStateException("You need to call #startPaintChunk(Brush), before you can add Points");
        }

        currentChunk.addPoint(x, y);
        listeners.notifyStarted(this);
    }

    @Override
    public void restore(Object state) {
        // The argument must be the ChunkList returned by save; any other type throws
        // ClassCastException.
        restoreChunks((ChunkList) state);
    }

    public void addListener(StateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void restoreChunks(ChunkList chunkList) {
        // The contents are copied in under both locks; the given list object itself is not kept.
        chunks.replaceWith(chunkList);
        listeners.notifyStopped(this);
    }

    /**
     * Uses only the first two elements; an array shorter than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addPoint(float[] point) {
        addPoint(point[0], point[1]);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns true only when a chunk was open; it is finished and cleared, so the next addPoint
     * needs a new startPaintChunk.
     */
    public boolean finishChunk() {
        if (currentChunk != null) {
            currentChunk.finish();
            currentChunk = null;
            return true;
        }

        return false;
    }

    /**
     * This is the live list, not a copy; copyChunks gives a snapshot instead.
     */
    public ChunkList getChunks() {
        return chunks;
    }

    /**
     * The new list holds the same PaintChunk objects; the source is locked while they are copied.
     */
    public ChunkList copyChunks() {
        return new ChunkList(chunks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object save() {
        return copyChunks();
    }

    public static final Creator<PaintState> CREATOR = new Creator<PaintState>() {
        @Override
        public PaintState createFromParcel(Parcel in) {
            return new PaintState(in);
        }

        @Override
        public PaintState[] newArray(int size) {
            return new PaintState[size];
        }
    };

    protected PaintState(Parcel in) {
        // Field initializers run before this body, so chunks already exists and readList fills it
        // in place.
        in.readList(chunks, PaintChunk.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaintState that = (PaintState) o;

        if (chunks != null ? !chunks.equals(that.chunks) : that.chunks != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = chunks != null ? chunks.hashCode() : 0;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(chunks);
    }

    private static final class StateListeners extends LockedList<StateListener> {

        private void notifyStarted(PaintState state) {
            for (final StateListener listener : this) {
                listener.onStateStarted(state);
            }
        }

        private void notifyChunkAdded(PaintState state, PaintChunk chunk) {
            for (final StateListener listener : this) {
                listener.onChunkAdded(state, chunk);
            }
        }

        private void notifyStopped(PaintState state) {
            for (final StateListener listener : this) {
                listener.onStateStopped(state);
            }
        }
    }

    public interface StateListener {
        void onStateStarted(PaintState paintState);

        void onChunkAdded(PaintState paintState, PaintChunk paintChunk);

        void onStateStopped(PaintState paintState);
    }

    /**
     * An ArrayList with its own ReentrantLock. Callers bracket access with acquire and release.
     * Both return this, so the constructor can lock and copy in one expression.
     */
    public static class ChunkList extends ArrayList<PaintChunk> {

        private final Lock mutex = new ReentrantLock();

        public ChunkList() {}

        public ChunkList(ChunkList src) {
            // src.acquire() locks the source and returns it, so ArrayList copies it while locked;
            // the lock is released right after.
            super(src.acquire());
            src.release();
        }

        public ChunkList acquire() {
            mutex.lock();
            return this;
        }

        /**
         * Locks this list and then newData, clears this list and copies newData in, then releases
         * both.
         */
        public void replaceWith(ChunkList newData) {
            acquire();
            newData.acquire();
            clear();
            addAll(newData);
            release();
            newData.release();
        }

        public ChunkList release() {
            mutex.unlock();
            return this;
        }

        /**
         * Elements are compared by reference (!=), not with equals. Two lists are equal only if
         * they hold the very same chunk objects in the same order. Both locks are released on
         * every return path.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ChunkList otherChunks = (ChunkList) o;
            otherChunks.acquire();
            acquire();

            if (otherChunks == this) {
                otherChunks.release();
                release();
                return true;
            }

            if (otherChunks.size() == this.size()) {
                for (int i = 0; i < size(); i++) {
                    if (otherChunks.get(i) != this.get(i)) {
                        otherChunks.release();
                        release();
                        return false;
                    }
                }
            } else {
                otherChunks.release();
                release();
                return false;
            }

            otherChunks.release();
            release();
            return true;
        }

    }
}
