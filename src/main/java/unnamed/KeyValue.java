/*
 * A Counter subtype that adds no members of its own.
 */
package unnamed;

public interface KeyValue extends Counter {
}
