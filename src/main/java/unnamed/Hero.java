/*
 * Models the player-controlled hero: its stats, input handling, per-frame animation and movement
 * on the level's tile grid, and drawing. Input methods such as startAttack, the jump and move
 * methods, castSkill and checkSpecial only check the current state and write a new integer state
 * code. tick and isBlockedBy then play the animation that getFrameIndex maps that state to, move
 * the hero, and switch states when animations end or the hero lands. tick runs its switch for
 * states 0 to 8, and isBlockedBy does the work for states 4 and above other than 6, 7 and 8. The
 * static weaponIndex (0 or 1) selects a row in every per-weapon table. Stat getters read
 * level-based bonus fields once stage 0 is cleared, and the fixed frameLimits rows before that.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implementing FrameTables lets the singleByteTable arrays used by getFrameIndex, tick and
 * isBlockedBy be named without a qualifier.
 */
public final class Hero extends Fighter implements FrameTables {
   /**
    * startAttack raises attackPressCount on every call and sets this flag once the count passes 2,
    * that is on the third press.
    */
   public static boolean attackPressedOften = false;
   public static boolean attackPressed = false;
   public static int attackPressCount;
   public static boolean effectPending = false;
   public boolean qteReady = false;
   public boolean attacking = false;

   /** True while the hero uses the boss skin. */
   public boolean bossMode = false;
   /**
    * Set by jumps and cleared on landing; while it is set, the move handlers only record the held
    * direction in movingLeft or movingRight.
    */
   private boolean airborne = false;
   public boolean hanging = false;
   public boolean grabbing = false;
   public boolean ducking = false;
   public boolean fallen = false;
   public boolean onRope = false;
   /**
    * Both slope flags are kept by resolveTerrain from tile code 5 around the hero and are cleared
    * whenever the hero stands on tile code 1 or snaps to a trigger.
    */
   private boolean onSlopeUp = false;
   private boolean onSlopeDown = false;
   /**
    * These requests let jumpRight and jumpLeft fire outside the usual idle and walk states, and
    * draw shows a prompt above a hanging hero while either is set.
    */
   public boolean rightJumpRequested = false;
   public boolean jumpRequested = false;
   public static boolean skillEffectActive = false;
   public static boolean ledgeKeyHeld = false;
   public static boolean ladderStep = false;
   public boolean frozen = false;
   public boolean qteDone = false;
   public boolean inQte = false;
   public boolean invulnerable = false;
   /**
    * Read by draw: while invulnerable, the hero is drawn only on even values, so changing the
    * value each frame makes it blink.
    */
   public int blinkTimer;
   /**
    * Counts grounded frames in state 41; at 16 frames isBlockedBy ends the map and sets it back to
    * 0.
    */
   public int stateTimer;
   public int savedY;
   private boolean movingLeft = false;
   private boolean movingRight = false;

   /** Current animation index. */
   public int animIndex;
   /**
    * Integer code that drives the whole state machine. Handlers write it, getFrameIndex maps it to
    * an animation, and tick and isBlockedBy advance it. For example, 15 is a fall of 2 * fallStep
    * per frame that lands into 49 or 50.
    */
   public int state = 0;
   /**
    * Rows are weapons and columns are that weapon's level, matching the three dagger levels and
    * two chainsaw levels in loadWeaponSprite. With levels {1, 0}, resetStats gives attackBonusA
    * 130 and attackBonusB 180.
    */
   public int[][] attackBonusTable = new int[][]{
         {65, 130, 260},
         {180, 360}
   };
   /**
    * Indexed like attackBonusTable; resetStats copies the entry for each weapon's level into
    * specialBonusA and specialBonusB.
    */
   public int[][] specialBonusTable = new int[][]{
         {5, 7, 10},
         {25, 50}
   };
   /**
    * Indexed like attackBonusTable; resetStats copies the entry for each weapon's level into
    * critBonusA and critBonusB.
    */
   public int[][] critBonusTable = new int[][]{
         {0, 1, 2},
         {3, 5}
   };
   /**
    * Read by resetStats and the max setters as [max hp, max energy, base attack].
    */
   private int[] baseStats = new int[]{1000, 500, 50};
   public int[][] weaponIconFrames = new int[][]{{118, 119, 120}, {176, 123}};
   /**
    * Energy costs: index 0 or 1 is the skill cost of that weapon in castSkill, 2 is the double-tap
    * dash in the move handlers, and 3 is entering boss mode in enterBossPhase.
    */
   public int[] costs = new int[]{300, 300, 50, 100};
   public int[] qteComboSets = new int[]{8, 11};
   /**
    * Combo set that castSkill starts for each weapon index.
    */
   private int[] skillComboSets = new int[]{5, 10};
   /**
    * Same shape as the bonus tables: one row per weapon and one entry per level.
    */
   public String[][] weaponLabels = new String[][]{{"\u519b\u7528\u5315\u9996", "\u745e\u58eb\u519b\u5200", "\u6495\u88c2\u8005"}, {"\u519b\u7528\u7535\u952f", "\u6536\u5272\u8005"}};
   /**
    * Current hp. heal clamps it at maxHp, and getHp doubles the reported value in boss mode.
    */
   public int hp2;
   public int maxHp;
   public int energy;
   public int maxEnergy;
   public int baseAttack;
   public int attackBonusA;
   public int attackBonusB;
   public int specialBonusA;
   public int specialBonusB;
   public int critBonusA;
   public int critBonusB;

   /** Per weapon: [attack, range, hit] used until the first stage is cleared. */
   private int[][] frameLimits = new int[][]{
         {205, 58, 4},
         {425, 119, 8}
   };
   /**
    * Chosen by loadWeaponSprite to pick the sprite resource for each weapon; a level with no case
    * there leaves the sprite unchanged.
    */
   public int daoLevel;
   public int djLevel;

   /** Weapon levels: [dagger level, chainsaw level]. */
   public int[] levels = new int[]{daoLevel, djLevel};
   /**
    * Loaded once per constructor call and drawn under the hero's feet while a non-boss hero stands
    * on a ground tile.
    */
   private static Image markerImage;
   /**
    * Static, so it is shared by every Hero; cycleWeapon keeps it at 0 or 1, which every per-weapon
    * table lookup depends on.
    */
   public static int weaponIndex;
   /**
    * Both effect sprites are created by castSkill and released by draw once their part of the
    * skill effect ends.
    */
   private static Sprite skillEffect;
   private static Sprite flashEffect;
   public static Sprite bjSpriteA;
   public static Sprite bjSpriteB;
   /**
    * Combo set that startBossAttack starts, per weapon.
    */
   private int[] bossComboSets = new int[]{13, 9};
   /**
    * Base combo set for a normal attack. startAttack adds weaponOffset for the same weapon, so
    * weapon 1 with offset 0 starts set 5.
    */
   private int[] comboBaseSets = new int[]{9, 5};
   public int comboLevelA = 0;
   public int comboLevelB = 0;
   public int[] weaponOffset = new int[]{0, 0};
   /**
    * A press during a combo sets this to 3 and each onMove lowers it toward 0. When a combo step's
    * animation ends, isBlockedBy starts the next step only while the value is non-zero.
    */
   private int attackCooldown = 0;
   /**
    * Set by startAttack and cleared after hitTimer counts 15 isBlockedBy frames. While it is set
    * and the combo animation 22 shows, an up, left or right press can start a follow-up set once
    * stage 4 is cleared.
    */
   private boolean landingPending = false;
   private int hitTimer = 15;
   /**
    * Index of the sceneMarkers entry the hero latched onto when onRope was set.
    */
   public int segmentIndex;
   /**
    * Cell recorded when a jump or dash starts; falling into tile code 14 puts the hero back here.
    */
   private int savedTileX;
   private int savedTileY;
   /**
    * Walk speed ramps up: each right or left move adds 1 plus stepIncrement until the count
    * reaches getStepSize(), then stepsDone is set. tick's idle state resets all of these.
    */
   private int stepCountA = 0;
   private int stepCountB = 0;
   private int stepIncrement = 1;
   private boolean stepsDone = false;
   /**
    * Frame counter for the skill effect sequence in draw; isBlockedBy resets it in states 10, 28
    * and 29.
    */
   public static int effectTick;

   static {
      weaponIndex = 0;
      effectTick = 0;
   }

   /**
    * Loads the sprite for the current mode and weapon, builds the combo table for this id and the
    * static weaponIndex, and replaces the static marker image and the two BJ sprites on each
    * construction.
    */
   public Hero(int id, Actor owner, Directions directions, MapScene level) {
      super(id, (Actor) null, directions, level);
      this.loadSprite();
      this.combos = WeaponSpec.createSpecs(id, 0, weaponIndex);
      markerImage = GameUtil.loadImage("/tt.png");

      bjSpriteB = new Sprite("/BJ");
      bjSpriteA = new Sprite("/BJ");
   }

