package unnamed;

import java.io.DataInputStream;

public final class EnemyMapLoader {
   private static int[] levels;
   public static EnemyEntry[] maps;

   public static void load() {
      try {
         DataInputStream stream = GameUtil.openResourceStream("/Enemymaplv.bin");
         levels = new int[stream.readInt()];

         int i;
         for(i = 0; i < levels.length; ++i) {
            levels[i] = stream.readByte();
         }

         maps = new EnemyEntry[stream.readInt()];

         for(i = 0; i < maps.length; ++i) {
            EnemyEntry entry;
            (entry = new EnemyEntry()).enemyId = stream.readUTF();
            entry.level = stream.readInt();
            entry.type = stream.readInt();
            entry.x = stream.readInt();
            entry.y = stream.readInt();
            entry.hp = stream.readInt();
            entry.attack = stream.readInt();
            entry.defense = stream.readInt();
            entry.speed = stream.readInt();
            entry.range = stream.readInt();
            entry.exp = stream.readInt();
            entry.money = stream.readInt();
            entry.dropItem = stream.readInt();
            entry.dropRate = stream.readInt();
            entry.flag = stream.readInt();
            maps[i] = entry;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
