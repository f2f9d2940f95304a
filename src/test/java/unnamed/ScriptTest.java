/*
 * Plays the scripts of the first map from a new game on one MIDlet, started by the first newGame,
 * in test name order, so each test continues from the state the previous one left. a plays the
 * prologue and its pay point, first unpaid and then paid; b runs the tutorial, the NPC choice, the
 * drill, the hotspot scene and the map change; c walks through the exits both ways.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.platform.j2me.MainLet;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Scripts of the first map (shinei1), run by Cutscene from New game; methods run in name order on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {
   /**
    * Null until the first newGame starts the MIDlet and stores Game.instance here.
    */
   private static Game game;

   @Test
   public void a_prologueQteThenPaywallUnpaidToTitlePaidToNextMap() {
      // The first run leaves pay point 0 to the unpaid answer, which goes back to the title with
      // stage 0 not cleared.
      startPrologue();
      until("back to the title, not paid", () -> game.currentState == game.titleScreen);
      assertFalse(Game.clearedStages[0]);
      startPrologue();
      // Paid this time; 5 is then pressed at most 100 times, for as long as the intro scene lasts,
      // until the next map appears.
      Config.resultCode = 2;
      for (int i = 0; i < 100 && game.currentState == game.introScene; i++) {
         Phone.press('5');
      }
      until("next map", () -> game.currentState == game.mapScreen && game.mapScreen.level.mapName.equals("xialuojifeidian.map"));
      assertTrue(Game.clearedStages[0]);
   }

   @Test
   public void b_npcTutorialDrillHotspotSceneAndMapChange() {
      newGame();
      // 9 is pressed before its tutorial and must leave weapon 0 in use.
      Phone.press('9');
      assertEquals("key 9 is locked before its tutorial", 0, Hero.weaponIndex);
      walkTo(100);
      until("tutorial dialog with portrait", () -> GameState.npcDialogShown && Game.talkSprite != null);
      assertEquals("先学会移动。", GameState.dialogueLines[0]);
      closeDialogs();
      Phone.hold(Phone.LEFT, 4);
      Phone.hold(Phone.RIGHT, 4);
      // The moving step counts as done when slot statuses 0 and 1 are both 2 and step 0 is no
      // longer active.
      until("moving step done", () -> Game.slotStatus[0] == 2 && Game.slotStatus[1] == 2 && !game.tutorialStepActive[0]);

      walkTo(136);
      Phone.press('5');
      until("NPC dialog", () -> GameState.npcDialogShown && GameState.speakerIndex == 2 && Game.talkSprite != null);
      // Presses 5 until the options show, at most six times. DOWN and then 5 choose the second
      // option, which stores 1 under "lv".
      for (int i = 0; i < 6 && !GameState.optionsShown; i++) {
         Phone.press('5');
      }
      assertEquals(2, GameState.optionTexts.length);
      Phone.press(Phone.DOWN);
      Phone.press('5');
      assertEquals("second option chosen", 1, GameFlow.getStoredEntry("lv").getValue());
      closeDialogs();
      until("message", () -> GameState.currentMessage != null && "老人给了你提示。".equals(GameState.currentMessage.text));
      Phone.press('5');
      until("key 9 tutorial", () -> GameState.npcDialogShown);
      closeDialogs();
      assertTrue(game.tutorialStepActive[2]);
      Phone.press('9');
      until("key 9 step done", () -> Game.slotStatus[3] == 2 && !game.tutorialStepActive[2] && GameState.playerInControl);
      assertEquals("9 switched the weapon", 1, Hero.weaponIndex);

      // walkTo stops when the drill's script takes control; after the drill the walk to x 230
      // resumes.
      walkTo(230);
      PlayTest.drill(); // on the way
      walkTo(230);
      until("hotspot message", () -> GameState.currentMessage != null && "地面在震动！".equals(GameState.currentMessage.text));
      Phone.press('5');
      until("stage scene", () -> game.currentState == game.stageScreen);
      until("scene dialog", () -> GameState.npcDialogShown);
      closeDialogs();
      // Tile (3,30) is 3*16, 30*16 = 48,480 in pixels.
      until("back on the map, then the map change to tile (3,30)", () -> game.currentState == game.mapScreen && game.mapScreen.level.mapName.equals("shinei7.map")
            && GameState.hero.left == 48 && GameState.hero.top == 480 && GameState.playerInControl);
   }

   /** Resource maps: walking out of shinei7 (left) and shinei1 (right) lands on the exit's target tile. */
   @Test
   public void c_mapExitsLeadBothWays() {
      // 704,96 is tile (44,6) on shinei1.
      walkOut(Phone.LEFT, "shinei1.map", 704, 96);
      walkOut(Phone.RIGHT, "shinei7.map", 48, 480);
   }

   private static void startPrologue() {
      newGame();
      walkTo(56);
      Phone.press('5');
      until("prologue message", () -> GameState.currentMessage != null && GameState.currentMessage.waitsForKey);
      Phone.press('5');
      until("prologue", () -> game.currentState == game.introScene);
      // Cleared first, so the loop below stops once pay point 0 is prompted, after at most 100
      // presses of 5.
      Config.payItem = -1;
      for (int i = 0; i < 100 && Config.payItem != 0; i++) {
         Phone.press('5');
      }
   }

   /** New game from the title (from the map: game menu, system, back to the title), then closes the init message. */
   private static void newGame() {
      // Only the first call starts the MIDlet; it answers the music prompt with 5.
      if (game == null) {
         Phone.start();
         game = Game.instance;
         until("music prompt", () -> game.titleScreen.state == 14);
         Phone.press('5');
      }
      // From the map, the system page's entry 5 followed by FIRE returns to the title.
      if (game.currentState == game.mapScreen) {
         MenuTest.menu();
         MenuTest.system(5); // 返回主菜单
         MenuTest.press(Phone.FIRE);
      }
      // Title state 2 or 34 is accepted, so the wait passes whether or not the archive choice is
      // already showing.
      until("title", () -> game.currentState == game.titleScreen && (game.titleScreen.state == 2 || game.titleScreen.state == 34));
      Phone.pressUntil("archive choice", '5', () -> game.titleScreen.state == 34);
      Phone.press('5');
      // In title state 36 one more 5 is needed before the map loads.
      if (game.titleScreen.state == 36) {
         Phone.press('5');
      }
      until("first map", () -> game.currentState == game.mapScreen && game.mapScreen.level.mapName.equals("shinei1.map"));
      // The init message waits for a key while the player has no control; 5 closes it and gives
      // control back.
      until("init message", () -> GameState.currentMessage != null && GameState.currentMessage.waitsForKey && !GameState.playerInControl);
      Phone.press('5');
      until("control", () -> GameState.playerInControl);
   }

   private static void closeDialogs() {
      // At most six presses of 5; the assertion fails if a dialogue is still open after them.
      for (int i = 0; i < 6 && GameState.npcDialogShown; i++) {
         Phone.press('5');
      }
      assertFalse(GameState.npcDialogShown);
   }

   /** Walks until the hero passes x or a script takes the control: held while far, then step by step. */
   private static void walkTo(int x) {
      // x is in pixels, unlike PlayTest.walkTo, which takes columns. The key is held until the
      // hero is within 24 px of x, at most 100 frames, or until a script takes control.
      int key = GameState.hero.left < x ? Phone.RIGHT : Phone.LEFT;
      MainLet.instance.canvas.keyPressed(key);
      for (int i = 0; i < 100 && GameState.playerInControl && Math.abs(GameState.hero.left - x) > 24; i++) {
         Phone.frames(1);
      }
      MainLet.instance.canvas.keyReleased(key);
      // Then one-frame holds, at most 40 of them, until x is reached or passed.
      for (int i = 0; i < 40 && GameState.playerInControl && (key == Phone.RIGHT ? GameState.hero.left < x : GameState.hero.left > x); i++) {
         Phone.hold(key, 1);
      }
   }

   /** Holds the key until the hero has walked through an exit onto the map, at (x,y). */
   private static void walkOut(int key, String map, int x, int y) {
      // The key stays down through the map change; the wait needs both the map name and the exact
      // landing position.
      MainLet.instance.canvas.keyPressed(key);
      until("walked onto " + map, () -> game.mapScreen.level.mapName.equals(map) && GameState.hero.left == x && GameState.hero.top == y);
      MainLet.instance.canvas.keyReleased(key);
   }

   /**
    * A plain Phone.waitFor with the default 1500 loops; unlike PlayTest.until, a timeout here
    * carries no state dump.
    */
   private static void until(String what, Phone.Condition c) {
      Phone.waitFor(what, c);
   }
}
