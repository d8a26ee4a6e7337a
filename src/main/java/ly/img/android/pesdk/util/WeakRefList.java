/*
 * Holds elements through weak references in an array of slots guarded by one lock, so listed
 * elements can still be garbage-collected. A slot whose referent is gone counts as free: add and
 * addIfAbsent fill the first free slot and grow the array by one only when none is left, so the
 * array never shrinks. Lookups compare by identity. Iteration works on a snapshot of the slots
 * taken under the lock, so callers may add or remove while iterating.
 */
package ly.img.android.pesdk.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class WeakRefList<E> implements Iterable<E> {
    private final Lock lock = new ReentrantLock();
    /**
     * Starts with one empty slot. E.g. with slots [A, cleared, B], adding C reuses index 1 and the
     * length stays 3.
     */
    protected WeakReference<E>[] refs = new WeakReference[1];

    /**
     * Clears the slots but keeps the array length, so later adds reuse them without growing.
     */
    public void clear() {
        lock.lock();
        for (int i = 0; i < refs.length; i++) {
            this.refs[i] = null;
        }
        lock.unlock();
    }

    /**
     * There is no duplicate check: adding the same element twice fills two slots, and one remove
     * clears only the first.
     */
    public void add(E e) {
        WeakReference<E> newRef = new WeakReference<>(e);
        boolean notFound = true;
        lock.lock();
        for (int i = 0; i < refs.length; i++) {
            E item = refs[i] == null ? null : refs[i].get();
            if (item == null) {
                refs[i] = newRef;
                notFound = false;
                break;
            }
        }

        if (notFound) {
            // Grows by exactly one slot, so each growth copies the whole array.
            WeakReference<E>[] copy = new WeakReference[refs.length + 1];
            System.arraycopy(refs, 0, copy, 0, refs.length);
            copy[refs.length] = newRef;
            refs = copy;
        }
        lock.unlock();
    }

    // Copies the slots under the lock; the returned iterator walks that copy without holding it.
    @Override
    public Iterator<E> iterator() {
        lock.lock();
        WeakIterator it = new WeakIterator();
        it.items = refs.clone();
        lock.unlock();
        return it;
    }

    public boolean remove(E objectToRemove) {
        boolean rm = false;
        lock.lock();
        for (int i = 0; i < refs.length; i++) {
            E item = refs[i] == null ? null : refs[i].get();
            // Matches by identity. remove(null) clears the first free slot and returns true if
            // one exists.
            if (item == objectToRemove) {
                refs[i] = null;
                rm = true;
                break;
            }
        }
        lock.unlock();
        return rm;
    }

    public boolean contains(E e) {
        boolean found = false;
        lock.lock();
        for (int i = 0; i < refs.length; i++) {
            E item = refs[i] == null ? null : refs[i].get();
            // Identity match, so contains(null) is true whenever a free slot exists.
            if (item == e) {
                found = true;
                break;
            }
        }
        lock.unlock();
        return found;
    }

    public void addIfAbsent(E e) {
        boolean notFound = true;
        lock.lock();
        int place = -1;
        for (int i = 0; i < refs.length; i++) {
            E item = refs[i] == null ? null : refs[i].get();
            // A null argument matches the first free slot here, so addIfAbsent(null) stores
            // nothing.
            if (item == e) {
                notFound = false;
                break;
            } else if (item == null && place == -1) {
                // Remembers the first free slot but keeps scanning, since e may sit further on.
                place = i;
            }
        }

        if (notFound) {
            if (place == -1) {
                WeakReference<E>[] copy = new WeakReference[refs.length + 1];
                System.arraycopy(refs, 0, copy, 0, refs.length);
                copy[refs.length] = new WeakReference<>(e);
                refs = copy;
            } else {
                refs[place] = new WeakReference<>(e);
            }
        }
        lock.unlock();
    }

    private final class WeakIterator implements Iterator<E> {
        protected int index = 0;
        protected WeakReference<E>[] items;

        @Override
        public boolean hasNext() {
            // Skips cleared slots in the copy taken by iterator().
            while (index < items.length) {
                E item = items[index] == null ? null : items[index].get();
                // hasNext leaves index on the live item, so the following next returns it rather
                // than skipping ahead.
                if (item != null) {
                    return true;
                }
                index++;
            }
            return false;
        }

        @Override
        public E next() {
            E item = null;
            // A referent collected after hasNext is skipped here, so next may return a later item.
            while (index < items.length) {
                item = items[index] == null ? null : items[index].get();
                index++;
                if (item != null) {
                    break;
                }
            }
            // A caller using next without hasNext gets this null once the copy is exhausted.
            if (item == null) {
                return null;
            }
            return item;
        }
    }
}
