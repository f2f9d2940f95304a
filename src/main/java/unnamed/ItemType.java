/*
 * Holds an item's id, count, name and description, all set by the constructor.
 */
package unnamed;

public final class ItemType {
   public int id;
   public int count;
   public String name;
   public String description;

   public ItemType(int id, int count, String name, String description) {
      this.id = id;
      this.count = count;
      this.name = name;
      this.description = description;
   }
}