   /**
    * The old sprite is released and nulled first, so each Sprite constructor below gets null as
    * its first argument. typeCode and updateBounds are then reset for the new sprite.
    */
   public final void loadSprite() {
      if (this.sprite != null) {
         this.sprite.release();
         this.sprite = null;
      }

      if (!this.bossMode) {
         this.loadWeaponSprite();
      } else {
         this.sprite = new Sprite(this.sprite, "/BOSS1");
      }

      this.typeCode = 1;
      this.updateBounds();
   }

   /**
    * Picks the sprite resource from weaponIndex and that weapon's level. Level 0 uses the name
    * stored in GameState.npcEntries for the weapon index. A level with no case, such as djLevel 2,
    * leaves this.sprite as it was, which is null when the caller released it first.
    */
   private void loadWeaponSprite(){
      switch(weaponIndex){
         case 0:
            // 刀默认图片
            switch(this.daoLevel){
               case 0:
                  this.sprite = new Sprite(this.sprite, "/" + GameState.npcEntries[weaponIndex].value);
                  break;
               case 1:
                  this.sprite = new Sprite(this.sprite, "/HERO_DAO1");
                  break;
               case 2:
                  this.sprite = new Sprite(this.sprite, "/HERO_DAO2");
                  break;
            }
            break;
         case 1:
            // 电锯默认图片
            switch(this.djLevel){
               case 0:
                  this.sprite = new Sprite(this.sprite, "/" + GameState.npcEntries[weaponIndex].value);
                  break;
               case 1:
                  this.sprite = new Sprite(this.sprite, "/HERO_DJ");
                  break;
            }
            break;
      }
   }

   /**
    * Refills hp and energy to their base maxima and takes each per-weapon bonus from the tables at
    * the level in levels. Both levels must be valid columns: 0 to 2 for weapon 0 and 0 to 1 for
    * weapon 1. It also zeroes GameState.bestScore, adds 10 grenades, refreshes the menu and adds
    * 10 each of items 2 and 5.
    */
   public final void resetStats() {
      this.maxHp = this.hp2 = this.baseStats[0];
      this.maxEnergy = this.energy = this.baseStats[1];
      this.baseAttack = this.baseStats[2];
      this.attackBonusA = this.attackBonusTable[0][this.levels[0]];
      this.attackBonusB = this.attackBonusTable[1][this.levels[1]];
      this.specialBonusA = this.specialBonusTable[0][this.levels[0]];
      this.specialBonusB = this.specialBonusTable[1][this.levels[1]];
      this.critBonusA = this.critBonusTable[0][this.levels[0]];
      this.critBonusB = this.critBonusTable[1][this.levels[1]];

      GameState.bestScore = 0;

      addGrenades(10);
      Game.instance.gameMenu.refreshOwnedItems();
      Game.instance.gameMenu.addItem(2, 10);
      Game.instance.gameMenu.addItem(5, 10);
   }

   /**
    * Sets the cap only; hp2 is not lowered if the new cap is below it.
    */
   public final void setMaxHp(int bonus) {
      this.maxHp = bonus + this.baseStats[0];
   }

   /**
    * Boss mode doubles only the reported value: a stored 1000 reads as 2000 (1000 << 1), and maxHp
    * itself is unchanged.
    */
   public final int getMaxHp() {
      if (this.bossMode) {
         return this.maxHp << 1;
      } else {
         return this.maxHp;
      }
   }

   /**
    * The chained assignment adds to GameState.grenadeCount and copies the new total into menu slot
    * 6. A negative amount removes grenades, as the throw in state 32 does with -1.
    */
   public static void addGrenades(int amount) {
      Game.instance.gameMenu.itemCounts[6] = GameState.grenadeCount += amount;
   }

   public final void setMaxEnergy(int bonus) {
      this.maxEnergy = bonus + this.baseStats[1];
   }

   public final int getMaxEnergy() {
      return this.maxEnergy;
   }

   /**
    * Only the upper bound is clamped. The tile 14 penalty passes a negative amount, and nothing
    * here stops hp2 from dropping below zero.
    */
   public final void heal(int amount) {
      this.hp2 += amount;
      if (this.hp2 >= this.maxHp) {
         this.hp2 = this.maxHp;
      }

   }

   public final int getHp() {
      if (this.bossMode) {
         return this.hp2 << 1;
      } else {
         return this.hp2;
      }
   }

   /**
    * Callers spend energy by passing a negative cost; only the top is clamped at maxEnergy.
    */
   public final void restoreEnergy(int amount) {
      this.energy += amount;
      if (this.energy >= this.maxEnergy) {
         this.energy = this.maxEnergy;
      }

   }

   public final int getEnergy() {
      return this.energy;
   }

   /**
    * Sums base attack, a weapon bonus and the menu's attack for that weapon. Before stage 0 is
    * cleared the bonus comes from frameLimits, so weapon must then be 0 or 1. Example: weapon 1
    * before the clear gives 50 + 425 + menu attack; after it, at level 1, it gives 50 + 360 + menu
    * attack.
    */
   public final int getAttackPower(int weapon) {
      int base = this.baseAttack;
      int bonus;
      if (Game.clearedStages[0]) {
         switch (weapon) {
            case 0:
               bonus = this.attackBonusA;
               break;
            case 1:
               bonus = this.attackBonusB;
               break;
            default:
               bonus = 0;
               break;
         }

      } else {
         bonus = this.frameLimits[weapon][0];
      }

      return base + bonus + Game.instance.gameMenu.getAttack(weapon);
   }

   /**
    * Combines getSpecialBonus with the menu's getCrit for the same weapon, so the stage 0 rule in
    * getSpecialBonus applies here too.
    */
   public final int getSpecialRate(int weapon) {
      return this.getSpecialBonus(weapon) + Game.instance.gameMenu.getCrit(weapon);
   }

   /**
    * Any weapon index other than 0 or 1 changes nothing. Before stage 0 is cleared getSpecialBonus
    * ignores these fields, so a change only shows after the clear.
    */
   public final void adjustSpecialBonus(int amount, int weapon) {
      System.out.println("    sp =============================== " + amount);
      switch (weapon) {
         case 0:
            this.specialBonusA += amount;
            break;
         case 1:
            this.specialBonusB += amount;
      }

   }

   /**
    * After stage 0 is cleared this returns the live bonus field; before that it returns the fixed
    * second column of frameLimits.
    */
   public final int getSpecialBonus(int weapon) {
      if (Game.clearedStages[0]) {
         switch (weapon) {
            case 0:
               return this.specialBonusA;
            case 1:
               return this.specialBonusB;
            default:
               return 0;
         }
      } else {
         return this.frameLimits[weapon][1];
      }
   }

   /**
    * As with the other adjust methods, only weapons 0 and 1 are changed, and getCritRate reads the
    * result only after stage 0 is cleared.
    */
   public final void adjustCritBonus(int amount, int weapon) {
      switch (weapon) {
         case 0:
            this.critBonusA += amount;
            break;
         case 1:
            this.critBonusB += amount;
      }

   }

   /**
    * Before stage 0 is cleared this reads the third frameLimits column, for example 8 for weapon
    * 1; after that it reads critBonusA or critBonusB.
    */
   public final int getCritRate(int weapon) {
      if (Game.clearedStages[0]) {
         switch (weapon) {
            case 0:
               return this.critBonusA;
            case 1:
               return this.critBonusB;
            default:
               return 0;
         }
      } else {
         return this.frameLimits[weapon][2];
      }
   }

   /**
    * Changes the field that getAttackPower reads once stage 0 is cleared; other weapon indices are
    * ignored.
    */
   public final void adjustAttackBonus(int amount, int weapon) {
      switch (weapon) {
         case 0:
            this.attackBonusA += amount;
            break;
         case 1:
            this.attackBonusB += amount;
      }

   }

   /**
    * Adds to GameState.bestScore, the same value getBonus returns and resetStats sets to 0.
    */
   public static void addBonus(int amount) {
      GameState.bestScore += amount;
   }

   public static void addCurrentScore(int amount) {
      GameState.currentScore += amount;
   }

   public static int getBonus() {
      return GameState.bestScore;
   }

   /**
    * Every call counts a press and sets landingPending. A combo starts only from states 0 to 2,
    * using set 0 under auto-play or the weapon's base set plus its offset. Pressing in any other
    * state except 22 changes nothing else.
    */
   public final void startAttack() {
      attackPressed = true;
      if (++attackPressCount > 2) {
         attackPressedOften = true;
      }

      // state 22 is the combo attack; a press during it queues the next step
      if (this.state == 22) {
         // The combo itself advances in isBlockedBy when the step's animation ends; this value
         // only has to be non-zero at that moment.
         this.attackCooldown = 3;
      } else if (this.state <= 2) {
         if (GameState.isAutoPlay) {
            this.setAnimSet(0);
         } else {
            this.setAnimSet(this.comboBaseSets[weaponIndex] + this.weaponOffset[weaponIndex]);
         }
         this.state = 22;
      }

      this.landingPending = true;
   }

