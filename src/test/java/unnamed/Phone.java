package unnamed;

import cat.platform.j2me.MainLet;

/** Starts the real MIDlet headless in MicroEmulator and presses its keys as a player does. */
final class Phone {
   static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

   static void start() {
      // Headless.main runs on its own thread so that this one can go on and poll until the MIDlet,
      // its canvas and the game exist.
      new Thread() {
         public void run() {
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "cat.platform.j2me.MainLet"});
         }
      }.start();
      // All three must be set before any press or frame count, since those read
      // MainLet.instance.canvas and GameCanvas fields.
      waitFor("MIDlet started", new Condition() {
         public boolean holds() {
            return MainLet.instance != null && MainLet.instance.canvas != null && Game.instance != null;
         }
      });
   }

   /** A key press and release, a few frames apart, then a few frames for the game to act on it. */
   static void press(int keyCode) {
      MainLet.instance.canvas.keyPressed(keyCode);
      frames(3);
      MainLet.instance.canvas.keyReleased(keyCode);
      frames(3);
   }

   static void hold(int keyCode, int frames) {
      MainLet.instance.canvas.keyPressed(keyCode);
      frames(frames);
      MainLet.instance.canvas.keyReleased(keyCode);
      frames(2);
   }

   /** Waits until the game loop has run n more frames (GameCanvas counts them in uptime, 1000 a frame), at most 20 s, or until it stops. */
   static void frames(int n) {
      frames(n, 20000);
   }

   static void frames(int n, long millis) {
      try {
         // Uptime counts 1000 a frame, so 3 frames from an uptime of 42000 means waiting until
         // 45000.
         long end = uptime() + n * 1000L;
         long limit = System.currentTimeMillis() + millis;
         // A canvas that reports stopped, or the wall-clock limit, also ends the wait, so callers
         // cannot assume n frames have run.
         do {
            Thread.sleep(5);
         } while (uptime() < end && !(Boolean) canvas("stopped") && System.currentTimeMillis() < limit);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   static long uptime() {
      return (Long) canvas("uptime");
   }

   private static Object canvas(String name) {
      try {
         // Only static fields of GameCanvas can be read here, because get(null) takes no instance.
         java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
         f.setAccessible(true);
         return f.get(null);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   static Object field(Object o, String name) {
      try {
         // Only fields declared on o's own class are found, not inherited ones.
         java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
         f.setAccessible(true);
         return f.get(o);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /** The player has control on the map: no message, dialogue, box or loading. */
   static boolean onMap() {
      return Game.instance.currentState == Game.instance.mapScreen && GameState.playerInControl && !GameState.showingMessage && !GameState.npcDialogShown
            && Game.instance.mapScreen.state == 0;
   }

   /** Plays through the messages and dialogues (key 5) and backs out of the menus until the player has control on the map. */
   static void settle() {
      waitFor("player control on the map", new Condition() {
         public boolean holds() {
            if (onMap()) return true;
            // && binds before ||, so FIRE goes either to a message that waits for a key or to an
            // NPC dialogue.
            if (GameState.showingMessage && GameState.currentMessage != null && GameState.currentMessage.waitsForKey || GameState.npcDialogShown) press(FIRE);
            else if (Game.instance.currentState == Game.instance.gameMenu || Game.instance.currentState == Game.instance.upgradeMenu) press(RIGHT_SOFT);
            // At most one press per check; waitFor then runs a frame and checks again.
            return false;
         }
      });
   }

   interface Condition {
      boolean holds();
   }

   /** Waits until c holds, at most 1500 game loops (as long in play on a slow machine as on a fast one). */
   static void waitFor(String what, Condition c) {
      waitFor(what, 1500, c);
   }

   static void waitFor(String what, int loops, Condition c) {
      // Example: 1500 loops from uptime 10000 ends at 1510000. The 20 s wall-clock limit starts
      // again whenever uptime moves, so only a loop that stops trips it.
      long end = uptime() + loops * 1000L, still = System.currentTimeMillis() + 20000; // a loop that stops gets 20 s
      while (!c.holds()) {
         long before = uptime();
         if (before >= end || System.currentTimeMillis() > still) {
            throw new AssertionError("timed out waiting for: " + what);
         }
         frames(1);
         if (uptime() > before) still = System.currentTimeMillis() + 20000;
      }
   }

   /** Presses a key again while the game has not acted on it, as a player does (a key that comes between a frame's key checks and its release is dropped). */
   static void pressUntil(String what, int keyCode, Condition c) {
      // At most three presses; the wait after them still gets its full budget for the game to show
      // the effect.
      for (int i = 0; i < 3 && !c.holds(); i++) {
         press(keyCode);
      }
      waitFor(what, c);
   }
}
