/*
 * Starts the game as a MIDlet. The first startApp builds the display, canvas and Game, links the
 * canvas and game to each other, shows the canvas and runs it on its own thread. Later startApp
 * calls only show the canvas again. Pause and destroy stop the game's sound.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.GameCanvas;

public final class MainLet extends MIDlet {
   public static MainLet instance;
   public Display display;
   public GameCanvas canvas;
   private boolean started;

   protected void startApp() {
      // startApp runs again on resume after a pause, so the started flag keeps a second canvas and
      // thread from being made.
      if(this.started) {
         this.display.setCurrent(this.canvas);
         return;
      }

      this.started = true;
      instance = this;
      this.display = Display.getDisplay(this);
      this.canvas = new GameCanvas();
      Game game = new Game();
      this.canvas.setScreen(game);
      game.setCanvas(this.canvas);
      this.display.setCurrent(this.canvas);
      new Thread(this.canvas).start();
   }

   protected void pauseApp() {
      if(Game.instance != null) {
         Game.instance.stopSound();
      }
   }

   protected void destroyApp(boolean unconditional) {
      if(Game.instance != null) {
         Game.instance.stopSound();
      }
   }

   public static void quitApp() {
      if(instance != null) {
         // notifyDestroyed does not call destroyApp, so quitApp calls it first to stop the sound.
         instance.destroyApp(true);
         instance.notifyDestroyed();
      }
   }
}
