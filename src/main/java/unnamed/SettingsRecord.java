package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SettingsRecord extends Command {
   private int health;
   private int energy;
   private boolean hasStats;
   private boolean hasFlag;
   private int gold;
   private int flagValue;

   public final void readFields(DataInputStream stream) throws IOException {
      super.readFields(stream);
      this.health = stream.readInt();
      this.energy = stream.readInt();
      this.gold = stream.readInt();
      this.hasStats = stream.readBoolean();
      this.hasFlag = stream.readBoolean();
      this.flagValue = stream.readInt();
   }

   public final void execute() {
      if (this.hasStats) {
         Game.flashFrames = this.gold;
         Game.flashColorA = this.health;
         Game.flashColorB = this.energy;
      }

      if (this.hasFlag) {
         Game.shakeFrames = this.flagValue;
         Game.shakeDirection = 1;
      }

   }
}
