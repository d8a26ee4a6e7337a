package ly.img.android.pesdk.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * add, remove and clear take the same lock as iteration, so a writer waits until any running
 * iteration has finished.
 */
public abstract class LockedList<E> implements Iterable<E> {

    private final Lock lock = new ReentrantLock();
    private final ArrayList<E> items;


    public LockedList() {
        items = new ArrayList<E>();
    }

    public void clear() {
        lock.lock();
        items.clear();
        lock.unlock();
    }

    public void addIfAbsent(E item) {
        lock.lock();
        boolean insert = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                insert = false;
                break;
            }
        }

        if (insert) {
            items.add(item);
        }
        lock.unlock();
    }

    public void remove(E item) {
        lock.lock();
        items.remove(item);
        lock.unlock();
    }

    /**
     * Locks the list; the lock is released when the iteration reaches its end.
     */
    @Override
    public Iterator<E> iterator() {
        // The lock stays held until hasNext() returns false, so every loop must run to the end or
        // other threads stay blocked.
        lock.lock();
        return new LockedIterator();
    }

    private final class LockedIterator implements Iterator<E> {
        protected int index = 0;

        @Override
        public boolean hasNext() {
            boolean hasNext = items.size() > index;
            if (!hasNext) {
                lock.unlock();
            }
            return hasNext;
        }

        @Override
        public E next() {
            return items.get(index++);
        }

    }
}
