/*
 * Implemented by objects that write their own description into a Describer.
 */
package text.describe;

public interface Describable {

    void describeTo(Describer describer);

}