   /**
    * Same gating as startAttack, but it uses the boss combo set and neither counts the press nor
    * sets landingPending.
    */
   public final void startBossAttack() {
      if (this.state == 22) {
         this.attackCooldown = 3;
         return;
      }

      if (this.state <= 2) {
         this.setAnimSet(this.bossComboSets[weaponIndex]);
         this.state = 22;
      }
   }

   /**
    * Called once per movement update; with a value of 3 set by a press, the queued follow-up
    * expires after three calls without another press.
    */
   public final void onMove() {
      if (--this.attackCooldown < 0) {
         this.attackCooldown = 0;
      }
   }

   /**
    * Starts combo row animSet at its first move and caches that move and its animation type, which
    * getFrameIndex returns for state 22. The row must exist and have at least one move.
    */
   public final void setAnimSet(int animSet) {
      this.comboIndex = animSet;
      this.comboStep = 0;
      this.comboMove = this.combos[this.comboIndex][this.comboStep];
      this.comboAnim = this.comboMove.type;
   }

   /**
    * Plays the screen feedback described by the other actor's current combo move: shake, pause,
    * one of two flash colour sets and speed lines. Each runs only when its field is non-zero, and
    * nothing happens when that actor has no move.
    */
   public final void onCollide(Actor other) {
      if (other.comboMove != null) {
         if (other.comboMove.shakeDirection != 0) {
            GameFlow.startShake(5, other.comboMove.shakeDirection);
         }

         if (other.comboMove.pauseFrames != 0) {
            GameFlow.startPause(other.comboMove.pauseFrames, 0);
         }

         if (other.comboMove.flashType == 1) {
            GameFlow.startFlash(1, 0, 6636321);
         } else if (other.comboMove.flashType == 2) {
            GameFlow.startFlash(1, 16777215, 16711680);
         }

         if (other.comboMove.speedLineFrames != 0) {
            GameFlow.showSpeedLines(other.comboMove.speedLineFrames);
         }
      }

   }

   /**
    * Walks the hero one tile diagonally along slope tiles (code 5), facing right when direction is
    * 3 and left otherwise, and then recomputes the slope flags. It reads the cells one row above
    * and below and one column ahead without bounds checks, so the hero must not be on the grid's
    * outer rows or columns.
    */
   private void resolveTerrain(MapScene level) {
      if (this.direction == 3) {
         if (this.onSlopeUp && level.collisionGrid[this.cellY - 1][this.cellX + 1] == 5) {
            this.left += 16;
            this.top -= 16;
         }

         if (this.onSlopeDown && level.collisionGrid[this.cellY + 1][this.cellX + 1] == 5) {
            this.top += 16;
            this.left += 16;
         }

         // Leaving a descending slope onto a cell that is neither floor (1) nor slope, with no
         // slope above either: the hero steps off diagonally and switches to falling state 15.
         if (this.onSlopeDown && level.collisionGrid[this.cellY + 1][this.cellX + 1] != 1 && level.collisionGrid[this.cellY + 1][this.cellX + 1] != 5 && level.collisionGrid[this.cellY - 1][this.cellX + 1] != 5) {
            this.left += 16;
            this.top += 16;
            this.state = 15;
         }
      } else {
         if (this.onSlopeUp && level.collisionGrid[this.cellY - 1][this.cellX - 1] == 5) {
            this.left -= 16;
            this.top -= 16;
         }

         if (this.onSlopeDown && level.collisionGrid[this.cellY + 1][this.cellX - 1] == 5) {
            this.top += 16;
            this.left -= 16;
         }

         if (this.onSlopeDown && level.collisionGrid[this.cellY + 1][this.cellX - 1] != 1 && level.collisionGrid[this.cellY + 1][this.cellX - 1] != 5 && level.collisionGrid[this.cellY - 1][this.cellX - 1] != 5) {
            this.left -= 16;
            this.top += 16;
            this.state = 15;
         }
      }

      // The flags are recomputed from the cell indices as they were when the call began; this
      // method does not call updateCell after moving left and top.
      if (this.direction == 3) {
         if (level.collisionGrid[this.cellY][this.cellX] == 5 && level.collisionGrid[this.cellY - 1][this.cellX + 1] != 5) {
            this.onSlopeUp = false;
         }

         if (level.collisionGrid[this.cellY][this.cellX] == 5 && level.collisionGrid[this.cellY - 1][this.cellX + 1] == 5 && level.collisionGrid[this.cellY][this.cellX + 1] == 0) {
            this.onSlopeUp = true;
            this.onSlopeDown = false;
         }

         if (level.collisionGrid[this.cellY + 1][this.cellX + 1] == 5) {
            this.onSlopeDown = true;
            this.onSlopeUp = false;
         }

         // Still on a slope cell with no rising slope ahead counts as descending, unless onSlopeUp
         // is still set.
         if (!this.onSlopeUp && level.collisionGrid[this.cellY + 1][this.cellX + 1] != 5 && level.collisionGrid[this.cellY][this.cellX] == 5) {
            this.onSlopeDown = true;
            this.onSlopeUp = false;
         }
      } else {
         if (level.collisionGrid[this.cellY][this.cellX] == 5 && level.collisionGrid[this.cellY - 1][this.cellX - 1] != 5) {
            this.onSlopeUp = false;
         }

         if (level.collisionGrid[this.cellY][this.cellX] == 5 && level.collisionGrid[this.cellY - 1][this.cellX - 1] == 5 && level.collisionGrid[this.cellY][this.cellX - 1] == 0) {
            this.onSlopeUp = true;
            this.onSlopeDown = false;
         }

         if (level.collisionGrid[this.cellY + 1][this.cellX - 1] == 5) {
            this.onSlopeDown = true;
            this.onSlopeUp = false;
         }

         if (!this.onSlopeUp && level.collisionGrid[this.cellY + 1][this.cellX - 1] != 5 && level.collisionGrid[this.cellY][this.cellX] == 5) {
            this.onSlopeDown = true;
            this.onSlopeUp = false;
         }
      }

      // Standing on floor code 1 always ends slope movement, overriding the checks above.
      if (level.collisionGrid[this.cellY][this.cellX] == 1) {
         this.onSlopeUp = false;
         this.onSlopeDown = false;
      }

   }

   /**
    * Returns true only when the state is not one of the busy codes listed in either condition and
    * no tile code 7 lies directly ahead in the facing direction. The wall test runs only for
    * columns 2 through mapCols - 2 and counts as clear nearer the edges.
    */
   private boolean canAct(MapScene level) {
      if (this.state != 50 && this.state != 11 && this.state != 19 && this.state != 49 && this.state != 16 && this.state != 17 && this.state != 4 && this.state != 5 && this.state != 14 && this.state != 8 && this.state != 15 && this.state != 29 && this.state != 28 && this.state != 22) {
         boolean wallAhead;
         if (this.cellX > 1 && this.cellX < level.mapCols - 1) {
            if (this.direction == 3) {
               if (this.state == 11) {
                  wallAhead = false;
               } else {
                  wallAhead = level.collisionGrid[this.cellY][this.cellX + 1] == 7;
               }
            } else if (this.state == 11) {
               wallAhead = false;
            } else {
               wallAhead = level.collisionGrid[this.cellY][this.cellX - 1] == 7;
            }
         } else {
            wallAhead = false;
         }

         if (!wallAhead && this.state != 10 && this.state != 51 && this.state != 52 && this.state != 12 && this.state != 53 && this.state != 30 && this.state != 54 && this.state != 7 && this.state != 20 && this.state != 32 && this.state != 41) {
            return true;
         }
      }
      return false;
   }

   /**
    * While a combo animation (22) plays after a press, up starts follow-up set 4 in state 16, but
    * only once stage 4 is cleared; otherwise the press does nothing. Outside that case, a grabbing
    * hero climbs 4 pixels, and from states 0 to 2 a straight jump (state 4) starts with horizontal
    * drift cleared.
    */
   public final void jumpUp() {
      if (this.landingPending && this.animIndex == 22) {
         if (Game.clearedStages[4]) {
            this.setAnimSet(4);
            this.state = 16;
            GameState.releaseKey();
         }

      } else {
         if (this.grabbing) {
            this.top -= 4;
            this.ducking = false;
            this.fallen = true;
            ladderStep = true;
         } else {
            if (this.state == 0 || this.state == 1 || this.state == 2) {
               this.state = 4;
               this.airborne = true;
               this.movingRight = false;
               this.movingLeft = false;
               GameState.releaseKey();
            }

         }
      }
   }

   /**
    * Works only while grabbing: the hero moves 4 pixels down and ladderStep is set, which stops
    * tick's climbing state from replacing the animation.
    */
   public final void climbDown() {
      if (this.grabbing) {
         this.top += 4;
         this.airborne = false;
         this.ducking = true;
         this.fallen = false;
         ladderStep = true;
      }

   }

