/*
 * Builds readable descriptions by writing through two abstract sinks, appendChar and appendString,
 * that subclasses supply. appendValue picks a format from the value's type, quoting and escaping
 * text and wrapping other values in angle brackets. describe lets a Describable write itself into
 * the same sink, which is also how array elements are written.
 */
package text.describe;

import java.util.Iterator;

import text.internal.ArrayIterator;
import text.internal.DescribableValueIterator;

public abstract class BaseDescriber implements Describer {

    /**
     * The delimiter goes before every element but the first, so elements a, b, c give prefix, a,
     * delimiter, b, delimiter, c, suffix.
     */
    private Describer appendSequence(String prefix, String delimiter, String suffix, Iterator<? extends Describable> iter) {
        appendString(prefix);
        for (int i = 0; iter.hasNext(); i++) {
            if (i != 0) {
                appendString(delimiter);
            }
            describe(iter.next());
        }
        appendString(suffix);
        return this;
    }

    private <T> Describer appendIterable(String prefix, String delimiter, String suffix, Iterator<T> iter) {
        return appendSequence(prefix, delimiter, suffix, new DescribableValueIterator<T>(iter));
    }

    /**
     * String.valueOf runs the value's own toString, which may throw; the fallback writes the class
     * name, @ and the hash code in hex instead.
     */
    private String safeToString(Object value) {
        try {
            return String.valueOf(value);
        } catch (Exception e) {
            return value.getClass().getName() + "@" + Integer.toHexString(value.hashCode());
        }
    }

    /**
     * Only newline, carriage return, tab and double quote are escaped; a backslash passes through
     * as is.
     */
    private void appendEscapedChar(char c) {
        switch (c) {
            case '\n':
                appendString("\\n");
                break;
            case '\r':
                appendString("\\r");
                break;
            case '\t':
                appendString("\\t");
                break;
            case '\"':
                appendString("\\\"");
                break;
            default:
                appendChar(c);
                break;
        }
    }

    private void appendQuoted(String s) {
        appendChar('\"');
        for (int i = 0; i < s.length(); i++) {
            appendEscapedChar(s.charAt(i));
        }
        appendChar('\"');
    }

    protected abstract void appendChar(char c);

    protected abstract void appendString(String s);

    @Override
    public Describer appendRaw(String s) {
        appendString(s);
        return this;
    }

    /**
     * Examples: 5L gives <5L>, a Short 3 gives <3s>, an Integer 7 gives <7>, and text is written
     * in double quotes with escapes. Only Short, Long and Float get a suffix. Arrays become a
     * bracketed, comma-separated list.
     */
    @Override
    public Describer appendValue(Object value) {
        if (value == null) {
            appendString("null");
        } else if (value instanceof String) {
            appendQuoted(((String) value));
        } else if (value instanceof Character) {
            appendChar('\"');
            appendEscapedChar((Character) value);
            appendChar('\"');
        } else if (value instanceof Short) {
            appendChar('<');
            appendString(safeToString(value));
            appendString("s>");
        } else if (value instanceof Long) {
            appendChar('<');
            appendString(safeToString(value));
            appendString("L>");
        } else if (value instanceof Float) {
            appendChar('<');
            appendString(safeToString(value));
            appendString("F>");
        } else if (value.getClass().isArray()) {
            appendIterable("[", ", ", "]", new ArrayIterator(value));
        } else {
            appendChar('<');
            appendString(safeToString(value));
            appendChar('>');
        }
        return this;
    }

    /**
     * Hands this describer to the object so its output goes to the same sink; a null describable
     * throws.
     */
    public Describer describe(Describable describable) {
        describable.describeTo(this);
        return this;
    }

}
