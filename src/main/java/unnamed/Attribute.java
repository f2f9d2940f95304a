/*
 * Holds a named integer whose reads and writes can be redirected to global game state. The name is
 * matched against SaveKeys.keyNames, and the matching index decides whether the stored field,
 * GameState.money or an entry of GameState.itemValues is used.
 */
package unnamed;

public final class Attribute implements KeyValue {
   public String name;
   private int value;

   public Attribute(String name, int value) {
      this.name = name;
      this.value = value;
   }

   /**
    * Index 1 reads money. Indexes 4 to 13 map to itemValues[0..9], so index 6 reads itemValues[2].
    * Indexes 0 and 3 read 0. Index 2, any higher index or an unmatched name falls back to the
    * stored field.
    */
   public final int getValue() {
      for(int i = 0; i < SaveKeys.keyNames.length; ++i) {
         if(this.name.equals(SaveKeys.keyNames[i])) {
            switch(i) {
            case 0:
               return 0;
            case 1:
               return GameState.money;
            case 3:
               return 0;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
               return GameState.itemValues[i - 4];
            default:
               break;
            }
         }
      }

      return this.value;
   }

   /**
    * The value is always stored locally. Only a name matching key index 1 also writes
    * GameState.money, so item-backed attributes leave their GameState entries unchanged.
    */
   public final void setValue(int value) {
      this.value = value;

      for(int i = 0; i < SaveKeys.keyNames.length; ++i) {
         if(this.name.equals(SaveKeys.keyNames[i])) {
            switch(i) {
            case 1:
               GameState.money = value;
               break;
            default:
               break;
            }
         }
      }

   }

   /**
    * Prints the stored field rather than getValue(), so for money or item attributes it can differ
    * from what getValue returns.
    */
   public final String toString() {
      return this.name + " " + this.value;
   }
}