   /**
    * Moves toward the facing side, whose sign comes from direction 2 meaning left. Callers pass
    * the same value as distance and step, so the loop runs once and moves step pixels. When
    * canMoveActor refuses, the hero still moves and starts falling (state 15) unless the tile
    * beside it is code 1 or 10. The camera-follow flag, the cell and the entity order are
    * refreshed afterwards.
    */
   private void moveHorizontal(MapScene level, int distance, int step) {
      if (this.direction == 2) {
         distance = -distance;
      }

      if (distance > 0) {
         for (; distance > 0; distance -= step) {
            if (level.canMoveActor(this, (this.left + step) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
               this.left += step;
            } else if (this.cellX > 0 && this.cellY > 0 && this.cellX < level.collisionGrid[0].length - 1 && this.cellY <= level.collisionGrid.length && level.collisionGrid[this.cellY][this.cellX + 1] != 1 && level.collisionGrid[this.cellY][this.cellX + 1] != 10) {
               this.left += step;
               this.state = 15;
            }
         }
      } else if (distance < 0) {
         for (; distance < 0; distance += step) {
            if (level.canMoveActor(this, (this.left - step) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
               this.left -= step;
            } else if (this.cellX > 0 && this.cellY > 0 && this.cellX < level.collisionGrid[0].length - 1 && this.cellY <= level.collisionGrid.length && level.collisionGrid[this.cellY][this.cellX - 1] != 1 && level.collisionGrid[this.cellY][this.cellX - 1] != 10) {
               this.left -= step;
               this.state = 15;
            }
         }
      }

      if (GameState.focusActorId == this.id) {
         level.followHeroPending = true;
      }

      this.updateCell();
      level.markEntitiesDirty();
   }

   // moves at most one 10 pixel step
   private void moveQuick(MapScene level, int distance, int step) {
      // The step parameter is not read. Facing left forces -10, and facing right keeps the passed
      // sign, so the 10 from dashRight moves right.
      if (this.direction == 2) {
         distance = -10;
      }

      if (distance > 0) {
         if (level.canMoveActor(this, (this.left + 10) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left += 10;
         }
      } else if (distance < 0) {
         if (level.canMoveActor(this, (this.left - 10) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left -= 10;
         }
      }

      if (GameState.focusActorId == this.id) {
         level.followHeroPending = true;
      }

      this.updateCell();
      level.markEntitiesDirty();
   }

   /**
    * Works only when idle (state 0) and toggles weaponIndex between 0 and 1. resetState then
    * rebuilds the combos and sprite for the new weapon.
    */
   public final void cycleWeapon(MapScene level) {
      if (this.state == 0) {
         if (weaponIndex >= 1) {
            weaponIndex = 0;
            System.out.println("   *************\u6b66\u5668ID\u6e05\u9664*************** ");
         } else {
            ++weaponIndex;
         }

         this.resetState();
      }

   }

   /**
    * Entering boss mode goes through enterBossPhase; leaving it rebuilds the weapon form. The
    * final flip is applied to GameState.hero. If enterBossPhase lacks energy it sets bossMode to
    * true, and the flip brings it back to false, so the hero stays normal and the popup stays
    * shown.
    */
   public final void toggleMode(MapScene level) {
      if (!this.bossMode) {
         this.enterBossPhase();
      } else {
         if (Game.clearedStages[2]) {
            level.gameView.modeCooldownActive = false;
         } else {
            level.gameView.modeCooldownActive = true;
         }

         this.resetState();
      }

      GameState.hero.bossMode = !GameState.hero.bossMode;
   }

   /**
    * Builds combos with id 0, not this.id, sets the state to idle and swaps in the weapon sprite;
    * bossMode itself is left unchanged.
    */
   public final void resetState() {
      this.combos = WeaponSpec.createSpecs(0, 0, weaponIndex);
      this.state = 0;
      if (this.sprite != null) {
         this.sprite.release();
         this.sprite = null;
      }

      this.loadWeaponSprite();

      GameState.releaseKey();
   }

   /**
    * Before stage 2 is cleared the change costs costs[3] energy and fails with a popup when energy
    * is short; after the clear it is free. On success the boss sprite plays animation 4 in state
    * 55, and isBlockedBy returns it to idle when that animation ends.
    */
   public final void enterBossPhase() {
      if (!Game.clearedStages[2]) {
         if (this.energy >= this.costs[3]) {
            this.sprite = new Sprite(this.sprite, "/BOSS1");
            this.combos = WeaponSpec.createSpecs(0, 0, weaponIndex);
            this.state = 55;
            this.sprite.setAnimation(4);
            this.restoreEnergy(-this.costs[3]);
         } else {
            this.bossMode = true;
            GameState.popupShown = true;
            GameState.popupKind = 0;
         }
      } else {
         this.sprite = new Sprite(this.sprite, "/BOSS1");
         this.combos = WeaponSpec.createSpecs(0, 0, weaponIndex);
         this.state = 55;
         this.sprite.setAnimation(4);
      }

      GameState.releaseKey();
   }

   /**
    * A throw starts only outside boss mode, with at least one grenade, from state 0 or 1, and
    * while no grenade animation is running. The grenade is spent later, in state 32. With no
    * grenades and auto-play off, the map screen is moved to its state 2 instead.
    */
   public final void checkSpecial() {
      if (!GameState.hero.bossMode) {
         if (GameState.grenadeCount > 0) {
            if ((this.state == 0 || this.state == 1) && !MapScreen.animationRunning) {
               this.state = 32;
               GameState.resetInput();
            }
         } else if (!GameState.isAutoPlay) {
            Game.instance.mapScreen.state = 2;
         }
      }

   }

   /**
    * The skill starts only on ground tiles 1, 10 or 6 that isPassable accepts. It then spends the
    * weapon's cost with no energy check here and enters state 28. The two effect sprites are
    * created even when the tile test fails.
    */
   public final void castSkill(MapScene level) {
      if ((level.collisionGrid[this.cellY][this.cellX] == 1 || level.collisionGrid[this.cellY][this.cellX] == 10 || level.collisionGrid[this.cellY][this.cellX] == 6) && level.isPassable(this.cellX, this.cellY)) {
         this.setAnimSet(this.skillComboSets[weaponIndex]);
         this.state = 28;
         this.attacking = true;
         this.savedY = this.top;
         this.restoreEnergy(-this.costs[weaponIndex]);
         Game.instance.mapScreen.skillCooldownActive = true;
      }

      skillEffect = new Sprite("/JNTX");
      flashEffect = new Sprite("/BF");
      GameState.releaseKey();
   }

   /**
    * Allowed from idle, walking, stopping, state 7 or a pending left-jump request. It faces left
    * and records the take-off cell for the tile 14 respawn in isBlockedBy.
    */
   public final void jumpLeft() {
      if (this.state == 0 || this.state == 1 || this.state == 2 || this.jumpRequested || this.state == 7) {
         this.state = 4;
         GameState.releaseKey();
         this.direction = 2;
         this.movingLeft = true;
         this.airborne = true;
         this.savedTileX = this.cellX;
         this.savedTileY = this.cellY;
         this.jumpRequested = false;
      }

   }

   /**
    * Mirror of jumpLeft for direction 3, consuming rightJumpRequested.
    */
   public final void jumpRight() {
      if (this.state == 0 || this.state == 1 || this.state == 2 || this.rightJumpRequested || this.state == 7) {
         this.state = 4;
         GameState.releaseKey();
         this.direction = 3;
         this.movingRight = true;
         this.airborne = true;
         this.savedTileX = this.cellX;
         this.savedTileY = this.cellY;
         this.rightJumpRequested = false;
      }

   }

   /**
    * Turns the hero right unless it is grabbing or in a busy state. During a combo with a pending
    * press, the press becomes follow-up set 1 once stage 4 is cleared; before that it does nothing
    * at all. Otherwise a double tap dashes (state 14) for costs[2] energy or shows the low-energy
    * popup, and a plain press walks with the ramping step.
    */
   public final void updateRightMove(MapScene level) {
      GameCanvas.doubleTapLeft = false;
      if (!this.grabbing && this.state != 14 && this.state != 28 && this.state != 22 && this.state != 19 && this.state != 50 && this.state != 11 && this.state != 10 && this.state != 51 && this.state != 16 && this.state != 17 && this.state != 52 && this.state != 12 && this.state != 53 && this.state != 30 && this.state != 54 && this.state != 32 && this.state != 41) {
         this.direction = 3;
      }

      if (this.landingPending && this.direction == 3 && this.animIndex == 22) {
         if (Game.clearedStages[4]) {
            this.setAnimSet(1);
            this.landingPending = false;
            return;
         }
      } else {
         if (this.hanging) {
            ledgeKeyHeld = true;
         }

         if (this.airborne) {
            this.movingRight = true;
         }

         if (this.canAct(level)) {
            if (GameCanvas.doubleTapRight && !this.hanging) {
               if (this.energy >= this.costs[2]) {
                  // Zeroing the stored release times stops the same two taps from being read as a
                  // double tap again.
                  GameCanvas.rightReleaseTimes[0] = 0L;
                  GameCanvas.rightReleaseTimes[1] = 0L;
                  this.state = 14;
                  this.savedTileX = this.cellX;
                  this.savedTileY = this.cellY;
                  this.restoreEnergy(-this.costs[2]);
               } else {
                  if (!GameState.popupCooldown) {
                     GameState.popupShown = true;
                     GameState.popupKind = 0;
                  }

                  this.state = 1;
               }
            } else if (!this.grabbing && !this.hanging) {
               this.state = 1;
            }

            // With getStepSize() at 6, successive presses give step counts 2, 4 and 6, and the
            // next press caps at 6 and sets stepsDone. Each count moves the hero that many pixels
            // through moveHorizontal.
            if (this.stepCountA >= this.getStepSize()) {
               this.stepCountA = this.getStepSize();
               this.stepsDone = true;
            } else {
               ++this.stepCountA;
               this.stepCountA += this.stepIncrement;
            }

            // On a slope cell with an open tile ahead, the diagonal slope step replaces the flat
            // move for this frame.
            if (level.collisionGrid[this.cellY][this.cellX] == 5 && level.collisionGrid[this.cellY][this.cellX + 1] != 1 && level.collisionGrid[this.cellY][this.cellX + 1] != 10) {
               this.resolveTerrain(level);
               return;
            }

            this.moveHorizontal(level, this.stepCountA, this.stepCountA);
         }
      }
   }

   /**
    * Mirror of updateRightMove for the left side (direction 2), using stepCountB, the left
    * double-tap flag and the left release times.
    */
   public final void updateLeftMove(MapScene level) {
      GameCanvas.doubleTapRight = false;
      if (!this.grabbing && this.state != 14 && this.state != 28 && this.state != 22 && this.state != 19 && this.state != 50 && this.state != 11 && this.state != 10 && this.state != 51 && this.state != 16 && this.state != 17 && this.state != 52 && this.state != 12 && this.state != 53 && this.state != 30 && this.state != 54 && this.state != 32 && this.state != 41) {
         this.direction = 2;
      }

      if (this.landingPending && this.direction == 2 && this.animIndex == 22) {
         if (Game.clearedStages[4]) {
            this.setAnimSet(1);
            this.landingPending = false;
            return;
         }
      } else {
         if (this.hanging) {
            ledgeKeyHeld = true;
         }

         if (this.airborne) {
            this.movingLeft = true;
         }

         if (this.canAct(level)) {
            if (GameCanvas.doubleTapLeft && !this.hanging) {
               if (this.energy >= this.costs[2]) {
                  GameCanvas.leftReleaseTimes[0] = 0L;
                  GameCanvas.leftReleaseTimes[1] = 0L;
                  this.state = 14;
                  this.savedTileX = this.cellX;
                  this.savedTileY = this.cellY;
                  this.restoreEnergy(-this.costs[2]);
               } else {
                  if (!GameState.popupCooldown) {
                     GameState.popupShown = true;
                     GameState.popupKind = 0;
                  }

                  this.state = 1;
               }
            } else if (!this.grabbing && !this.hanging) {
               this.state = 1;
            }

            if (this.stepCountB >= this.getStepSize()) {
               this.stepCountB = this.getStepSize();
               this.stepsDone = true;
            } else {
               ++this.stepCountB;
               this.stepCountB += this.stepIncrement;
            }

            if (level.collisionGrid[this.cellY][this.cellX] == 5 && level.collisionGrid[this.cellY][this.cellX - 1] != 1 && level.collisionGrid[this.cellY][this.cellX - 1] != 10) {
               this.resolveTerrain(level);
               return;
            }

            this.moveHorizontal(level, this.stepCountB, this.stepCountB);
         }
      }
   }

   /**
    * A fixed 10-pixel move left that forces the walk state, with no canAct or energy check; on a
    * slope whose tile ahead is not code 1 it takes the diagonal slope step instead.
    */
   public final void dashLeft(MapScene level) {
      this.direction = 2;
      this.state = 1;
      if (level.collisionGrid[this.cellY][this.cellX] == 5 && level.collisionGrid[this.cellY][this.cellX - 1] != 1) {
         this.resolveTerrain(level);
         return;
      }

      this.moveQuick(level, 10, 10);
   }

   /**
    * Mirror of dashLeft toward direction 3.
    */
   public final void dashRight(MapScene level) {
      this.direction = 3;
      this.state = 1;
      if (level.collisionGrid[this.cellY][this.cellX] == 5 && level.collisionGrid[this.cellY][this.cellX + 1] != 1) {
         this.resolveTerrain(level);
         return;
      }

      this.moveQuick(level, 10, 10);
   }

   /**
    * While paused only the sprite advances, and unlock is called when its animation ends.
    * Otherwise it runs the fight turn, reloads the animation if the state maps to a new one, and
    * handles the ground states. Any state not listed returns without touching the sprite.
    */
   public final void tick(MapScene level) {
      if (GameState.focusActorId == this.id) {
         level.followHeroPending = true;
      }

      if (this.paused) {
         this.sprite.update();
         if (this.sprite.isAnimationDone()) {
            this.unlock();
         }

      } else {
         level.markEntitiesDirty();
         this.fightTurn(level);
         if (this.animIndex != this.getFrameIndex()) {
            this.applyStateAnimation();
         }

         switch(this.state) {
            case 0:
               // Idle resets the drift flags, the walk ramp and the attacking flag, so the next
               // walk ramps up from 0 again.
               if (!this.bossMode) {
                  this.sprite.setAnimation(this.animIndex, -1);
                  this.airborne = false;
                  this.movingLeft = false;
                  this.movingRight = false;
                  this.stepCountA = 0;
                  this.stepCountB = 0;
                  this.stepsDone = false;
                  this.attacking = false;
                  return;
               }
               this.sprite.setAnimation(0, -1);
               return;

            case 1:
               if (!this.bossMode) {
                  this.sprite.setAnimation(this.animIndex, -1);
                  // When no move happened this frame, a walk that reached full speed goes to the
                  // one-shot stop animation (state 2); a shorter one returns straight to idle.
                  if (!this.moved) {
                     if (this.stepsDone) {
                        this.state = 2;
                        return;
                     }
                     this.state = 0;
                  }
                  return;
               }
               this.sprite.setAnimation(2, -1);
               if (!this.moved) {
                  this.state = 0;
               }
               return;

            case 2:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
               }
               return;

            case 6:
               // The table animation plays only while no ledge key is held; with the key held,
               // control falls to the looping animIndex after the switch.
               if (!ledgeKeyHeld) {
                  this.sprite.setAnimation(singleByteTable12[weaponIndex], 1);
                  return;
               }
               break;

            case 7:
               break;

            case 8:
               // As in state 6: the climbing table animation shows until ladderStep is set by
               // climbing, and then the looping animIndex takes over.
               if (!ladderStep) {
                  this.sprite.setAnimation(singleByteTable13[weaponIndex], -1);
                  return;
               }
               break;

            default:
               return;
         }

         this.sprite.setAnimation(this.animIndex, -1);
      }
   }

   public final void setState(int state) {
      this.state = state;
   }

   /**
    * Draws the ground marker, the hero (skipped on odd blinkTimer values while invulnerable), tile
    * prompts, jump prompts while hanging, and the multi-frame skill effect. Nothing is drawn when
    * the sprite is null.
    */
   public final void draw(Graphics g, int offsetX, int offsetY) {
      if (this.sprite != null) {
         if (!this.bossMode && (Game.instance.mapScreen.level.collisionGrid[this.cellY][this.cellX] == 1 || Game.instance.mapScreen.level.collisionGrid[this.cellY][this.cellX] == 10 || Game.instance.mapScreen.level.collisionGrid[this.cellY][this.cellX] == 5 || Game.instance.mapScreen.level.collisionGrid[this.cellY][this.cellX] == 6)) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT. The marker is centred on the hero's left
            // x and on the top of its cell row.
            g.drawImage(markerImage, this.left - markerImage.getWidth() / 2 - offsetX, (this.cellY << 4) - markerImage.getHeight() / 2 - offsetY, 20);
         }
         // 画角色
         if (!this.invulnerable || this.blinkTimer % 2 == 0) {
            super.draw(g, offsetX, offsetY);
         }

         // cellY > 4 keeps cellY - row inside the grid while the loop checks the hero's cell and
         // the cell above it for prompt tile codes 21 to 28.
         if (this.cellX > 1 && this.cellY > 4 && this.cellX <= Game.instance.mapScreen.level.mapCols - 1 && this.cellY <= Game.instance.mapScreen.level.mapRows - 1) {
            for(int row = 0; row < 2; ++row) {
               if (Game.instance.mapScreen.level.collisionGrid[this.cellY - row][this.cellX] == 21) {
                  Game.instance.mapScreen.level.ajImages.setAnimation(10, -1);
                  Game.instance.mapScreen.level.ajImages.draw(g, this.cellX * MapScene.tileSize - Game.instance.mapScreen.level.cameraX, this.cellY * MapScene.tileSize - Game.instance.mapScreen.level.cameraY);
               } else if (Game.instance.mapScreen.level.collisionGrid[this.cellY - row][this.cellX] == 22) {
                  Game.instance.mapScreen.level.ajImages.setAnimation(11, -1);
                  Game.instance.mapScreen.level.ajImages.draw(g, this.cellX * MapScene.tileSize - Game.instance.mapScreen.level.cameraX, this.cellY * MapScene.tileSize - Game.instance.mapScreen.level.cameraY);
               } else if (Game.instance.mapScreen.level.collisionGrid[this.cellY - row][this.cellX] == 23) {
                  Game.instance.mapScreen.level.ajImages.setAnimation(12, -1);
                  Game.instance.mapScreen.level.ajImages.draw(g, this.cellX * MapScene.tileSize - Game.instance.mapScreen.level.cameraX, this.cellY * MapScene.tileSize - Game.instance.mapScreen.level.cameraY);
               } else if (Game.instance.mapScreen.level.collisionGrid[this.cellY - row][this.cellX] == 24) {
                  Game.instance.mapScreen.level.ajImages.setAnimation(13, -1);
                  Game.instance.mapScreen.level.ajImages.draw(g, this.cellX * MapScene.tileSize - Game.instance.mapScreen.level.cameraX, this.cellY * MapScene.tileSize - Game.instance.mapScreen.level.cameraY);
               } else if (Game.instance.mapScreen.level.collisionGrid[this.cellY - row][this.cellX] == 26) {
                  Game.instance.mapScreen.level.ajImages.setAnimation(14, -1);
                  Game.instance.mapScreen.level.ajImages.draw(g, this.cellX * MapScene.tileSize - Game.instance.mapScreen.level.cameraX, this.cellY * MapScene.tileSize - Game.instance.mapScreen.level.cameraY);
               } else if (Game.instance.mapScreen.level.collisionGrid[this.cellY - row][this.cellX] == 28) {
                  Game.instance.mapScreen.level.ajImages.setAnimation(11, -1);
                  Game.instance.mapScreen.level.ajImages.draw(g, this.cellX * MapScene.tileSize - Game.instance.mapScreen.level.cameraX, this.cellY * MapScene.tileSize - Game.instance.mapScreen.level.cameraY);
               }
            }
         }

         if (GameState.hero.hanging) {
            if (GameState.hero.rightJumpRequested) {
               Game.instance.mapScreen.level.ajImages.setAnimation(12, -1);
               Game.instance.mapScreen.level.ajImages.draw(g, this.cellX * MapScene.tileSize - Game.instance.mapScreen.level.cameraX, (this.cellY - 4) * MapScene.tileSize);
            }

            if (GameState.hero.jumpRequested) {
               Game.instance.mapScreen.level.ajImages.setAnimation(10, -1);
               Game.instance.mapScreen.level.ajImages.draw(g, this.cellX * MapScene.tileSize - Game.instance.mapScreen.level.cameraX, (this.cellY - 4) * MapScene.tileSize);
            }
         }

         // effectTick rises once per draw while the effect is active. Tick 1 shakes, tick 2 shows
         // flash frame 0, ticks 4 to 11 show flash frame 1 with black bars added at 9, 10 and 11,
         // and tick 12 ends the effect. flashEffect must therefore be set, which castSkill does
         // before ticks 2 to 11.
         if (skillEffectActive) {
            if (skillEffect != null) {
               skillEffect.setAnimation(0, 1);
               skillEffect.draw(g, this.left - offsetX, this.top - offsetY - 20);
            }

            if (++effectTick == 1) {
               GameFlow.startShake(2, 0);
            } else if (effectTick == 2) {
               flashEffect.setAnimation(0, 1);
               flashEffect.draw(g, 0, 120);
            } else if (effectTick >= 4 && effectTick <= 11) {
               flashEffect.setAnimation(1, 1);
               flashEffect.draw(g, 0, 120);
               if (effectTick == 9) {
                  g.setColor(0);
                  g.fillRect(0, 40, GameState.screenWidth, 20);
                  g.fillRect(0, 110, GameState.screenWidth, 20);
               } else if (effectTick == 10) {
                  g.setColor(0);
                  g.fillRect(0, 50, GameState.screenWidth, 20);
                  g.fillRect(0, 100, GameState.screenWidth, 20);
               } else if (effectTick == 11) {
                  g.setColor(0);
                  g.fillRect(0, 40, GameState.screenWidth, 90);
               }
            } else if (effectTick == 12) {
               skillEffectActive = false;
               flashEffect.release();
               flashEffect = null;
            }

            // The skill sprite is freed on its own schedule, once its single play finishes,
            // independent of the flash timeline.
            if (skillEffect != null && skillEffect.isAnimationDone()) {
               skillEffect.release();
               skillEffect = null;
            }
         }
      }
   }

   /**
    * Caching the index lets tick and isBlockedBy compare animIndex with getFrameIndex() and reload
    * the animation only when the state's animation changes.
    */
   public final void applyStateAnimation() {
      this.animIndex = this.getFrameIndex();
      this.sprite.setAnimation(this.animIndex);
   }

   /**
    * Most low states map to the animation with the same number. State 22 uses the current combo
    * move's type, and skill, landing, grenade and QTE states use the current weapon's entry in a
    * FrameTables array. Boss mode turns state 10 into 6 and state 41 into 9. Any state not listed,
    * such as 3, gives 0.
    */
   private int getFrameIndex() {
      int frameIndex = 0;
      switch(this.state) {
         case 0:
            frameIndex = 0;
            break;
         case 1:
            frameIndex = 1;
            break;
         case 2:
            frameIndex = 2;
            break;
         case 4:
            frameIndex = 4;
            break;
         case 5:
            frameIndex = 5;
            break;
         case 6:
            frameIndex = 6;
            break;
         case 7:
            frameIndex = 7;
            break;
         case 8:
            frameIndex = 8;
            break;
         case 10:
            if (this.bossMode) {
               frameIndex = 6;
               break;
            }
            frameIndex = 10;
            break;
         case 11:
            frameIndex = 11;
            break;
         case 12:
            frameIndex = 12;
            break;
         case 14:
            frameIndex = 14;
            break;
         case 15:
            frameIndex = 15;
            break;
         case 16:
            frameIndex = 16;
            break;
         case 17:
            frameIndex = 17;
            break;
         case 18:
            frameIndex = 18;
            break;
         case 19:
            frameIndex = 19;
            break;
         case 20:
            frameIndex = 20;
            break;
         case 22:
            frameIndex = this.comboAnim;
            break;
         case 28:
            frameIndex = singleByteTable7[weaponIndex];
            break;
         case 29:
            frameIndex = singleByteTable8[weaponIndex];
            break;
         case 30:
            if (this.inQte) {
               System.out.println("  BOSS   QTE");
               frameIndex = singleByteTable[weaponIndex];
               break;
            }
            System.out.println("  ENEMY   QTE ========" + this.actionType);
            frameIndex = singleByteTable2[weaponIndex];
            break;
         case 32:
            frameIndex = singleByteTable3[weaponIndex];
            break;
         case 41:
            if (!this.bossMode) {
               frameIndex = singleByteTable4[weaponIndex];
               break;
            }
            // in boss mode falls through to the boss animation
         case 55:
            frameIndex = 9;
            break;
         case 49:
            frameIndex = singleByteTable5[weaponIndex];
            break;
         case 50:
            frameIndex = singleByteTable6[weaponIndex];
            break;
         case 51:
            frameIndex = 51;
            break;
         case 52:
            frameIndex = singleByteTable9[weaponIndex];
            break;
         case 53:
            frameIndex = singleByteTable10[weaponIndex];
            break;
         case 54:
            frameIndex = singleByteTable10[weaponIndex];
            break;
         case 56:
            frameIndex = singleByteTable11[weaponIndex];
            break;
         default:
            break;
      }

      return frameIndex;
   }

   /**
    * For states below 4 and for 6, 7 and 8 it only copies state into animIndex and returns false.
    * Otherwise it plays the state's animation and applies its end-of-animation transitions, then
    * the sprite offsets, root motion, the press window countdown, jump hold, air falling, landing
    * checks and combo advance, and returns true.
    */
   public final boolean isBlockedBy(MapScene level) {
      if (this.state >= 4 && this.state != 6 && this.state != 7 && this.state != 8) {
         if (this.animIndex != this.getFrameIndex()) {
            this.applyStateAnimation();
         }

         switch(this.state) {
            case 4:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  // A finished jump animation hands over to falling state 15, and any ledge hang
                  // is dropped.
                  this.state = 15;
                  this.sprite.setAnimation(15);
                  this.hanging = false;
               }
               break;
            case 5:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 15;
                  this.sprite.setAnimation(15);
                  this.hanging = false;
               }
               break;
            case 10:
               // A frozen hero loops the hit animation instead of returning to idle when it ends.
               if (this.frozen) {
                  this.sprite.setAnimation(this.animIndex, -1);
               } else {
                  this.sprite.setAnimation(this.animIndex, 1);
                  if (this.sprite.isAnimationDone()) {
                     this.state = 0;
                  }
               }

               effectTick = 0;
               break;
            case 11:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  // When the animation ends, the hero goes to falling state 15 on tile codes 1, 6,
                  // 10 or 5 and to idle on any other tile.
                  if (level.collisionGrid[this.cellY][this.cellX] == 1 || level.collisionGrid[this.cellY][this.cellX] == 6 || level.collisionGrid[this.cellY][this.cellX] == 10 || level.collisionGrid[this.cellY][this.cellX] == 5) {
                     this.state = 15;
                  } else {
                     this.state = 0;
                  }
               }
               break;
            case 12:
               this.sprite.setAnimation(this.animIndex, -1);
               break;
            case 14:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
               }
               break;
            case 15:
               this.sprite.setAnimation(this.animIndex, 1);
               break;
            case 16:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  // The second part of the up follow-up: set 3 with animation 17 in state 17, and
                  // when that ends the hero idles and the press window resets to 15.
                  this.setAnimSet(3);
                  this.sprite.setAnimation(17);
                  this.state = 17;
               }
               break;
            case 17:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
                  this.hitTimer = 15;
               }
               break;
            case 19:
               this.sprite.setAnimation(this.animIndex, 1);
               break;
            case 20:
               this.sprite.setAnimation(20, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 15;
                  this.movingRight = false;
                  this.movingLeft = false;
                  this.airborne = false;
               }
               break;
            case 28:
               this.sprite.setAnimation(this.animIndex, 1);
               this.attacking = true;
               // Frame 2 of the skill animation turns on the draw effect if its timeline has not
               // reached 12, and every later frame sets the timeline back to 0.
               if (this.sprite.frame == 2) {
                  if (effectTick < 12) {
                     skillEffectActive = true;
                  }
               } else if (this.sprite.frame > 2) {
                  effectTick = 0;
               }

               if (this.sprite.isAnimationDone()) {
                  effectTick = 0;
                  this.attacking = false;
                  // On ground tiles 1, 10 or 6 the hero returns to idle; anywhere else it falls.
                  if (level.collisionGrid[this.cellY][this.cellX] != 1 && level.collisionGrid[this.cellY][this.cellX] != 10 && level.collisionGrid[this.cellY][this.cellX] != 6) {
                     this.state = 15;
                  } else {
                     this.state = 0;
                  }
               }
               break;
            case 29:
               this.sprite.setAnimation(singleByteTable8[weaponIndex], 1);
               if (this.sprite.frame == 0 && effectTick < 12) {
                  skillEffectActive = true;
               }

               if (this.sprite.isAnimationDone()) {
                  effectTick = 0;
                  this.state = 15;
                  this.movingRight = false;
                  this.movingLeft = false;
                  this.attacking = false;
               }
               break;
            case 30:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
                  this.qteDone = true;
                  this.qteReady = false;
                  this.attacking = false;
                  this.inQte = false;
               }
               break;
            case 32:
               this.sprite.setAnimation(this.animIndex, 1);
               // The grenade leaves the hand on animation frame 3. Setting
               // MapScreen.animationRunning makes the throw happen once even if frame 3 lasts
               // several updates, and it also blocks checkSpecial until it is cleared. The Minion
               // is created with id -100, owned by this hero, as kind 12 facing the hero's
               // direction.
               if (this.sprite.frame == 3 && !MapScreen.animationRunning) {
                  addGrenades(-1);
                  Game.instance.gameMenu.refreshOwnedItems();
                  MapScreen.animationRunning = true;
                  Game.instance.mapScreen.grenade = new Minion(-100, this, null, level);
                  Minion grenade = Game.instance.mapScreen.grenade;
                  int direction = this.direction;
                  grenade.kind = 12;
                  grenade.frame = 0;
                  grenade.step = 0;
                  grenade.visible = true;
                  grenade.mode = 0;
                  grenade.direction = direction;
               }

               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
               }
               break;
            case 41:
               if (!this.bossMode) {
                  this.sprite.setAnimation(this.animIndex, -1);
               } else {
                  this.sprite.setAnimation(9, -1);
               }

               GameState.hero.frozen = false;
               GameState.hero.qteReady = false;
               // The hero drops 2 * fallStep per frame until it reaches tile 1, 6, 10 or 5, then
               // snaps to the top of its cell row. After 16 grounded frames it ends the map, with
               // state 1, cutscenes cancelled and finished, and a new level effect sprite.
               if (level.collisionGrid[this.cellY][this.cellX] != 1 && level.collisionGrid[this.cellY][this.cellX] != 6 && level.collisionGrid[this.cellY][this.cellX] != 10 && level.collisionGrid[this.cellY][this.cellX] != 5) {
                  this.top += 2 * this.fallStep;
                  break;
               }

               this.airborne = false;
               this.top = this.cellY << 4;
               ++this.stateTimer;
               if (this.stateTimer > 15) {
                  this.stateTimer = 0;
                  Game.instance.mapScreen.state = 1;
                  Cutscene.cancelAll();
                  Cutscene.finish();
                  level.levelEffect = new Sprite("/texiao");
               }
               break;
            case 49:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
               }
               break;
            case 50:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
               }
               break;
            case 51:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.attacking = false;
                  this.state = 0;
               }
               break;
            case 52:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
               }
               break;
            case 53:
               this.sprite.setAnimation(this.animIndex, -1);
               break;
            case 54:
               this.sprite.setAnimation(this.animIndex, -1);
               break;
            case 55:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
               }
               break;
            case 56:
               this.sprite.setAnimation(this.animIndex, 1);
               if (this.sprite.isAnimationDone()) {
                  this.state = 0;
               }
               break;
            default:
               this.sprite.setAnimation(this.animIndex, 1);
               break;
         }

         // Offset tables are indexed [weapon][animation][axis][frame], with axis 0 for x and 1 for
         // y; boss mode always uses weapon row 0.
         if (this.bossMode) {
            this.setOffset(OffsetTables.bossOffsets[0][this.sprite.animation][0][this.sprite.frame], OffsetTables.bossOffsets[0][this.sprite.animation][1][this.sprite.frame]);
         } else {
            this.setOffset(OffsetTables.heroOffsets[weaponIndex][this.sprite.animation][0][this.sprite.frame], OffsetTables.heroOffsets[weaponIndex][this.sprite.animation][1][this.sprite.frame]);
         }

         // frames of this kind carry their own movement in motionOffset
         if (this.sprite.loopCount == Motion.loopMarker) {
            // Negated when facing right, so one table value moves the hero in opposite screen
            // directions for the two facings. Whole steps are taken while canEnterTile allows,
            // then the remainder once if it fits: dx 10 with step 4 moves 4, 4 and then 2.
            int dx = this.motionOffset[0];
            if (this.direction == 3) {
               dx = -dx;
            }

            int step = this.getStepSize();
            if (dx > 0) {
               for (; dx >= step && level.canEnterTile((this.left + step) / MapScene.tileSize, this.getBottom() / MapScene.tileSize); dx -= step) {
                  this.left += step;
               }

               if (dx > 0 && level.canEnterTile((this.left + dx) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
                  this.left += dx;
               }
            } else if (dx < 0) {
               for (; dx <= -step && level.canEnterTile((this.left - step) / MapScene.tileSize, this.getBottom() / MapScene.tileSize); dx += step) {
                  this.left -= step;
               }

               if (dx < 0 && level.canEnterTile((this.left + dx) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
                  this.left += dx;
               }
            }

            if (GameState.focusActorId == this.id) {
               level.followHeroPending = true;
            }

            this.updateCell();
            // Vertical root motion goes in getSlowStep() pieces. A blocked piece does not move the
            // hero but sets falling state 15, and the loop still counts it down.
            int dy = this.motionOffset[1];
            if (dy > 0) {
               for (; dy > 0; dy -= this.getSlowStep()) {
                  if (level.canStandAt(this.left / MapScene.tileSize, (this.getBottom() + this.getSlowStep()) / MapScene.tileSize)) {
                     this.top += this.getSlowStep();
                  } else {
                     this.state = 15;
                  }
               }
            } else if (dy < 0) {
               for (; dy < 0; dy += this.getSlowStep()) {
                  if (level.canStandAt(this.left / MapScene.tileSize, (this.getBottom() - this.getSlowStep()) / MapScene.tileSize)) {
                     this.top -= this.getSlowStep();
                  } else {
                     this.state = 15;
                  }
               }
            }

            if (GameState.focusActorId == this.id) {
               level.followHeroPending = true;
            }

            this.updateCell();
            level.markEntitiesDirty();
         }

         // The follow-up window opened by startAttack closes after 15 updates, and hitTimer is
         // reset for the next press.
         if (this.landingPending) {
            --this.hitTimer;
            if (this.hitTimer <= 0) {
               this.hitTimer = 15;
               this.landingPending = false;
            }
         }

         // Holding the jump key past the first frames of the jump switches to state 5 on frame 3
         // and consumes the key, so it triggers once.
         if (this.state == 4 && GameCanvas.jumpKeyHeld && this.sprite.frame > 1) {
            this.airborne = true;
            if (this.sprite.frame == 3) {
               GameCanvas.jumpKeyHeld = false;
               this.state = 5;
            }
         }

         // A hit taken in mid air (states 10 and 11) keeps the hero falling 2 * fallStep per frame
         // until a ground tile, where it snaps to the row top and plays the landing animation as
         // state 49.
         if ((this.state == 10 || this.state == 11) && this.airborne) {
            if (level.collisionGrid[this.cellY][this.cellX] != 1 && level.collisionGrid[this.cellY][this.cellX] != 6 && level.collisionGrid[this.cellY][this.cellX] != 10 && level.collisionGrid[this.cellY][this.cellX] != 5) {
               this.top += 2 * this.fallStep;
            } else {
               this.airborne = false;
               this.top = this.cellY << 4;
               this.sprite.setAnimation(singleByteTable5[weaponIndex]);
               this.state = 49;
            }
         }

         // Airborne checks run in priority order, and the first match wins: a platform above
         // (hang), hazard tile 14, grab tiles 3 and 30, an upward target row, a scene marker, a
         // trigger snap, a ceiling gap, and otherwise sideways drift.
         if (this.state == 4 || this.state == 5 || this.state == 15 || this.state == 19) {
            checks: {
               if (this.hasPlatformAbove(level)) {
                  this.airborne = false;
                  this.hanging = true;
                  // Hanging places the hero's top two rows above its cell (row times 16).
                  this.top = this.cellY - 2 << 4;
                  this.state = 6;
               } else if (level.collisionGrid[this.cellY][this.cellX] == 14) {
                  this.left = this.savedTileX * MapScene.tileSize;
                  this.top = this.savedTileY * MapScene.tileSize;
                  if (level.collisionGrid[this.savedTileY][this.savedTileX] == 2) {
                     this.state = 6;
                     this.hanging = true;
                  } else {
                     this.state = 0;
                  }

                  // The penalty halves hp with integer division: hp2 of 701 loses 350, leaving
                  // 351. The hero also becomes invulnerable.
                  this.heal(-this.hp2 / 2);
                  this.invulnerable = true;
               } else if (level.collisionGrid[this.cellY][this.cellX] == 3) {
                  // Tile 3 grabs only when the hero faces right (3) and tile 30 only when it faces
                  // left (2).
                  if (this.getDirection() == 3) {
                     this.grabbing = true;
                     this.state = 8;
                  }
               } else if (level.collisionGrid[this.cellY][this.cellX] == 30) {
                  if (this.getDirection() == 2) {
                     this.grabbing = true;
                     this.state = 8;
                  }
               } else if (this.findUpwardTarget(level)) {
                  this.top = this.getTargetRow() << 4;
                  this.airborne = false;
                  this.state = 7;
               } else {
                  // The first marker rectangle that hitsAttack matches sets the hero's top to the
                  // marker's vertical centre, and the hero enters state 49 on the rope. Breaking
                  // out of the labelled block skips the remaining checks.
                  if (!this.onRope && level.sceneMarkers != null) {
                     boolean found = false;
                     for (int i = 0; i < level.sceneMarkers.length; ++i) {
                        if (this.hitsAttack(level.cameraX, level.cameraY, level.sceneMarkers[i].originX, level.sceneMarkers[i].originY, level.sceneMarkers[i].width, level.sceneMarkers[i].height)) {
                           this.top = level.sceneMarkers[i].originY + level.sceneMarkers[i].height / 2;
                           this.segmentIndex = i;
                           found = true;
                           break;
                        }
                     }

                     if (found) {
                        this.onRope = true;
                        this.state = 49;
                        break checks;
                     }
                  }

                  if (this.state == 15 && this.snapToTrigger(level)) {
                     this.onSlopeUp = false;
                     this.onSlopeDown = false;
                     if (this.bossMode) {
                        this.state = 0;
                     } else {
                        this.sprite.setAnimation(singleByteTable5[weaponIndex]);
                        this.state = 49;
                     }
                  } else if (this.hasCeilingGap(level)) {
                     this.state = 15;
                  } else {
                     this.onRope = false;
                     // With no support found, a hero that jumped sideways drifts 10 pixels per
                     // frame toward its facing whenever canFallTo allows.
                     if (this.movingRight || this.movingLeft) {
                        switch(this.getDirection()) {
                           case 2:
                              if (level.canFallTo(this.cellX, this.cellY, this.direction)) {
                                 this.left -= 10;
                              }
                              break;
                           case 3:
                              if (level.canFallTo(this.cellX, this.cellY, this.direction)) {
                                 this.left += 10;
                              }
                              break;
                           default:
                              break;
                        }
                     }
                  }
               }
            }

            if (this.state == 15 || this.state == 19) {
               // The hero keeps falling unless its cell or a cell below it (including both
               // diagonals for code 1) is solid. On landing, top snaps to the next row when the
               // current cell is not 1 or 6, and to the current row when it is.
               if (level.collisionGrid[this.cellY][this.cellX] != 1 && level.collisionGrid[this.cellY + 1][this.cellX + 1] != 1 && level.collisionGrid[this.cellY + 1][this.cellX - 1] != 1 && level.collisionGrid[this.cellY + 1][this.cellX] != 1 && level.collisionGrid[this.cellY + 1][this.cellX] != 6 && level.collisionGrid[this.cellY][this.cellX] != 6 && level.collisionGrid[this.cellY + 1][this.cellX] != 10 && level.collisionGrid[this.cellY + 1][this.cellX] != 5) {
                  this.top += 2 * this.fallStep;
               } else {
                  this.airborne = false;
                  if (level.collisionGrid[this.cellY][this.cellX] != 1 && level.collisionGrid[this.cellY][this.cellX] != 6) {
                     this.top = this.cellY + 1 << 4;
                  } else {
                     this.top = this.cellY << 4;
                  }

                  // A fall from state 19 lands into state 50 with its own animation; every other
                  // fall lands into 49.
                  if (this.state == 19) {
                     this.sprite.setAnimation(singleByteTable6[weaponIndex]);
                     this.state = 50;
                  } else {
                     this.sprite.setAnimation(singleByteTable5[weaponIndex]);
                     this.state = 49;
                  }
               }
            }
         }

         // advance the attack combo when the current step finishes
         if (this.sprite.isAnimationDone() && this.state == 22) {
            // With no press queued (cooldown 0) the combo ends, as falling when off ground tiles
            // 1, 6 and 10 and off a rope, and as idle otherwise. The inner repeat of state == 22
            // is always true here.
            if (this.state == 22 && this.attackCooldown == 0) {
               this.comboMove = null;
               this.attacking = false;
               if (level.collisionGrid[this.cellY][this.cellX] != 1 && level.collisionGrid[this.cellY][this.cellX] != 6 && level.collisionGrid[this.cellY][this.cellX] != 10 && !this.onRope) {
                  this.state = 15;
               } else {
                  this.state = 0;
               }
            } else {
               // With a queued press the next move plays. In a row of three moves, a press during
               // step 2 raises comboStep to 3, which equals the length, so the combo ends instead.
               ++this.comboStep;
               if (this.comboStep >= this.combos[this.comboIndex].length) {
                  this.comboMove = null;
                  this.attacking = false;
                  if (level.collisionGrid[this.cellY][this.cellX] != 1 && level.collisionGrid[this.cellY][this.cellX] != 6 && level.collisionGrid[this.cellY][this.cellX] != 10 && !this.onRope) {
                     this.state = 15;
                  } else {
                     this.state = 0;
                  }
               } else {
                  // While the combo continues, the state is switched to falling if the hero is off
                  // the ground. That stops the combo chain, but the next move's animation is still
                  // loaded.
                  if (level.collisionGrid[this.cellY][this.cellX] != 1 && level.collisionGrid[this.cellY][this.cellX] != 6 && level.collisionGrid[this.cellY][this.cellX] != 10 && !this.onRope) {
                     this.state = 15;
                  }

                  this.comboMove = this.combos[this.comboIndex][this.comboStep];
                  this.comboAnim = this.comboMove.type;
                  this.sprite.setAnimation(this.comboAnim);
               }
            }
         }

         return true;
      } else {
         // For states 0, 1, 2, 6, 7 and 8 the state number equals what getFrameIndex returns, so
         // tick's comparison does not reload the animation for them.
         this.animIndex = this.state;
         return false;
      }
   }
}
