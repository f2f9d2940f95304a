/*
 * Loads script files into cached Script objects and plays them one at a time from a shared queue,
 * turning each line's first word into a call on GameFlow, Game or MapScreen. load reads and caches
 * a script by path and owner, play puts it on the queue, and tick, called on an instance, takes
 * the front script and runs its commands until something on screen waits for the player. The
 * queue, the cache and the running script are static, so every Cutscene instance works on the same
 * ones. GameState.playerInControl is cleared when a script starts and set again when the queue
 * runs dry.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

// Runs the text scripts: one command a line, each naming a GameFlow command and its args.
public final class Cutscene {
   /**
    * Indexes into game.spriteSlots for each tutorial step: step 3 fills slots 4, 5 and 6.
    * startTutorial indexes this with the script's first argument, so a step outside 0..6 throws,
    * and tick prints the exception.
    */
   private static final int[][] TUTORIAL_SLOTS = new int[][]{{0, 1}, {2}, {3}, {4, 5, 6}, {7}, {8}, {9}};
   /**
    * Scripts waiting to run; element 0 is taken next.
    */
   private static Vector queue = new Vector();
   /**
    * Every script load has returned, searched in order to reuse one for the same path and owner
    * until reset empties it.
    */
   private static Vector loaded = new Vector();
   /**
    * One vector handed to every loaded script, so all scripts see the same globals.
    */
   private static Vector globals = new Vector();
   /**
    * The script whose commands tick is stepping through; null between scripts.
    */
   private static Script current;
   /**
    * True only while run handles a command, so clear can tell that it was called from inside one.
    */
   private static boolean executing;
   private Game game;

   public Cutscene(Game game) {
      this.game = game;
   }

   /**
    * Returns the cached script for this path and owner, updating only its repeatable flag.
    * Otherwise it reads the whole resource and keeps each non-empty line that does not start with
    * '#' as that line's space-separated words.
    */
   public static Script load(String path, Actor owner, boolean repeatable) {
      for (int i = 0; i < loaded.size(); ++i) {
         Script s = (Script)loaded.elementAt(i);
         // The owner is compared by identity, so the same file loaded for two actors yields two
         // separate scripts.
         if (s.path.equals(path) && s.owner == owner) {
            s.repeatable = repeatable;
            return s;
         }
      }

      Vector lines = new Vector();
      try {
         DataInputStream stream = GameUtil.openResourceStream(path);
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         byte[] bytes = new byte[256];
         int n;
         // The bytes are gathered first and decoded as UTF-8 once, so a multi-byte character split
         // across two 256-byte reads is still decoded whole.
         while ((n = stream.read(bytes)) > 0) {
            buffer.write(bytes, 0, n);
         }
         stream.close();
         String[] texts = GameUtil.splitString(new String(buffer.toByteArray(), "UTF-8"), "\r\n");
         for (int i = 0; i < texts.length; ++i) {
            if (texts[i].length() > 0 && texts[i].charAt(0) != '#') {
               lines.addElement(GameUtil.splitString(texts[i], " "));
            }
         }
      } catch (Exception ex) {
         System.out.println("script " + path + " not loaded: " + ex);
      }

      String[][] commands = new String[lines.size()][];
      lines.copyInto(commands);
      // A script with zero commands is ended by tick as soon as it is taken from the queue.
      Script s = new Script(path, owner, repeatable, commands);
      s.globals = globals;
      loaded.addElement(s);
      return s;
   }

   /**
    * Ignores null, the running script, a script already queued, and a finished script that is
    * neither repeatable nor auto-run. Otherwise the script restarts from its first command.
    */
   public static void play(Script s) {
      if (s == null || s == current || queue.contains(s) || s.done && !s.repeatable && !s.autoRun) {
         return;
      }
      s.next = 0;
      s.done = false;
      // An auto-run script goes ahead of everything: the running script is pushed back to the
      // front with its next index kept, and s is inserted before it. The queue then starts [s,
      // interrupted, ...], so the interrupted script resumes where it stopped once s ends.
      if (s.autoRun) {
         if (current != null) {
            queue.insertElementAt(current, 0);
            current = null;
         }
         queue.insertElementAt(s, 0);
      } else {
         queue.addElement(s);
      }
   }

   // Stops the current script unless it is running the command which called this; queued scripts stay
   public static void clear() {
      if (!executing && current != null) {
         current = null;
         GameState.playerInControl = true;
      }
   }

   /**
    * Forgets every cached script so the next load rereads its file; queued scripts keep their
    * place.
    */
   public static void reset() {
      loaded.removeAllElements();
      clear();
   }

   /**
    * Unlike clear, this also empties the queue, works even from inside a command, and leaves
    * GameState.playerInControl as it is.
    */
   public static void cancelAll() {
      queue.removeAllElements();
      current = null;
   }

   /**
    * Gives control back without touching the queue or the running script.
    */
   public static void finish() {
      GameState.playerInControl = true;
   }

   /**
    * True while a dialog, option list, scroll text, wait frames or the score screen is up, while a
    * screen other than the map is shown, or while a message that waits for a key is shown or
    * pending.
    */
   private boolean isBlocked() {
      if (GameState.npcDialogShown || GameState.optionsShown || GameState.scrollTextShown || Game.waitFrames > 0 || MapScreen.scoreScreenVisible) {
         return true;
      }
      if (this.game.currentState != this.game.mapScreen) {
         return true;
      }
      if (GameState.showingMessage && GameState.currentMessage != null && GameState.currentMessage.waitsForKey) {
         return true;
      }
      // A queued message that waits for a key blocks as well, so scripts stay paused until it has
      // been shown and dismissed.
      for (int i = 0; i < GameState.pendingEvents.size(); ++i) {
         if (((Message)GameState.pendingEvents.elementAt(i)).waitsForKey) {
            return true;
         }
      }
      return false;
   }

   /**
    * Runs commands back to back within one call until isBlocked turns true, the queue is empty, or
    * tutorial slots become active. A command that opens a dialog makes isBlocked true, which
    * pauses the script until the dialog closes.
    */
   public final void tick() {
      while (!this.isBlocked()) {
         if (current == null) {
            // No new script is started while tutorial slots are active.
            if (queue.size() == 0 || this.game.slotsActive) {
               return;
            }
            current = (Script)queue.elementAt(0);
            queue.removeElementAt(0);
            GameState.playerInControl = false;
         }
         Script s = current;
         // After the last command the script is marked done. Control goes back to the player only
         // if nothing else is waiting, so scripts queued back to back keep the player out.
         if (s.next >= s.commands.length) {
            s.done = true;
            current = null;
            if (queue.size() == 0) {
               GameState.playerInControl = true;
            }
         } else if (this.game.slotsActive) {
            // a tutorial step waits for its keys: the end of one step ends them all (Game.clearSprites)
            return;
         } else {
            // next is advanced before the command runs, so a command that throws is skipped
            // instead of being retried on every tick.
            s.command = s.commands[s.next++];
            executing = true;
            try {
               this.run(s);
            } catch (RuntimeException ex) {
               System.out.println(s + " " + s.command[0] + ": " + ex);
            }
            executing = false;
         }
      }
   }

   /**
    * Dispatches on the command's first word; the words after it are read by index through getInt,
    * getArg and getBoolean. An unknown name is only printed.
    */
   private void run(Script s) {
      Game game = this.game;
      String name = s.command[0];
      if (name.equals("showNpcDialog")) {
         GameFlow.showNpcDialog(s, s.getInt(0), s.getInt(1), s.getArg(2));
      } else if (name.equals("openScene")) {
         GameFlow.openScene(s, s.getArg(0), s.getArg(1), s.getArg(2));
      } else if (name.equals("showOptions")) {
         // The first argument is passed on separately and the rest become the choices:
         // "showOptions q a b" gives the choices {a, b}.
         String[] options = new String[s.argCount() - 1];
         for (int i = 0; i < options.length; ++i) {
            options[i] = s.getArg(i + 1);
         }
         // Creates the stored entry keyNames[2] with value 0 if it is missing, before the options
         // are shown.
         if (GameFlow.getStoredEntry(SaveKeys.keyNames[2]) == null) {
            GameState.scriptVariables.put(SaveKeys.keyNames[2], new Attribute(SaveKeys.keyNames[2], 0));
         }
         GameFlow.showOptions(s, s.getArg(0), options);
      } else if (name.equals("runScript")) {
         GameFlow.showScrollText(game, s);
      } else if (name.equals("loadScene")) {
         GameFlow.startScript(s.getArg(0));
      } else if (name.equals("moveActor")) {
         GameFlow.playActorAnimation(s.owner, s.getInt(0), s.getInt(1));
      } else if (name.equals("shiftActor")) {
         GameFlow.shiftActor(s.owner, s.getInt(0), s.getInt(1));
      } else if (name.equals("addNpcEvent")) {
         GameFlow.addNpcEvent(game.mapScreen.level, s.getInt(0), s.getInt(1), s.getInt(2), s.getInt(3), s.getInt(4), s.getBoolean(5), s.getArg(6), s.getInt(7), s.getBoolean(8));
      } else if (name.equals("playAnimation")) {
         GameFlow.changeMap(game, s.getArg(0), s.getInt(1), s.getInt(2));
      } else if (name.equals("loadGame")) {
         GameFlow.loadGame(s.getInt(0));
      } else if (name.equals("resetGameState")) {
         GameFlow.saveCheckpoint(game, s.getInt(0));
      } else if (name.equals("loadSceneFile")) {
         GameFlow.loadSceneFile(game, s.getArg(0));
      } else if (name.equals("spawnNpc")) {
         GameFlow.spawnEnemy(game.mapScreen, s.getInt(0), s.getInt(1), s.getInt(2));
      } else if (name.equals("endGame")) {
         GameFlow.endGame(game);
      } else if (name.equals("finishGame")) {
         GameFlow.finishGame(game);
      } else if (name.equals("setCounterI")) {
         GameFlow.showSpeedLines(s.getInt(0));
      } else if (name.equals("setCounterJ")) {
         GameFlow.startPause(s.getInt(0), s.getInt(1));
      } else if (name.equals("setCounterL")) {
         GameFlow.startShake(s.getInt(0), s.getInt(1));
      } else if (name.equals("setCounterM")) {
         GameFlow.startFlash(s.getInt(0), s.getInt(1), s.getInt(2));
      } else if (name.equals("setFlag")) {
         GameFlow.setHudHidden(game, s.getBoolean(0));
      } else if (name.equals("setFlagAlt")) {
         GameFlow.setFightMode(game, s.getBoolean(0));
      } else if (name.equals("setScaledBounds")) {
         GameFlow.setScaledBounds(game, s.getInt(0), s.getInt(1), s.getInt(2), s.getInt(3));
      } else if (name.equals("setItemValue")) {
         GameFlow.playActorEffect(game, s.getInt(0), s.getInt(1));
      } else if (name.equals("switchBackground")) {
         GameFlow.switchMusic(game, s.getArg(0), s.getInt(1));
      } else if (name.equals("stopBackground")) {
         GameFlow.stopMusic(game);
      } else if (name.equals("setSpriteFlag")) {
         GameFlow.setEntityVisible(game, s.getInt(0), s.getInt(1), s.getBoolean(2));
      } else if (name.equals("createSprite")) {
         GameFlow.createSprite(game, s.getArg(0), s.getInt(1), s.getInt(2), s.getInt(3), s.getInt(4), s.getInt(5));
      } else if (name.equals("findOrAddShape")) {
         GameFlow.findOrAddShape(s.getArg(0), s.getArg(1), s.getInt(2), s.getInt(3), s.getInt(4), s.getInt(5));
      } else if (name.equals("centerCamera")) {
         GameFlow.centerCamera(game, s.getInt(0), s.getInt(1));
      } else if (name.equals("setCameraOffset")) {
         GameFlow.setCameraOffset(game, s.getInt(0), s.getInt(1));
      } else if (name.equals("paintAt")) {
         GameFlow.paintAt(game.mapScreen, s.getInt(0), s.getInt(1), s.getInt(2));
      } else if (name.equals("enterShop")) {
         GameFlow.enterShop();
      } else if (name.equals("addMessage")) {
         GameFlow.addMessage(s.getArg(0), s.getBoolean(1));
      } else if (name.equals("todoLogB")) {
         GameFlow.todoLogB();
      } else if (name.equals("todoLogC")) {
         GameFlow.todoLogC();
      } else if (name.equals("todoLogD")) {
         GameFlow.todoLogD();
      } else if (name.equals("findRoleByName")) {
         GameFlow.findMissionByName(s.getArg(0));
      } else if (name.equals("findRoleByIndex")) {
         GameFlow.findMissionByIndex(s.getInt(0));
      } else if (name.equals("resolveEntry")) {
         GameFlow.resolveEntry(s, s.getArg(0));
      } else if (name.equals("startIntro")) {
         game.setGameState(game.introScene, 0, true, true, false);
      } else if (name.equals("startTutorial")) {
         // Marks the step active and sets slotsActive, which stops tick, then gives each empty
         // slot of that step a new sprite; filled slots are left as they are.
         int step = s.getInt(0);
         game.tutorialStepActive[step] = true;
         game.slotsActive = true;
         for (int i = 0; i < TUTORIAL_SLOTS[step].length; ++i) {
            if (game.spriteSlots[TUTORIAL_SLOTS[step][i]] == null) {
               game.spriteSlots[TUTORIAL_SLOTS[step][i]] = new Sprite("/AJ");
            }
         }
      } else if (name.equals("showSavePrompt")) {
         game.mapScreen.state = 3;
      } else if (name.equals("openScoreScreen")) {
         MapScreen.openScoreScreen();
      } else {
         System.out.println(s + " unknown command " + name);
      }
   }
}
