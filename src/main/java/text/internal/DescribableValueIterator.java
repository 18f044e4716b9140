package text.internal;

import java.util.Iterator;

import text.describe.Describable;
import text.describe.Describer;

/**
 * Wraps each value of an iterator in a Describable that appends the value to the describer.
 */
public class DescribableValueIterator<T> implements Iterator<Describable> {
    private final Iterator<T> values;

    public DescribableValueIterator(Iterator<T> values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        return values.hasNext();
    }

    @Override
    public Describable next() {
        final T value = values.next();
        return new Describable() {
            @Override
            public void describeTo(Describer describer) {
                describer.appendValue(value);
            }
        };
    }

    @Override
    public void remove() {
        values.remove();
    }
}
