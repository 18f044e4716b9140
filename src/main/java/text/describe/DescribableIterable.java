/*
 * A Describable typed by element; it adds no members.
 */
package text.describe;

public interface DescribableIterable<T> extends Describable {

}
