package ly.img.android.pesdk.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * add, remove and clear take the same lock as iterator(), which copies the items, so an iteration
 * walks the items as they were when it began.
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
     * Copies the items under the lock; the returned iterator walks that copy without holding it,
     * so a loop that ends early or throws leaves the list usable.
     */
    @Override
    public Iterator<E> iterator() {
        lock.lock();
        LockedIterator it = new LockedIterator();
        it.items = new ArrayList<E>(items);
        lock.unlock();
        return it;
    }

    private final class LockedIterator implements Iterator<E> {
        protected int index = 0;
        protected ArrayList<E> items;

        @Override
        public boolean hasNext() {
            return items.size() > index;
        }

        @Override
        public E next() {
            return items.get(index++);
        }

    }
}
