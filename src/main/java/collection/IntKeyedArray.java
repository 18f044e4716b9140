package collection;

import android.util.SparseArray;

/**
 * Views or values keyed by an int (for example by view type): get(key), keyAt(index), size().
 */
public class IntKeyedArray<E> extends SparseArray<E> {

    public IntKeyedArray() {
        super();
    }
}
