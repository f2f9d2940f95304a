/*
 * Static lookup tables for consumable items, in which names and effect text share an index.
 */
package unnamed;

public final class ItemTable {
   public static String[] effectNames = new String[]{"回复生命值300", "回复生命值500", "回复生命值1000", "回复体力100", "回复体力150", "回复体力300", "杀伤力+100%"};
   public static String[] potionNames = new String[]{"速效生命药剂", "中效生命药剂", "强效生命药剂", "速效体力药剂", "中效体力药剂", "强效体力药剂", "军用手雷"};
   private static int[] prices = new int[]{300, 550, 1000, 100, 150, 300};

   /**
    * index must be between 0 and 5, the range that prices covers.
    */
   public static int getPrice(int index) {
      return prices[index];
   }
}
