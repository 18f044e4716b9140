/*
 * Writes a description into any Appendable, by default a new StringBuilder, and reads the
 * collected text back through toString.
 */
package text.describe;

import java.io.IOException;

public class StringDescriber extends BaseDescriber {

    private final Appendable appendable;

    public StringDescriber() {
        this(new StringBuilder());
    }

    public StringDescriber(Appendable appendable) {
        this.appendable = appendable;
    }

    public static String stringOf(Describable describable) {
        return renderString(describable);
    }

    public static String renderString(Describable describable) {
    	// This relies on toString returning the text, which the default StringBuilder does.
    	return new StringDescriber().describe(describable).toString();
    }

    @Override
    protected void appendChar(char c) {
        try {
            this.appendable.append(c);
        } catch (IOException e) {
            // The IOException is wrapped unchecked because the overridden append methods declare
            // no checked exceptions.
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    protected void appendString(String s) {
        try {
            this.appendable.append(s);
        } catch (IOException e) {
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    public String toString() {
        return this.appendable.toString();
    }

}
