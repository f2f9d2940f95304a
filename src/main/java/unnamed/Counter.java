/*
 * Interface for an int value that can be read and set.
 */
package unnamed;

public interface Counter {
   int getValue();

   void setValue(int v);
}
