/*
 * Menu entry keyed by id; toString returns its display text.
 */
package unnamed;

public final class MenuItem {
   public int id;
   public String text;
   public String hint;
   public String label;


   public MenuItem(int id) {
      this.id = id;
   }

   public final String toString() {
      return this.text;
   }
}
