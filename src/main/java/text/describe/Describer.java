/*
 * Output target for descriptions; each method returns a Describer so calls chain.
 */
package text.describe;

public interface Describer {

    Describer appendRaw(String description);

    Describer appendValue(Object value);

}
