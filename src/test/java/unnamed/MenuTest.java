/*
 * Drives the running game through the emulator's canvas with key presses, then checks GameState
 * and menu fields read by name through Phone.field. newGame starts a single game for the whole
 * class, and the tests run in name order on it, so each depends on what the ones before left. a
 * buys upgrades and genes, b saves and reloads them, and z ends the MIDlet and so must sort last.
 * The helpers wait on conditions with time limits instead of sleeping for fixed times.
 */
package unnamed;

import static org.junit.Assert.*;

import cat.platform.j2me.MainLet;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The in-game menu (GameMenu), the paid shop (UpgradeMenu), saving/loading and the purchases, driven by keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
   static Game g() { return Game.instance; }
   static GameMenu m() { return g().gameMenu; }
   static Hero hero() { return (Hero) g().mapScreen.heroes[0]; }

   /**
    * Reads an int field of the menu by name; the value must be an Integer or the cast throws.
    */
   static int get(String name) { return ((Integer) Phone.field(m(), name)).intValue(); }

   /** Waits for n game loops, at most 2 s (the loop ends when the game exits). */
   static void loops(int n) { Phone.frames(n, 2000); }

   /** A key press held for two game loops (Phone.press, quicker). */
   static void press(int key) {
      MainLet.instance.canvas.keyPressed(key);
      loops(2);
      MainLet.instance.canvas.keyReleased(key);
      loops(1);
   }

   /** Waits for a message box that waits for a key, returns its text and dismisses it. */
   static String message() {
      Phone.waitFor("a message", new Phone.Condition() {
         public boolean holds() { return GameState.showingMessage && GameState.currentMessage != null && GameState.currentMessage.waitsForKey; }
      });
      // The text is read before FIRE dismisses the message.
      String text = GameState.currentMessage.text;
      press(Phone.FIRE);
      return text;
   }

   /** Waits until the billing screen has answered, the game has acted on the answer and the canvas is back. */
   static void billed() {
      // First waits until the billing screen is up or an answer other than -1 and 1 has arrived.
      // It then waits until the answer is set, the loading screen has closed and the canvas is
      // showing again.
      Phone.waitFor("the billing screen", new Phone.Condition() {
         public boolean holds() { return ((Boolean) Phone.field(g(), "loadingScreen")).booleanValue() || Config.resultCode != -1 && Config.resultCode != 1; }
      });
      Phone.waitFor("the purchase is settled", new Phone.Condition() {
         public boolean holds() {
            return Config.resultCode != -1 && !((Boolean) Phone.field(g(), "loadingScreen")).booleanValue()
                  && MainLet.instance.display.getCurrent() == MainLet.instance.canvas;
         }
      });
      // A few frames let the game act on the answer before any prompt is dismissed.
      Phone.frames(3);
      if (((Boolean) Phone.field(g(), "showingPrompt")).booleanValue())
         press('0'); // "按任意键继續"
   }

   /**
    * Lets the map settle, opens the menu with the right soft key and checks that the menu is the
    * current state.
    */
   static void menu() { Phone.settle(); press(Phone.RIGHT_SOFT); assertSame(m(), g().currentState); }
   /**
    * Steps right until menuIndex reaches p, then opens that page.
    */
   static void page(int p) { while (get("menuIndex") != p) press(Phone.RIGHT); press(Phone.FIRE); }
   /**
    * Opens page 5, then moves saveIndex toward item one step at a time and confirms: from 0,
    * system(3) presses DOWN three times.
    */
   static void system(int item) {
      page(5);
      while (get("saveIndex") != item)
         press(get("saveIndex") < item ? Phone.DOWN : Phone.UP);
      press(Phone.FIRE);
   }

   /**
    * Answers the music prompt with the right soft key, presses FIRE until the archive choice
    * appears, and confirms to start a new game on the map.
    */
   @BeforeClass
   public static void newGame() {
      Phone.start();
      final TitleScreen title = g().titleScreen;
      Phone.waitFor("music prompt", new Phone.Condition() { public boolean holds() { return title.state == 14; } });
      press(Phone.RIGHT_SOFT);
      Phone.waitFor("title menu", new Phone.Condition() { public boolean holds() { return title.state == 2; } });
      Phone.pressUntil("archive choice", Phone.FIRE, new Phone.Condition() { public boolean holds() { return title.state == 34; } });
      press(Phone.FIRE);
      Phone.waitFor("map", new Phone.Condition() { public boolean holds() { return g().currentState == g().mapScreen; } });
      Phone.settle();
   }

   /**
    * Checks the hero page, an HP upgrade paid in energy, an upgrade refused for lack of energy
    * with billing left unpaid, item use and sale, and fusing, upgrading and overwriting a gene.
    */
   @Test
   public void a_heroUpgradeItemsAndGenePages() {
      menu();
      page(1);
      press(Phone.RIGHT);
      assertEquals("人物: right shows the second hero", 1, get("heroSelect"));
      assertEquals("/HERO_DJ", ((Sprite) Phone.field(m(), "heroSprite")).data.path);
      press(Phone.RIGHT_SOFT);

      // Energy is kept in GameState.bestScore; 5000 is enough for the first upgrade.
      GameState.bestScore = 5000;
      int maxHp = hero().getMaxHp();
      page(2);
      press(Phone.FIRE); // HP
      press(Phone.FIRE); // upgrade?
      press(Phone.FIRE); // yes
      assertEquals("升级成功", message());
      assertEquals("HP level", 1, GameState.hpLevel);
      assertEquals("paid in energy", 5000 - 430, GameState.bestScore);
      assertEquals(maxHp + 700, hero().getMaxHp());
      // With 100 energy the next upgrade cannot be paid, so the menu offers to buy energy and FIRE
      // sends that offer to billing.
      GameState.bestScore = 100;
      press(Phone.FIRE);
      press(Phone.FIRE);
      assertEquals("not enough energy offers to buy energy", 9, get("state"));
      press(Phone.FIRE);
      billed();
      assertEquals("unpaid: no energy", 100, GameState.bestScore);
      assertEquals("unpaid: no level", 1, GameState.hpLevel);
      // Three right soft presses back out to state 0.
      press(Phone.RIGHT_SOFT);
      press(Phone.RIGHT_SOFT);
      press(Phone.RIGHT_SOFT);
      assertEquals(0, get("state"));

      // Lowering hp2 makes the potion's healing show in getHp.
      hero().hp2 = 100;
      page(3);
      assertEquals("物品 lists the owned items", "[2, 5, 6]", Arrays.toString(m().ownedItems));
      press(Phone.FIRE);
      press(Phone.FIRE); // use
      assertEquals("使用成功", message());
      // One use takes item 2 from 10 to 9; selling three then leaves 6.
      assertEquals(9, m().itemCounts[2]);
      assertTrue("the potion heals", hero().getHp() > 100);
      press(Phone.FIRE);
      press(Phone.DOWN);
      press(Phone.FIRE); // sell
      // Three RIGHT presses set the sale quantity to three.
      for (int i = 0; i < 3; i++)
         press(Phone.RIGHT);
      press(Phone.FIRE);
      assertEquals(6, m().itemCounts[2]);
      assertEquals("sold for 30% of 3 x 100", 100 + 90, GameState.bestScore);
      // Empties item 6 and leaves one of item 5, and lowers energy so that item can be used,
      // making it drop out of the list.
      m().addItem(6, -m().itemCounts[6]);
      m().addItem(5, 1 - m().itemCounts[5]); // one energy drink left, last in the list
      hero().restoreEnergy(-50);
      press(Phone.RIGHT);
      press(Phone.FIRE);
      press(Phone.UP);
      press(Phone.FIRE); // use the last one
      assertEquals("使用成功", message());
      assertEquals("[2]", Arrays.toString(m().ownedItems));
      // After the last entry goes, listIndex falls back to 0, the only item left.
      assertEquals("the cursor stays in the list", 0, get("listIndex"));
      press(Phone.RIGHT_SOFT);

      // Fusing an attack gene into hero 0 slot 0 costs 1000 (5000 to 4000) and gives attack 10.
      // Upgrading it to level 2 costs 200 and gives 25, and a special gene then needs the
      // overwrite confirmation.
      GameState.bestScore = 5000;
      page(4);
      press(Phone.FIRE); // hero 0, slot 0
      press(Phone.FIRE);
      press(Phone.DOWN);
      press(Phone.FIRE); // fuse
      press(Phone.FIRE); // attack gene
      press(Phone.FIRE); // pay
      assertTrue("基因 fused", m().gemInstalled[0][0] && m().geneType[0][0] == 0);
      assertEquals(4000, GameState.bestScore);
      assertEquals(10, m().getAttack(0));
      press(Phone.FIRE);
      press(Phone.UP);
      press(Phone.FIRE); // upgrade
      press(Phone.FIRE); // pay
      assertEquals("gene level", 2, m().geneLevel[0][0]);
      assertEquals(3800, GameState.bestScore);
      assertEquals("a level 2 attack gene gives 25", 25, m().getAttack(0));
      press(Phone.FIRE);
      press(Phone.DOWN);
      press(Phone.FIRE);
      press(Phone.RIGHT); // special gene
      press(Phone.FIRE);
      assertEquals("overwrite confirm", 12, get("state"));
      press(Phone.FIRE);
      assertEquals("overwritten", 1, m().geneType[0][0]);
      assertEquals(0, m().getAttack(0));
      assertEquals(8, m().getSpecial(0));
      Phone.settle();
   }

   /**
    * Joins the map, hero position, energy, items, grenades, levels, max HP and hero 0's genes into
    * one string, so two equal snapshots mean all of these match.
    */
   static String snapshot() {
      Hero h = hero();
      return g().mapScreen.level.mapName + " at " + h.left + "," + h.top + " energy " + GameState.bestScore + " items " + Arrays.toString(m().itemCounts)
            + " grenades " + GameState.grenadeCount + " levels " + GameState.hpLevel + "," + GameState.energyLevel + " maxHp " + h.getMaxHp()
            + " genes " + Arrays.toString(m().geneType[0]) + Arrays.toString(m().geneLevel[0]);
   }

   /**
    * Loading before any save must report the no-save message. After saving, every snapshot field
    * is changed, then the save is loaded from the menu and again through the title's continue, and
    * both must restore the saved snapshot.
    */
   @Test
   public void b_saveReloadsTheSameStateFromTheMenuAndTheTitle() {
      menu();
      system(1);
      press(Phone.FIRE);
      assertEquals("读取游戏 before any save", "没有存档", message());
      menu();
      system(0);
      press(Phone.FIRE);
      assertEquals("存档成功", message());
      String saved = snapshot();
      Phone.settle();
      hero().left += 40;
      GameState.bestScore = 7;
      m().addItem(0, 3);
      m().addItem(6, 5);
      GameState.hpLevel = 3;
      hero().setMaxHp(1);
      m().geneLevel[0][0] = 3;
      // Shows the changes reach the snapshot, so equality after loading proves the load restored
      // them.
      assertFalse(saved.equals(snapshot()));
      menu();
      system(1);
      press(Phone.FIRE);
      assertSame("读取游戏 goes back to the map", g().mapScreen, g().currentState);
      assertEquals(saved, snapshot());
      // grenadeCount is held apart from itemCounts[6] and has to follow it after a load.
      assertEquals("grenade count follows the loaded items", m().itemCounts[6], GameState.grenadeCount);

      // Changes the state again so that continuing from the title must also reload.
      hero().left += 40;
      GameState.bestScore = 7;
      m().addItem(0, 3);
      menu();
      system(5); // 返回主菜单
      press(Phone.FIRE);
      final TitleScreen title = g().titleScreen;
      Phone.waitFor("title menu", new Phone.Condition() { public boolean holds() { return g().currentState == title && title.state == 2; } });
      press(Phone.FIRE);
      press(Phone.DOWN);
      press(Phone.FIRE); // 继续
      assertEquals("是否读档", 35, title.state);
      press(Phone.FIRE);
      Phone.waitFor("map", new Phone.Condition() { public boolean holds() { return g().currentState == g().mapScreen; } });
      assertEquals(saved, snapshot());
      Phone.settle();
   }

   /**
    * Buys two of the first item at 20 energy each, is refused with 10 energy and sent to billing
    * unpaid, then opens help and sets music on, unchanged twice, and off.
    */
   @Test
   public void c_systemShopHelpAndMusic() {
      GameState.bestScore = 1000;
      int potions = m().itemCounts[0];
      menu();
      system(2); // 随身商店, first item (20 energy)
      press(Phone.FIRE);
      press(Phone.RIGHT);
      press(Phone.RIGHT);
      press(Phone.FIRE);
      press(Phone.FIRE);
      assertEquals("购买成功", message());
      assertEquals(potions + 2, m().itemCounts[0]);
      assertEquals(1000 - 40, GameState.bestScore);
      // With 10 energy the purchase cannot be paid, so subState 8 offers energy, and the billing
      // answer leaves everything unchanged.
      GameState.bestScore = 10;
      press(Phone.FIRE);
      press(Phone.RIGHT);
      press(Phone.FIRE);
      press(Phone.FIRE);
      assertEquals("not enough energy offers to buy energy", 8, get("subState"));
      press(Phone.FIRE);
      billed();
      assertEquals("unpaid: no energy", 10, GameState.bestScore);
      assertEquals(potions + 2, m().itemCounts[0]);
      press(Phone.RIGHT_SOFT);
      press(Phone.RIGHT_SOFT);
      // Backing out twice also clears the confirmation.
      assertFalse(((Boolean) Phone.field(m(), "confirming")).booleanValue());

      press(Phone.RIGHT_SOFT);
      system(3); // 游戏帮助
      assertEquals(3, get("subState"));
      press(Phone.RIGHT_SOFT);
      assertFalse(((Boolean) Phone.field(m(), "confirming")).booleanValue());

      press(Phone.RIGHT_SOFT);
      system(4); // 音乐: yes
      press(Phone.FIRE);
      assertTrue("music on", GameState.musicEnabled);
      for (int i = 0; i < 2; i++) { // an odd and an even number of frames in the dialog
         press(Phone.RIGHT_SOFT);
         system(4);
         loops(i + 1);
         press(Phone.RIGHT_SOFT); // back out without choosing
         assertTrue("backing out keeps the setting", GameState.musicEnabled);
      }
      press(Phone.RIGHT_SOFT);
      system(4);
      // RIGHT moves to the second choice, which turns music off.
      press(Phone.RIGHT);
      press(Phone.FIRE);
      assertFalse("music off", GameState.musicEnabled);
      Phone.settle();
   }

   /**
    * Each of pay points 1 to 4 goes to billing unpaid and grants nothing. A paid purchase sets and
    * stores its flag, an owned item is not offered again, and a later purchase gets its own answer
    * instead of reusing the last one.
    */
   @Test
   public void d_shopSendsEachItemToBillingAndOnlyAPaidOneIsGranted() {
      Phone.settle();
      GameState.bestScore = 50;
      int grenades = m().itemCounts[6];
      // The left soft key on the map opens the paid shop.
      press(Phone.LEFT_SOFT);
      assertSame(g().upgradeMenu, g().currentState);
      for (int point = 1; point <= 4; point++) {
         assertEquals(point, ((Integer) Phone.field(g().upgradeMenu, "selected")).intValue());
         press(Phone.FIRE);
         assertEquals("pay point", point, Config.payItem);
         billed();
         assertEquals("unpaid: back to the list", 0, g().upgradeMenu.state);
         press(Phone.DOWN);
      }
      assertEquals("no energy", 50, GameState.bestScore);
      assertEquals("no grenades", grenades, m().itemCounts[6]);
      assertEquals("nothing owned", "[false, false, false, false, false, false, false]", Arrays.toString(Game.clearedStages));

      press(Phone.UP);
      press(Phone.UP); // 基因变异
      // FIRE is held until the billing screen appears, and resultCode is set to 2 before the
      // release so that this purchase counts as paid.
      MainLet.instance.canvas.keyPressed(Phone.FIRE);
      Phone.waitFor("billing", new Phone.Condition() { public boolean holds() { return ((Boolean) Phone.field(g(), "loadingScreen")).booleanValue(); } });
      Config.resultCode = 2; // the player pays
      MainLet.instance.canvas.keyReleased(Phone.FIRE);
      billed();
      assertTrue("paid: mutation owned", Game.clearedStages[2]);
      // Clearing the flag in memory and reloading it shows the purchase was written to storage.
      Game.clearedStages[2] = false;
      Game.loadStages();
      assertTrue("the paid flag is stored", Game.clearedStages[2]);
      press(Phone.FIRE);
      assertEquals("an owned item is not sold again", 0, g().upgradeMenu.state);
      press(Phone.DOWN);
      press(Phone.DOWN);
      press(Phone.FIRE);
      billed();
      assertFalse("the next purchase is asked again, not granted by the last answer", Game.clearedStages[4]);
      Phone.settle();
   }

   /**
    * Exits through system item 6. FIRE is only pressed, since the MIDlet ends, and the test waits
    * until the emulator's current MIDlet is no longer MainLet.instance, which is why it must run
    * last.
    */
   @Test
   public void z_exitGameEndsTheMidlet() {
      menu();
      system(6);
      MainLet.instance.canvas.keyPressed(Phone.FIRE);
      Phone.waitFor("the MIDlet ends", new Phone.Condition() {
         public boolean holds() { return org.microemu.MIDletBridge.getCurrentMIDlet() != MainLet.instance; }
      });
   }
}
