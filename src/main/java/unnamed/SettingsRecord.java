/*
 * A command read from a stream that, when run, starts a screen flash, a shake or both by writing
 * Game's static fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SettingsRecord extends Command {
   private int flashColorA;
   private int flashColorB;
   private boolean hasFlash;
   private boolean hasShake;
   private int flashFrames;
   private int shakeFrames;

   /**
    * These fields follow the base command's fields in exactly this order, and both flags are read
    * even when their effect is off.
    */
   public final void readFields(DataInputStream stream) throws IOException {
      super.readFields(stream);
      this.flashColorA = stream.readInt();
      this.flashColorB = stream.readInt();
      this.flashFrames = stream.readInt();
      this.hasFlash = stream.readBoolean();
      this.hasShake = stream.readBoolean();
      this.shakeFrames = stream.readInt();
   }

   public final void execute() {
      if (this.hasFlash) {
         Game.flashFrames = this.flashFrames;
         Game.flashColorA = this.flashColorA;
         Game.flashColorB = this.flashColorB;
      }

      if (this.hasShake) {
         Game.shakeFrames = this.shakeFrames;
         // The shake direction always restarts at 1.
         Game.shakeDirection = 1;
      }

   }
}
