/*
 * Drives a new game on the emulated phone through play on the map, pressing keys through Phone and
 * checking the game's static and instance state after each step. The tests run in name order on
 * the one MIDlet started in start(), so each test begins where the previous one left the game. t0
 * uses the tutorial at the map's start, and most later tests set the hero onto a tile with place.
 * t7 goes back to the title and starts a new game, u1 walks into shinei7, and u2 and u3 carry on
 * from there. Waits go through until or reported, so a timeout message also carries the state from
 * dump.
 */
package unnamed;

import static org.junit.Assert.*;

import cat.platform.j2me.MainLet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play on the map from a new game: moving, the ladder and the pit, combat, skill keys and the pay-point offers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
   /**
    * The first hero of the map screen; every helper here treats it as the player.
    */
   static Hero hero() { return Game.instance.mapScreen.heroes[0]; }

   /**
    * Text added to failed waits and assertions. The zombie part is left out when no enemy with
    * monster id 0 is on the level.
    */
   static String dump() {
      Hero h = hero();
      MapScreen m = Game.instance.mapScreen;
      return "[screen=" + Game.instance.currentState.getClass().getName() + " map.state=" + m.state + " hero state=" + h.state + " at " + h.left + "," + h.top
            + " dir=" + h.direction + " cam=" + m.level.cameraX + "," + m.level.cameraY + " hp=" + h.getHp() + " energy=" + h.getEnergy() + (enemy(0) == null ? "" : " zombie " + enemy(0).actionState + " at " + enemy(0).left + "," + enemy(0).top + " hp=" + enemy(0).hp + " vis=" + enemy(0).visible) + "]";
   }

   /**
    * down and up only press or release a key and wait no frames, so the caller decides how long
    * the key stays down, as jump and fight need.
    */
   static void down(int key) { MainLet.instance.canvas.keyPressed(key); }
   static void up(int key) { MainLet.instance.canvas.keyReleased(key); }

   /**
    * Phone.waitFor with its default of 1500 game loops, whose timeout message also carries dump.
    */
   static void until(String what, Phone.Condition c) {
      reported(() -> Phone.waitFor(what, c));
   }

   /** Runs a wait; when it fails, the message tells the game state at that time. */
   static void reported(Runnable wait) {
      // Only AssertionError is caught and rethrown with the state appended; any other exception
      // passes through unchanged.
      try {
         wait.run();
      } catch (AssertionError e) {
         throw new AssertionError(e.getMessage() + " " + dump());
      }
   }

   /**
    * Runs once for the whole class. Title state 14 is what is waited for before the right soft key
    * answers the music prompt; then a new game is started.
    */
   @BeforeClass
   public static void start() {
      Phone.start();
      final TitleScreen title = Game.instance.titleScreen;
      Phone.waitFor("music prompt", new Phone.Condition() { public boolean holds() { return title.state == 14; } });
      Phone.press(Phone.RIGHT_SOFT);
      newGame();
   }

   /** Title menu -> 开始游戏 -> new game -> the first map, with control. */
   static void newGame() {
      final TitleScreen title = Game.instance.titleScreen;
      Phone.waitFor("title menu", new Phone.Condition() { public boolean holds() { return title.state == 2; } });
      // pressUntil repeats FIRE up to three times because a press can be dropped between frames.
      // The following FIRE chooses in title state 34 and leads to the map.
      Phone.pressUntil("archive choice", Phone.FIRE, new Phone.Condition() { public boolean holds() { return title.state == 34; } });
      Phone.press(Phone.FIRE);
      Phone.waitFor("map", new Phone.Condition() { public boolean holds() { return Game.instance.currentState == Game.instance.mapScreen; } });
      settle();
   }

   /**
    * Phone.settle wrapped so that a timeout reports the game state.
    */
   static void settle() {
      reported(Phone::settle);
   }

   /** Holds left or right until the hero reaches the column (a script on the way is played through). */
   static void walkTo(final int col) {
      // The direction is fixed once, but the loop tests the column again after every round. The
      // inner wait also ends when a script takes control (onMap turns false), so the key is
      // released, settle plays the script through, and the walk resumes.
      final boolean right = hero().cellX < col;
      while (right ? hero().cellX < col : hero().cellX > col) {
         settle();
         down(right ? Phone.RIGHT : Phone.LEFT);
         until("hero at column " + col, new Phone.Condition() {
            public boolean holds() { return !Phone.onMap() || (right ? hero().cellX >= col : hero().cellX <= col); }
         });
         up(right ? Phone.RIGHT : Phone.LEFT);
         // Gives the release a few frames to take effect before the column is checked again.
         Phone.frames(4);
      }
   }

   /** Puts the hero idle on shinei1 at a tile, facing right, with full HP and energy (a test's starting point). */
   static Hero place(int col, int row) {
      // settle first, so no message or menu is open. A tile becomes pixels as left = col*16+8 and
      // top = row*16; for example (13,6) gives 216,96. Direction 3 is right, as t1 confirms after
      // walking right.
      settle();
      Hero h = hero();
      h.left = col * 16 + 8;
      h.top = row * 16;
      h.direction = 3;
      h.heal(h.getMaxHp());
      h.restoreEnergy(h.getMaxEnergy());
      final Hero f = h;
      // The hero only takes keys once it has no velocity, is not blocked and is not invulnerable;
      // three more frames follow so the next key lands on a settled frame.
      until("the hero takes keys", new Phone.Condition() { public boolean holds() { return f.velocityX == 0 && f.velocityY == 0 && !f.isBlocked() && !f.invulnerable; } });
      Phone.frames(3);
      return h;
   }

   /** Presses a jump key and follows the hero (polling fast) until it stands or hangs again; returns its highest point. */
   static int jump(int key) {
      // top shrinks as the hero rises, so the smallest top seen is the highest point.
      Hero h = hero();
      int minTop = h.top;
      down(key);
      // At most 100 game loops are allowed for one jump.
      long end = Phone.uptime() + 100 * 1000L;
      boolean flying = false;
      // Loops until the hero has been seen in the air (state 4, 5 or 15) and has then come back to
      // state 0 (standing) or 8 (hanging). Polling every 5 ms, faster than the frame waits,
      // catches the peak.
      while (!flying || h.state != 0 && h.state != 8) {
         assertTrue("the jump ends " + dump(), Phone.uptime() < end);
         flying |= h.state == 4 || h.state == 5 || h.state == 15;
         minTop = Math.min(minTop, h.top);
         // The key is released as soon as the hero is in the air, so holding it does not start a
         // second jump.
         if (flying) up(key);
         try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
      }
      return minTop;
   }

   // ---- the tutorial (scripts tutorial and drill on shinei1) ----

   /** Waits for a tutorial line, closes it (5) and checks that the step waits for its own keys. */
   static void step(final String line, int step) {
      // A step is recognised by its exact first dialogue line. Up to six presses of 5 close the
      // dialogue, and then the slots must turn active.
      until(line, new Phone.Condition() { public boolean holds() { return GameState.npcDialogShown && line.equals(GameState.dialogueLines[0]); } });
      for (int i = 0; i < 6 && GameState.npcDialogShown; i++) Phone.press('5');
      until("step " + step + " on", new Phone.Condition() { public boolean holds() { return Game.instance.slotsActive; } });
      Phone.frames(6);
      // After six frames the step must still be running with no dialogue open, meaning it waits
      // for its own keys.
      assertTrue("step " + step + " waits for its keys " + dump(), Game.instance.tutorialStepActive[step] && !GameState.npcDialogShown);
   }

   /** The drill: one line and one step after another, each ended by its keys; 7, * and 0 act as in play. */
   static void drill() {
      final Hero h = hero();
      step("按5键攻击。", 1);
      Phone.press('5');
      step("按1、2、3键跳跃。", 3);
      // key runs over the characters '1' to '3' (codes 49 to 51). Each jump's highest point must
      // be above the top it started from.
      for (int key = '1'; key <= '3'; key++) {
         int top = h.top;
         assertTrue("jumps " + dump(), jump(key) < top);
      }
      step("按7键使用技能。", 4);
      int energy = h.getEnergy();
      Phone.press('7');
      // The cost is the hero's cost for the weapon index in use.
      assertEquals("the skill costs energy " + dump(), energy - h.costs[Hero.weaponIndex], h.getEnergy());
      until("the skill ends", new Phone.Condition() { public boolean holds() { return h.state == 0; } });
      step("按*键扔手雷。", 5);
      grenade();
      step("按0键变身。", 6);
      // The first 0 transforms the hero. After settle the slots must be inactive, and once the
      // hero stands again a second 0 turns it back.
      Phone.press('0');
      assertTrue("0 transforms " + dump(), h.bossMode);
      settle();
      assertFalse(Game.instance.slotsActive);
      until("the transformation ends", new Phone.Condition() { public boolean holds() { return h.state == 0; } });
      Phone.press('0');
      assertFalse("0 turns back", h.bossMode);
   }

   /** * throws a grenade: it flies, explodes, the hero stands again and has one less. */
   static void grenade() {
      int grenades = GameState.grenadeCount;
      Phone.press('*');
      // animationRunning being true shows the grenade in flight; its being false again with the
      // hero in state 0 shows the explosion is over.
      until("a grenade flies", new Phone.Condition() { public boolean holds() { return MapScreen.animationRunning; } });
      until("and explodes", new Phone.Condition() { public boolean holds() { return !MapScreen.animationRunning && hero().state == 0; } });
      assertEquals(grenades - 1, GameState.grenadeCount);
   }

   @Test
   public void t0_theTutorialUnlocksTheSkillKeysStepByStep() {
      // Before its tutorial step, 7 must leave the energy unchanged.
      int energy = hero().getEnergy();
      Phone.press('7');
      assertEquals("7 is locked before its step", energy, hero().getEnergy());
      // Reaching column 7 starts the moving step (step 0). Holding left and then right for four
      // frames each ends it; the drill then starts at column 11.
      walkTo(7);
      assertTrue(Game.instance.tutorialStepActive[0]);
      Phone.hold(Phone.LEFT, 4);
      Phone.hold(Phone.RIGHT, 4);
      until("the moving step ends", new Phone.Condition() { public boolean holds() { return !Game.instance.tutorialStepActive[0]; } });
      walkTo(11);
      drill();
   }

   // ---- moving ----

   @Test
   public void t1_moveJumpSideJumpsDodgeAndTheCameraFollows() {
      // Walking from column 13 to column 10 must leave left below 13*16 = 208 with direction 2
      // (left), and the camera's x must have dropped.
      final Hero h = place(13, 6);
      int camX = Game.instance.mapScreen.level.cameraX;
      walkTo(10);
      assertTrue("4 walks left " + dump(), h.left < 13 * 16 && h.direction == 2);
      assertTrue("the camera follows " + dump(), Game.instance.mapScreen.level.cameraX < camX);
      walkTo(12);
      assertEquals("6 walks right", 3, h.direction);
      int top = h.top;
      // 2 must rise more than one tile (16 px) above the start and land on the same top. 1 and 3
      // must also move more than 10 px sideways.
      assertTrue("2 jumps up and comes down " + dump(), jump('2') < top - 16 && h.top == top);
      int left = h.left;
      jump('1');
      assertTrue("1 jumps up-left " + dump(), h.left < left - 10 && h.top == top && h.direction == 2);
      left = h.left;
      jump('3');
      assertTrue("3 jumps up-right " + dump(), h.left > left + 10 && h.top == top && h.direction == 3);
      int energy = h.getEnergy();
      // Two one-frame taps and then a hold make a double tap. State 14 is the dodge, and it costs
      // the hero's costs[2].
      for (int i = 0; i < 2; i++) { // two quick taps, then hold
         down(Phone.RIGHT); Phone.frames(1); up(Phone.RIGHT); Phone.frames(1);
      }
      down(Phone.RIGHT);
      until("a double tap dodges", new Phone.Condition() { public boolean holds() { return h.state == 14; } });
      up(Phone.RIGHT);
      assertEquals("the dodge costs energy", energy - h.costs[2], h.getEnergy());
   }

   @Test
   public void t2_climbTheLadderOntoTheLedge() {
      // From (19,6), a right jump reaches the wall of column 20 and must grab it (state 8). 2 is
      // then pressed for as long as the hero grabs, until it stands on row 2.
      final Hero h = place(19, 6);
      jump('3');
      assertTrue("jumping right into the wall grabs it " + dump(), h.grabbing && h.state == 8 && h.cellX == 20);
      while (h.grabbing)
         Phone.press('2');
      until("over the top", new Phone.Condition() { public boolean holds() { return h.state == 0; } });
      assertEquals("standing on the ledge (row 2)", 2, h.cellY);
   }

   @Test
   public void t5_fallingIntoThePitPutsTheHeroBackWithHalfHp() {
      // The potion count is the sum of items 0 to 2.
      final Hero h = place(25, 6);
      int[] items = Game.instance.gameMenu.itemCounts;
      int potions = items[0] + items[1] + items[2];
      jump('3');
      // After the fall, the hero must be at 25*16, 6*16 = 400,96.
      assertTrue("back at the jump start " + dump(), h.left == 25 * 16 && h.top == 6 * 16);
      Phone.frames(2);
      // Either lower HP or fewer potions passes, since the hero may drink a potion when at half
      // HP.
      assertTrue("the fall cost half the HP (the hero drinks a potion at half HP) " + dump(), h.getHp() < h.getMaxHp() || items[0] + items[1] + items[2] < potions);
   }

   static boolean potionsLeft() {
      int[] items = Game.instance.gameMenu.itemCounts;
      return items[0] + items[1] + items[2] > 0;
   }

   /**
    * Walks the level's linked list of actors and returns the first Enemy with that monster id, or
    * null if there is none.
    */
   static Enemy enemy(int id) {
      for (Actor a = Game.instance.mapScreen.level.actors.head; a != null; a = a.next)
         if (a instanceof Enemy && ((Enemy) a).monsterId == id) return (Enemy) a;
      return null;
   }

   // ---- combat ----

   static volatile boolean qteSeen;

   /** Mashes 5 at an enemy until it dies; a press while its 5 sign shows (state 8) starts the QTE (hero state 30). */
   static void fight(final Enemy e) {
      // A separate thread checks for hero state 30 every 2 ms, because the QTE move can start and
      // end between two checks of the wait.
      final Hero h = hero();
      qteSeen = false;
      Thread watch = new Thread() { // the QTE move is short: watch it closely
         public void run() {
            while (!isInterrupted()) {
               qteSeen |= hero().state == 30;
               try { Thread.sleep(2); } catch (InterruptedException x) { return; }
            }
         }
      };
      watch.start();
      // The wait allows 100000 game loops, so in practice the 600-loop check below ends a fight
      // that stalls.
      reported(() -> Phone.waitFor("the enemy dies", 100000, new Phone.Condition() { // however long, while blows land
         int hp = e.hp, idle;
         long landed = Phone.uptime();
         public boolean holds() {
            // idle counts consecutive checks in which the enemy's HP did not change; landed holds
            // the uptime of the last change.
            idle = e.hp == hp ? idle + 1 : 0;
            if (e.hp != hp) landed = Phone.uptime();
            assertTrue("a blow lands within 600 game loops: enemy at " + e.left + "," + e.top + " state=" + e.actionState + " hp=" + e.hp + " vis=" + e.visible, Phone.uptime() - landed < 600 * 1000L);
            hp = e.hp;
            // While the hero is held, 5 stays down for at most three frames or until bit 32 of
            // KeyScreen.keyMask clears.
            if (h.frozen) { // held by the enemy: mash 5 to break free, each press held until the game takes it
               idle = 0;
               down('5');
               for (int i = 0; i < 3 && (KeyScreen.keyMask & 32) != 0; i++)
                  Phone.frames(1);
               up('5');
            } else if (idle > 12) { // no blow lands from here (the enemy got behind): face it, as a player would
               if (h.state == 0) {
                  idle = 0;
                  Phone.press(h.left < e.left ? Phone.RIGHT : Phone.LEFT);
               }
            } else if (hero().getHp() > hero().getMaxHp() / 2 || !potionsLeft()) {
               down('5');
               Phone.frames(2);
               up('5');
            } else { // step back and stand: the idle hero drinks a potion
               Phone.hold(hero().left < e.left ? Phone.LEFT : Phone.RIGHT, 2);
               Phone.frames(3);
               h.direction = hero().left < e.left ? 3 : 2;
            }
            qteSeen |= hero().state == 30;
            // The wait also ends when the hero dies (state 41) or the map shows state 1, the box
            // t7 waits for as the revive offer.
            return e.hp <= 0 && !e.visible || hero().state == 41 || Game.instance.mapScreen.state == 1; // dead (state 9, or 26 after a QTE)
         }
      }));
      // Stops the watcher thread; qteSeen keeps what it saw.
      watch.interrupt();
   }

   @Test
   public void t4_theZombieTakesHitsAndDiesGivingEnergyAfterAQte() {
      // Places the hero two tiles right of the zombie and facing left, and notes the bonus so the
      // kill's reward can be seen as a rise.
      final Enemy z = enemy(0);
      final Hero h = place(z.cellX + 2, 6); // in its reach, facing it
      h.direction = 2;
      int bonus = Hero.getBonus();
      fight(z);
      assertTrue("the hero survived " + dump(), h.state != 41);
      assertTrue("a QTE when the 5 sign showed", qteSeen);
      final int before = bonus;
      until("the kill gives energy", new Phone.Condition() { public boolean holds() { return Hero.getBonus() > before; } });
   }

   // ---- skill keys, pay points ----

   /** Waits for the billing prompt of a pay point. */
   static void offered(final int point) {
      // A prompt is pending when payItem names the point and resultCode is still -1, meaning no
      // answer yet.
      until("pay point " + point + " offered", new Phone.Condition() { public boolean holds() { return Config.payItem == point && Config.resultCode == -1; } });
   }

   /** Waits for the billing prompt of a pay point and its unpaid answer. */
   static void unpaidOffer(int point) {
      offered(point);
      // The answer comes without the test setting resultCode, so it is the unpaid one.
      until("unpaid", new Phone.Condition() { public boolean holds() { return Config.resultCode != -1; } });
      Phone.frames(3);
   }

   @Test
   public void t6_transformUntilOutOfEnergyAndGrenadesUntilNoneLeft() {
      // Sells all energy drinks through the item page, so that energy cannot be refilled during
      // the transformation. The entry at the list index must be item 5, and its count must reach
      // 0.
      final Hero h = place(12, 6);
      final GameMenu m = Game.instance.gameMenu;
      MenuTest.menu();
      MenuTest.page(3); // 物品: sell all energy drinks (the second item)
      MenuTest.press(Phone.RIGHT);
      assertEquals(5, m.ownedItems[MenuTest.get("listIndex")]);
      MenuTest.press(Phone.FIRE);
      MenuTest.press(Phone.DOWN);
      MenuTest.press(Phone.FIRE);
      MenuTest.press(Phone.UP);
      MenuTest.press(Phone.FIRE);
      assertEquals("no energy drinks left", 0, m.itemCounts[5]);
      settle();
      // 0 is ignored while the map's mode cooldown is active.
      until("0 can be pressed again", new Phone.Condition() { public boolean holds() { return !Game.instance.mapScreen.modeCooldownActive; } });
      Phone.press('0');
      assertTrue("0 transforms " + dump(), h.bossMode);
      // Without drinks, the energy drains away, pay point 2 is offered and answered unpaid, and
      // the hero is back to normal.
      unpaidOffer(2); // the energy drains away and the mutation is offered
      assertFalse("out of energy: back to normal", h.bossMode);

      settle();
      // Throws grenades until none are left. Then * opens map state 2, FIRE leads to pay point 3,
      // and the right soft key closes the box (state 0).
      while (GameState.grenadeCount > 0)
         grenade();
      Phone.press('*');
      assertEquals("none left: 手雷不足,是否购买", 2, Game.instance.mapScreen.state);
      Phone.press(Phone.FIRE);
      unpaidOffer(3);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals("the box closes", 0, Game.instance.mapScreen.state);
   }

   // ---- death ----

   @Test
   public void t7_deathOffersTheReviveAndUnpaidGoesBackToTheTitle() {
      final Hero h = place(12, 6);
      // Sets HP and hp2 to 0 and the state to 41 directly, so the death is reached without an
      // enemy.
      h.heal(-h.getHp()); // the enemy hit path, Fighter:171-180
      h.hp2 = 0;
      h.setState(41);
      until("the revive offer", new Phone.Condition() { public boolean holds() { return Game.instance.mapScreen.state == 1; } });
      // The left soft key on the revive offer asks for pay point 5. Unpaid, the map stays in state
      // 1, and the right soft key goes back to the title.
      Phone.press(Phone.LEFT_SOFT);
      unpaidOffer(5);
      assertEquals("unpaid: still dead", 1, Game.instance.mapScreen.state);
      Phone.press(Phone.RIGHT_SOFT);
      until("back to the title", new Phone.Condition() { public boolean holds() { return Game.instance.currentState == Game.instance.titleScreen && Game.instance.titleScreen.state == 2; } });
      // A new game, so the u tests start from shinei1 again.
      newGame();
   }

   // ---- shinei7 (the exit right of shinei1): the chainsaw runner, the boss ----

   @Test
   public void u1_theChainsawIsOfferedAtPayPoint6AndGrantedOnlyWhenPaid() {
      // From (44,6), holding right walks through the exit. shinei1's 20 rows end at 20*16 = 320
      // px, so an enemy 0 below that can only be shinei7's.
      final Hero h = place(44, 6);
      down(Phone.RIGHT);
      until("shinei7", new Phone.Condition() { public boolean holds() { return Game.instance.mapScreen.level.mapName.equals("shinei7.map") && enemy(0) != null && enemy(0).top > 320; } }); // not shinei1's (20 rows)
      up(Phone.RIGHT);
      settle();
      fight(enemy(0)); // it blocks the way to the chainsaw
      settle();
      final Mover chainsaw = Game.instance.mapScreen.level.mover;
      // The mover's pixel x divided by 16 gives its column.
      walkTo(chainsaw.x / 16);
      Phone.press('5');
      unpaidOffer(6);
      assertTrue("unpaid: the chainsaw stays", chainsaw.active && Game.instance.mapScreen.level.mover == chainsaw);
      assertEquals(0, Hero.weaponIndex);
      Phone.press('5');
      offered(6);
      // Setting resultCode to 2 while point 6 is offered answers it as paid.
      Config.resultCode = 2; // the player pays
      until("获得收割者", new Phone.Condition() { public boolean holds() { return GameState.currentMessage != null && "获得收割者".equals(GameState.currentMessage.text); } });
      // Paid, weapon 1 becomes the current one, the mover is taken off the level and weapon 1 is
      // at level 1.
      assertTrue("the chainsaw is taken " + dump(), Hero.weaponIndex == 1 && Game.instance.mapScreen.level.mover == null && h.levels[1] == 1);
   }

   @Test
   public void u2_theBossDiesThenTheScoreUploadsAndTheSavePromptSavesBackOnShinei1() {
      // Continues on shinei7 from u1. The boss is monster id 10, and the hero walks until it is
      // within 48 px (three tiles) of it.
      settle();
      final Hero h = hero();
      final Enemy boss = enemy(10);
      h.heal(h.getMaxHp());
      int toBoss = boss.left < h.left ? Phone.LEFT : Phone.RIGHT;
      down(toBoss);
      until("near the boss", new Phone.Condition() { public boolean holds() { return Math.abs(boss.left - h.left) < 48; } });
      up(toBoss);
      fight(boss);
      assertTrue("the hero survived " + dump(), h.state != 41);
      until("首领被打败了！", new Phone.Condition() { public boolean holds() { return GameState.currentMessage != null && "首领被打败了！".equals(GameState.currentMessage.text); } });
      // FIRE on the message is repeated until the score screen shows. Its left soft key uploads
      // the score, and its right soft key closes it.
      Phone.pressUntil("the score screen", Phone.FIRE, new Phone.Condition() { public boolean holds() { return MapScreen.scoreScreenVisible; } });
      Phone.press(Phone.LEFT_SOFT);
      until("上传积分成功", new Phone.Condition() { public boolean holds() { return GameState.showingMessage && "上传积分成功".equals(GameState.currentMessage.text); } });
      Phone.press(Phone.FIRE);
      Phone.press(Phone.RIGHT_SOFT);
      until("返回 closes it", new Phone.Condition() { public boolean holds() { return !MapScreen.scoreScreenVisible; } });
      until("its script leads back to shinei1 (44,6) and asks to save", new Phone.Condition() {
         // 704,96 is tile (44,6) at 16 px a tile, and map state 3 is the save prompt answered with
         // FIRE.
         public boolean holds() { return Game.instance.mapScreen.level.mapName.equals("shinei1.map") && hero().left == 704 && hero().top == 96 && Game.instance.mapScreen.state == 3; }
      });
      Phone.press(Phone.FIRE);
      assertEquals(0, Game.instance.mapScreen.state);
      assertTrue("saved", GameState.hasRecordStore("rpg_0"));
   }

   @Test
   public void u3_theTitleRanksTheUploadedScoreAndContinueLoadsTheSave() {
      final TitleScreen title = Game.instance.titleScreen;
      // Needs the score uploaded in u2.
      int score = GameState.currentScore;
      assertTrue(score > 0);
      MenuTest.menu();
      MenuTest.system(5); // 返回主菜单
      MenuTest.press(Phone.FIRE);
      until("title menu", new Phone.Condition() { public boolean holds() { return Game.instance.currentState == title && title.state == 2; } });
      // Three presses right on the title menu reach state 32. FIRE there shows the rankings, and
      // the first entry must equal the score.
      for (int i = 0; i < 3; i++) Phone.press(Phone.RIGHT);
      assertEquals("积分榜单", 32, title.state);
      Phone.press(Phone.FIRE);
      assertEquals("" + score, Game.instance.rankings[0][0]);
      Phone.press(Phone.RIGHT_SOFT);
      // Back to the first entry, then FIRE, DOWN and FIRE must reach title state 35; FIRE loads
      // the save on shinei1 at x 704.
      for (int i = 0; i < 3; i++) Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE); // 继续
      assertEquals("是否读档", 35, title.state);
      Phone.press(Phone.FIRE);
      until("the saved game", new Phone.Condition() {
         public boolean holds() { return Game.instance.currentState == Game.instance.mapScreen && Game.instance.mapScreen.level.mapName.equals("shinei1.map") && hero().left == 704; }
      });
   }
}
