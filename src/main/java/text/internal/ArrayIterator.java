/*
 * Walks any array, primitive arrays included, one element at a time through
 * java.lang.reflect.Array, which boxes primitives as it reads them; the constructor accepts only
 * arrays, and the cursor only moves forward.
 */
package text.internal;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Iterates the elements of any array, primitive arrays included (boxed).
 */
public class ArrayIterator implements Iterator<Object> {
    private final Object array;
    private int currentIndex = 0;

    public ArrayIterator(Object array) {
        // A null argument fails here with a NullPointerException from getClass, before the array
        // check is reached.
        if (!array.getClass().isArray()) {
            throw new IllegalArgumentException("not an array");
        }
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return currentIndex < Array.getLength(array);
    }

    @Override
    public Object next() {
        return Array.get(array, currentIndex++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("cannot remove items from an array");
    }
}
