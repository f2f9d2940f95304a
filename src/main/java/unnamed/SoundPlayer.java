/*
 * Plays the MIDI file named by GameState.musicFile as looping background music. create returns
 * null whenever music is switched off here or in GameState, or no file is set. play builds the
 * Player on first use, stop pauses it, and release closes it so the next play builds it again.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
   /**
    * Static switch shared by all players, checked in both create and play.
    */
   private static boolean enabled = true;
   private Player player;
   private String name;
   private int volume;

   public SoundPlayer(String name, int volume) {
      this.name = name;
      this.volume = volume;
   }

   public static SoundPlayer create(Game game, Screen state) {
      if(!enabled || !GameState.musicEnabled || GameState.musicFile == null || GameState.musicFile.length() == 0) {
         return null;
      }

      return new SoundPlayer(GameState.musicFile, 100);
   }

   public static void setEnabled(boolean on) {
      enabled = on;
   }

   public void play() {
      if(!enabled || !GameState.musicEnabled || this.name == null) {
         return;
      }

      try {
         if(this.player == null) {
            InputStream in = "".getClass().getResourceAsStream("/" + this.name);
            // When the resource is missing, play does nothing and player stays null, so each later
            // play looks the resource up again.
            if(in == null) {
               return;
            }

            this.player = Manager.createPlayer(in, "audio/midi");
            this.player.realize();
            this.player.prefetch();
            // A loop count of -1 repeats the MIDI indefinitely.
            this.player.setLoopCount(-1);
            VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
            if(control != null) {
               control.setLevel(this.volume);
            }
         }

         this.player.start();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public void stop() {
      try {
         if(this.player != null) {
            this.player.stop();
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public void release() {
      try {
         if(this.player != null) {
            this.player.close();
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      this.player = null;
   }
}
