/*
 * Runs the in-game pause menu for two heroes: a status page, stat and weapon upgrades paid for
 * with Hero's bonus currency, an item bag with use and sell, three gene slots per hero that add
 * attack, special or crit bonuses, and a system list (save, load, shop, help, music, return to
 * title, quit). update reads one key per frame from GameState, moves the cursor indexes, switches
 * state, subState and pendingAction, then calls GameState.releaseKey. paint reads the same fields
 * to choose which panel and dialog to draw. Weapon and stat levels only go up inside drawUpgrade,
 * once the upgrade animation has finished, so paint must keep running for a paid upgrade to
 * complete. Most sprites are created only by init, so init has to run before paint.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Implements Screen. update and paint share every field below and hold no other state, so a field
 * changed by one is seen by the other on the next frame. Inventory, gene and bonus data live here
 * beside the navigation cursors, so clear resets navigation without touching what the player owns.
 */
public final class GameMenu implements Screen {
   private Game game;
   /**
    * True once a category row on the upgrade page has been confirmed. Up and down then move
    * detailIndex instead of subIndex, and drawUpgrade draws the category sheet instead of the
    * plain list.
    */
   private boolean subSelected = false;
   /**
    * True while an entry of the system list (state 5) is open. subState then says which entry, and
    * key handling goes to that entry's branch instead of moving saveIndex.
    */
   private boolean confirming = false;
   private Sprite background;
   /**
    * Public sheet whose frames are drawn directly by number. The constructor loads it, so it
    * exists before init runs, and init loads it again.
    */
   public Sprite uiSheet;
   private Sprite hpBar;
   private Sprite frameSprite;
   private Sprite heroSprite;
   private Sprite arrowSprite;
   private Sprite slotSprite;
   private Sprite upgradeSprite;
   private Sprite badgeSprite;
   private Sprite statIconSprite;
   private Sprite pointerSprite;
   private Sprite selectorSprite;
   private Sprite boxSprite;
   private Sprite attackIcon;
   private Sprite specialIcon;
   private Sprite lightSprite;
   private Sprite panelSprite;
   /**
    * Main menu cursor, wrapping over 1 to 5. Confirm copies it into state, and paint uses it, not
    * state, to choose the page, so the page under the cursor is already shown behind the state 0
    * menu.
    */
   private int menuIndex = 1;
   private int subIndex = 0;
   /**
    * Row inside the chosen upgrade category, 0 or 1. For category 0 it picks hp or energy; for
    * categories 1 and 2 it picks the first or second weapon stat row in upgradeTable.
    */
   private int detailIndex = 0;
   /**
    * Shop cursor over the seven items, 0 to 6. It doubles as the item type passed to addItem and
    * the index into itemPrice when buying.
    */
   private int itemIndex = 0;
   private int confirmIndex = 0;
   /**
    * Position inside ownedItems, not an item type; ownedItems[listIndex] gives the type. The
    * inventory grid is five columns wide, so up and down step by 5.
    */
   private int listIndex = 0;
   /**
    * Hero shown on the gene page (state 4 and its dialogs). It is the first index into
    * gemInstalled, geneType, geneLevel and gemCost, and stays apart from heroSelect on the status
    * page.
    */
   private int heroIndex = 0;
   /**
    * Gene slot under the cursor, 0 to 2, wrapping. Together with heroIndex it addresses the gene
    * arrays.
    */
   private int slotIndex = 0;
   private int fusionIndex = 0;
   /**
    * Yes/no cursors for the overwrite dialog (state 12). Index 0 is always the confirming choice,
    * and paint highlights hit box index + 1 of dialog frame 148.
    */
   private int overwriteIndex = 0;
   /**
    * Item action cursor in state 10: 0 uses the item, 1 opens the sell count (state 11).
    */
   private int actionIndex = 0;
   /**
    * Gene choice in state 7: 0 attack, 1 special. It also indexes statUpgradeCost and is written
    * into geneType when a gene is installed.
    */
   private int statIndex = 0;
   private int choiceIndex = 0;
   private int purchaseIndex = 0;
   /**
    * Hero shown on the status page (state 1), 0 or 1. Each change reloads heroSprite for that
    * hero's current level.
    */
   private int heroSelect = 0;
   private int dialogIndex = 0;
   /**
    * Item type of the last quick use that raised a popup, stored so other code can show which item
    * was used.
    */
   public int selectedType;
   /**
    * True from a paid upgrade until its animation ends in drawUpgrade. While it is set, the
    * upgrade page ignores back, up, down and confirm, so no second upgrade can start before the
    * level has gone up.
    */
   private boolean upgradeRunning = false;
   /**
    * True when the gene page cursor is on the slots instead of the hero arrow. Dialogs that return
    * to state 4 set it so the player lands back on the slot row.
    */
   private boolean detailOpen = false;
   // 0 main menu, 1-5 the pages picked there, 6-12 the dialogs opened from those pages
   private int state = 0;
   /**
    * Entry number in the system list, copied from saveIndex (0 save, 1 load, 2 shop, 3 help, 4
    * music, 5 title, 6 quit). The shop then moves it on to 9 (amount), 7 (buy confirm) and 8 (not
    * enough).
    */
   private int subState = 0;
   private int saveIndex = 0;
   /**
    * Which flow owns the shared cost dialog (state 8) and not-enough dialog (state 9): 1 stat or
    * weapon upgrade, 2 installing a gene, 3 raising a gene's level. It chooses the cost text, what
    * confirm charges, and where back returns.
    */
   private int pendingAction;
   /**
    * Number of the selected item to sell, kept between 0 and that item's current count.
    */
   private int sellCount;
   /**
    * Shop purchase amount, kept between 0 and 99; confirm needs at least 1.
    */
   private int amount;
   /**
    * Bonus cost to install a gene, indexed by statIndex; both genes cost 1000.
    */
   private static int[] statUpgradeCost = new int[]{1000, 1000};
   /**
    * Gene level-up cost as gemCost[hero][current level - 1]: going from level 1 to 2 costs 200,
    * from 2 to 3 costs 300.
    */
   private static int[][] gemCost = new int[][]{{200, 300, 500}, {200, 300, 500}};
   /**
    * Buy price per item type 0 to 6; selling pays back a share of the same price.
    */
   private static int[] itemPrice = new int[]{20, 40, 100, 30, 50, 105, 300};
   /**
    * Types with a non-zero count, in ascending type order. It stays null until refreshOwnedItems
    * first runs, which is why the inventory code checks for null.
    */
   public int[] ownedItems;
   /**
    * Count per item type; addItem caps each count at 99.
    */
   public int[] itemCounts = new int[]{0, 0, 0, 0, 0, 0, 0};
   /**
    * Types 0 to 2 and 3 to 5 stored at their own position (slotsLow[t] = t, slotsHigh[t - 3] = t).
    * useItem resets a position to 0 when that item runs out.
    */
   public int[] slotsLow = new int[]{0, 0, 0};
   public int[] slotsHigh = new int[]{0, 0, 0};
   public boolean[][] gemInstalled = new boolean[][]{{false, false, false}, {false, false, false}};
   /**
    * Gene type in each slot per hero: -1 empty, 0 attack, 1 special, 2 crit.
    */
   public int[][] geneType = new int[][]{{-1, -1, -1}, {-1, -1, -1}};
   /**
    * Level of each slot, starting at 1 and capped at 3 by state 6. Code reads it as level - 1 to
    * index geneValues and gemCost.
    */
   public int[][] geneLevel = new int[][]{{1, 1, 1}, {1, 1, 1}};
   /**
    * Bonus given by a gene, as geneValues[type][level - 1]. Attack gives 10, 25, 45 and special 5,
    * 8, 15.
    */
   private int[][] geneValues = new int[][]{{10, 25, 45}, {5, 8, 15}};
   /**
    * Same numbers as geneValues. They are read when init rebuilds the totals and when an overwrite
    * removes the old gene's bonus.
    */
   private int[][] geneBaseValues = new int[][]{{10, 25, 45}, {5, 8, 15}};
   private int specialBonusA = 0;
   private int specialBonusB = 0;
   /**
    * -1 means the gene totals have not been rebuilt since this object was created. init checks it,
    * so totals are only summed once and not added again on later init calls.
    */
   private int attackBonusA = -1;
   private int attackBonusB = 0;
   private int critBonusA = 0;
   private int critBonusB = 0;
   /**
    * Rows by current hp level: {value passed to setMaxHp, bonus cost}. Four rows match the level
    * cap of 4 checked in update; at level 0 an upgrade costs 430 and passes 700.
    */
   private static int[][] hpLevelUpCost = new int[][]{{700, 430}, {1200, 720}, {1800, 910}, {2600, 1330}};
   /**
    * Same layout as hpLevelUpCost, for energy: at level 0 it costs 415 and passes 250 to
    * setMaxEnergy.
    */
   private static int[][] energyLevelUpCost = new int[][]{{250, 415}, {450, 685}, {750, 880}, {1100, 1250}};
   /**
    * upgradeTable[weapon][row][level] = {amount, second value, cost}. On row 0 the second value
    * set to 1 raises the combo level; on row 1 it is the crit bonus. Weapon 0 row 0 at level 0
    * gives +15 attack, raises combo, and costs 300.
    */
   private static int[][][][] upgradeTable = new int[][][][]{
         {{{15, 1, 300}, {25, 0, 450}, {40, 1, 700}, {60, 1, 850}}, {{7, 1, 400}, {8, 1, 650}, {15, 1, 800}, {23, 1, 950}}},
         {{{35, 0, 500}, {50, 1, 800}, {70, 1, 1400}, {90, 1, 2300}}, {{15, 1, 700}, {20, 1, 1100}, {27, 1, 1500}, {32, 2, 2500}}}};
   /**
    * Sprite name suffixes per hero and hero level, appended to "/HERO_"; hero.levels picks the
    * column.
    */
   private String[][] heroFileNames = new String[][]{{"DAO", "DAO1", "DAO2"}, {"DJ", "DJ1"}};
   /**
    * One frame per item type, drawn in the inventory grid.
    */
   public Sprite itemSprites = new Sprite("/wuping");
   /**
    * Labels for the three stat lines on the gene page; drawHeroDetail draws the hero's table
    * values after them.
    */
   private String[] statLabels = new String[]{"杀伤力:", "特殊攻击:", "暴击:"};
   /**
    * Gene text shown in state 7. Only row 0 is read, with statIndex choosing the column.
    */
   private String[][] geneDescriptions = new String[][]{{"提升武器杀伤力10", "击杀敌人获得能量+5"}, {"提升武器杀伤力25", "击杀敌人获得体力+35"}, {"提升武器杀伤力45", "击杀敌人获得体力+55"}};

   /**
    * Adds value, which may be negative, to the attack gene total of hero 0 or 1. Any other hero
    * number is ignored. Installs, level-ups, overwrites and the init rebuild all change the totals
    * only through this method and its two siblings.
    */
   private void addAttack(int value, int hero) {
      switch(hero) {
      case 0:
         this.attackBonusA += value;
         break;
      case 1:
         this.attackBonusB += value;
      }

   }

   /**
    * Returns the attack gene total for hero 0 or 1, or 0 for any other value.
    */
   public final int getAttack(int hero) {
      switch(hero) {
      case 0:
         return this.attackBonusA;
      case 1:
         return this.attackBonusB;
      default:
         return 0;
      }
   }

   /**
    * Adds value to the special gene total of hero 0 or 1; other hero numbers are ignored.
    */
   private void addSpecial(int value, int hero) {
      switch(hero) {
      case 0:
         this.specialBonusA += value;
         break;
      case 1:
         this.specialBonusB += value;
      }

   }

   /**
    * Returns the special gene total for hero 0 or 1, or 0 otherwise. drawHeroDetail shows it in
    * the red gene line.
    */
   public final int getSpecial(int hero) {
      switch(hero) {
      case 0:
         return this.specialBonusA;
      case 1:
         return this.specialBonusB;
      default:
         return 0;
      }
   }

   /**
    * Adds value to the crit gene total of hero 0 or 1; other hero numbers are ignored.
    */
   private void addCrit(int value, int hero) {
      switch(hero) {
      case 0:
         this.critBonusA += value;
         break;
      case 1:
         this.critBonusB += value;
      }

   }

   /**
    * Returns the crit gene total for hero 0 or 1, or 0 otherwise.
    */
   public final int getCrit(int hero) {
      switch(hero) {
      case 0:
         return this.critBonusA;
      case 1:
         return this.critBonusB;
      default:
         return 0;
      }
   }

   /**
    * Adds count of an item type and caps the stack at 99, so 95 plus 10 leaves 99. Type 6 also
    * passes count to Hero.addGrenades. ownedItems is rebuilt afterwards so the bag and its slot
    * tables match the new counts.
    */
   public final void addItem(int type, int count) {
      // Console trace of the type and its count before and after the change; nothing reads it.
      System.out.println("  type ----------------------- " + type + "  cur ================= " + count);
      System.out.println("000   物品ID     ======== " + type + "  数量 === " + this.itemCounts[type]);
      this.itemCounts[type] += count;
      System.out.println("111   物品ID     ======== " + type + "  数量 === " + this.itemCounts[type]);
      if (this.itemCounts[type] > 99) {
         this.itemCounts[type] = 99;
      }

      System.out.println("222   物品ID     ======== " + type + "  数量 === " + this.itemCounts[type]);
      // Item type 6 also lives in Hero's grenade stock, so both counters move together.
      if (type == 6) {
         Hero.addGrenades(count);
      }

      this.refreshOwnedItems();
   }

   /**
    * Builds ownedItems in two passes over itemCounts: the first counts the non-empty types so the
    * array can be sized exactly, the second fills it in type order. With counts {0,2,0,0,1,0,0},
    * ownedItems becomes {1,4}, slotsLow[1] becomes 1 and slotsHigh[1] becomes 4.
    */
   public final void refreshOwnedItems() {
      int count = 0;

      int i;
      for(i = 0; i < this.itemCounts.length; ++i) {
         if (this.itemCounts[i] > 0) {
            ++count;
         }
      }

      // A new array is made on every call, so ownedItems can shrink under listIndex; state 10 and
      // state 11 reset listIndex after using or selling.
      this.ownedItems = new int[count];
      count = 0;

      for(i = 0; i < this.itemCounts.length; ++i) {
         if (this.itemCounts[i] > 0) {
            this.ownedItems[count] = i;
            // Types below 3 go to slotsLow, types 3 to 5 to slotsHigh at type - 3; type 6 fills
            // neither.
            if (this.ownedItems[count] < 3) {
               this.slotsLow[this.ownedItems[count]] = this.ownedItems[count];
            } else if (this.ownedItems[count] >= 3 && this.ownedItems[count] < 6) {
               this.slotsHigh[this.ownedItems[count] - 3] = this.ownedItems[count];
            }

            ++count;
         }
      }

   }

   /**
    * Takes count of an item type from the bag and, unless skipEffect is set, applies its effect
    * first. Nothing happens while the map's item cooldown is active or when the stack is empty.
    * When the effect cannot apply (hp or energy already full), the method returns before the count
    * is reduced, so the item is not used up.
    */
   public final void useItem(int type, int count, boolean skipEffect, boolean quickUse) {
      if (!this.game.mapScreen.itemCooldownActive) {
         if (this.itemCounts[type] <= 0) {
            System.out.println("   type ============= " + type + "  num[type] ============" + this.itemCounts[type]);
         } else {
            // Selling passes skipEffect true, so the stack shrinks without healing or restoring.
            if (!skipEffect) {
               switch(type) {
               case 0:
               case 1:
               case 2:
                  // Types 0 to 2 heal hp. Returning here keeps the item when hp is already at the
                  // maximum.
                  if (GameState.hero.getHp() >= GameState.hero.getMaxHp()) {
                     GameFlow.addMessage("血量己满", true);
                     return;
                  }

                  // The heal amount comes from ItemTable.getPrice for the type, not from itemPrice
                  // here.
                  GameState.hero.heal(ItemTable.getPrice(type));
                  // Menu use shows a text message. A quick use raises a popup of kind 1 instead,
                  // unless the popup cooldown is running.
                  if (!quickUse) {
                     GameFlow.addMessage("使用成功", true);
                  } else if (!GameState.popupCooldown) {
                     GameState.popupShown = true;
                     GameState.popupKind = 1;
                     this.selectedType = type;
                  }
                  break;
               case 3:
               case 4:
               case 5:
                  // Types 3 to 5 restore energy in the same way, with popup kind 2 for quick use.
                  if (GameState.hero.getEnergy() >= GameState.hero.getMaxEnergy()) {
                     GameFlow.addMessage("体力己满", true);
                     return;
                  }

                  GameState.hero.restoreEnergy(ItemTable.getPrice(type));
                  if (!quickUse) {
                     GameFlow.addMessage("使用成功", true);
                  } else if (!GameState.popupCooldown) {
                     GameState.popupShown = true;
                     GameState.popupKind = 2;
                     this.selectedType = type;
                  }
               }
            }

            // Selling passes the whole sell count here. Menu use passes 1.
            this.itemCounts[type] -= count;
            // Once a stack runs out, its slotsLow or slotsHigh position goes back to 0.
            if (this.itemCounts[type] <= 0) {
               if (type < 3) {
                  this.slotsLow[type] = 0;
               } else if (type >= 3 && type < 6) {
                  this.slotsHigh[type - 3] = 0;
               }
            }

            this.refreshOwnedItems();
            // Only quick use starts the map's item cooldown, which blocks further calls to this
            // method while it is set.
            if (quickUse) {
               this.game.mapScreen.itemCooldownActive = true;
            }

         }
      }
   }

   /**
    * Only uiSheet is loaded here; init loads the other sprites, so paint relies on init having
    * run.
    */
   public GameMenu(Game game) {
      this.game = game;
      this.state = 0;
      this.uiSheet = new Sprite("/UI");
   }

   /**
    * Puts the menu back to the main list with every cursor at its start. Item counts, genes, bonus
    * totals and sprites stay as they are.
    */
   public final void clear() {
      this.subSelected = false;
      this.confirming = false;
      this.state = 0;
      this.menuIndex = 1;
      this.subIndex = 0;
      this.detailIndex = 0;
      this.itemIndex = 0;
      this.confirmIndex = 0;
      this.listIndex = 0;
      this.heroIndex = 0;
      this.slotIndex = 0;
      this.fusionIndex = 0;
      this.statIndex = 0;
      this.choiceIndex = 0;
      this.purchaseIndex = 0;
      this.heroSelect = 0;
      this.dialogIndex = 0;
      this.upgradeRunning = false;
      this.detailOpen = false;
      this.saveIndex = 0;
      this.subState = 0;
      this.pendingAction = 0;
   }

   /**
    * Loads the sprites the pages draw. On the first call only, it also rebuilds the gene bonus
    * totals from geneType and geneLevel.
    */
   public final void init() {
      this.background = new Sprite("/UI");
      this.frameSprite = new Sprite("/UI");
      this.panelSprite = new Sprite("/UI");
      // Hero 0 at level 0, the same name heroFileNames[0][0] builds; state 1 swaps it when
      // heroSelect changes.
      this.heroSprite = new Sprite("/HERO_DAO");
      this.arrowSprite = new Sprite("/UI");
      this.pointerSprite = new Sprite("/UI");
      this.slotSprite = new Sprite("/UI");
      this.badgeSprite = new Sprite("/UI");
      this.statIconSprite = new Sprite("/UI");
      this.uiSheet = new Sprite("/UI");
      this.selectorSprite = new Sprite("/UI");
      this.boxSprite = new Sprite("/UI");
      this.attackIcon = new Sprite("/UI");
      this.specialIcon = new Sprite("/UI");
      new Sprite("/UI");
      this.lightSprite = new Sprite("/UI");
      this.hpBar = new Sprite("/xuetiao");
      // Each filled slot adds geneBaseValues[type][level - 1] for its hero. A level 2 attack gene
      // on hero 1 adds 25 to attackBonusB. Empty slots (-1) match no case.
      if (this.attackBonusA == -1) {
         for(int slot = 0; slot < this.geneType[0].length; ++slot) {
            for(int hero = 0; hero < 2; ++hero) {
               switch(this.geneType[hero][slot]) {
               case 0:
                  this.addAttack(this.geneBaseValues[0][this.geneLevel[hero][slot] - 1], hero);
                  break;
               case 1:
                  this.addSpecial(this.geneBaseValues[1][this.geneLevel[hero][slot] - 1], hero);
                  break;
               case 2:
                  this.addCrit(this.geneBaseValues[2][this.geneLevel[hero][slot] - 1], hero);
               }
            }
         }

         // If no slot changed attackBonusA it is still -1, so it is set to 0; this also stops a
         // later init from summing again.
         if (this.attackBonusA == -1) {
            this.attackBonusA = 0;
         }
      }

   }

   /**
    * Handles one key per frame for the current state. Every branch ends with GameState.releaseKey,
    * so a held press counts once, except where a Held check is used on purpose.
    */
   public final void update() {
      switch(this.state) {
      // Main list. Left and right wrap menuIndex over 1 to 5, back returns to the map screen, and
      // confirm enters the page under the cursor.
      case 0:
         if (GameState.isBackKeyPressed()) {
            this.game.setGameState(this.game.mapScreen, -1, true, true, false);
            this.menuIndex = 1;
         } else if (GameState.isRightOr6Pressed()) {
            ++this.menuIndex;
            if (this.menuIndex > 5) {
               this.menuIndex = 1;
            }
         } else if (GameState.isLeftOr4Pressed()) {
            --this.menuIndex;
            if (this.menuIndex < 1) {
               this.menuIndex = 5;
            }
         } else if (GameState.isConfirmPressed()) {
            // The item page (3) opens only when at least one item is owned, so states 3, 10 and 11
            // can index ownedItems.
            if (this.menuIndex != 3) {
               this.state = this.menuIndex;
            } else if (this.ownedItems != null && this.ownedItems.length > 0) {
               this.state = this.menuIndex;
            }
         }

         GameState.releaseKey();
         return;
      case 1:
         // Status page. Left and right switch hero and reload its sprite for that hero's current
         // level; only back leaves.
         if (GameState.isRightOr6Pressed()) {
            ++this.heroSelect;
            if (this.heroSelect > 1) {
               this.heroSelect = 0;
            }

            this.heroSprite = new Sprite("/HERO_" + this.heroFileNames[this.heroSelect][GameState.hero.levels[this.heroSelect]]);
         } else if (GameState.isLeftOr4Pressed()) {
            --this.heroSelect;
            if (this.heroSelect < 0) {
               this.heroSelect = 1;
            }

            this.heroSprite = new Sprite("/HERO_" + this.heroFileNames[this.heroSelect][GameState.hero.levels[this.heroSelect]]);
         } else if (GameState.isBackKeyPressed()) {
            this.state = 0;
         }

         GameState.releaseKey();
         return;
      // Upgrade page, in two layers. Before a category is confirmed, up and down wrap subIndex
      // over 0 to 2 (hp and energy, weapon 0, weapon 1). Afterwards they pick detailIndex, and
      // confirm opens the cost dialog.
      case 2:
         if (!this.subSelected) {
            if (GameState.isBackKeyPressed()) {
               this.state = 0;
               this.subIndex = 0;
               this.subSelected = false;
            } else if (GameState.isDownOr8Pressed()) {
               ++this.subIndex;
               if (this.subIndex > 2) {
                  this.subIndex = 0;
               }

               this.subSelected = false;
            } else if (GameState.isUpOr2Pressed()) {
               --this.subIndex;
               if (this.subIndex < 0) {
                  this.subIndex = 2;
               }

               this.subSelected = false;
            } else if (GameState.isConfirmPressed()) {
               this.subSelected = true;
            }
         } else if (!this.upgradeRunning && GameState.isBackKeyPressed()) {
            this.subSelected = false;
            this.upgradeRunning = false;
            this.detailIndex = 0;
         } else if (!this.upgradeRunning && GameState.isDownOr8Pressed()) {
            ++this.detailIndex;
            if (this.detailIndex > 1) {
               this.detailIndex = 0;
            }
         } else if (!this.upgradeRunning && GameState.isUpOr2Pressed()) {
            --this.detailIndex;
            if (this.detailIndex < 0) {
               this.detailIndex = 1;
            }
         } else if (!this.upgradeRunning && GameState.isConfirmPressed()) {
            // Each stat stops at level 4, the number of rows in the cost tables. Below that,
            // confirm goes to the cost dialog with pendingAction 1; at 4 a max level message is
            // shown instead.
            switch(this.subIndex) {
            case 0:
               if (this.detailIndex == 0) {
                  if (GameState.hpLevel < 4) {
                     this.state = 8;
                     this.pendingAction = 1;
                     break;
                  }

                  GameFlow.addMessage("满级", true);
                  break;
               }

               if (GameState.energyLevel < 4) {
                  this.state = 8;
                  this.pendingAction = 1;
                  break;
               }

               GameFlow.addMessage("满级", true);
               break;
            case 1:
               if (this.detailIndex == 0) {
                  if (GameState.weapon0Level0 < 4) {
                     this.state = 8;
                     this.pendingAction = 1;
                     break;
                  }

                  GameFlow.addMessage("满级", true);
                  break;
               }

               if (GameState.weapon0Level1 < 4) {
                  this.state = 8;
                  this.pendingAction = 1;
                  break;
               }

               GameFlow.addMessage("满级", true);
               break;
            case 2:
               if (this.detailIndex == 0) {
                  if (GameState.weapon1Level0 < 4) {
                     this.state = 8;
                     this.pendingAction = 1;
                     break;
                  }

                  GameFlow.addMessage("满级", true);
                  break;
               }

               if (GameState.weapon1Level1 < 4) {
                  this.state = 8;
                  this.pendingAction = 1;
                  break;
               }

               GameFlow.addMessage("满级", true);
            }
         }

         GameState.releaseKey();
         return;
      // Item page. Right and left step through ownedItems without wrapping; down and up jump one
      // five-wide row. Key 5 opens the use or sell choice (state 10).
      case 3:
         if (GameState.isBackKeyPressed()) {
            this.state = 0;
            this.listIndex = 0;
         } else if (this.ownedItems != null && GameState.isRightOr6Pressed()) {
            // listIndex stops at the last owned item; with 3 items it goes no further than 2.
            if (this.listIndex < this.ownedItems.length - 1) {
               ++this.listIndex;
            }
         } else if (this.ownedItems != null && GameState.isLeftOr4Pressed()) {
            if (this.listIndex <= 0) {
               this.listIndex = 0;
            } else {
               --this.listIndex;
            }
         } else if (this.ownedItems != null && GameState.isDownOr8Held()) {
            if (this.listIndex < this.ownedItems.length - 5) {
               this.listIndex += 5;
            }
         } else if (this.ownedItems != null && GameState.isUpOr2Pressed()) {
            if (this.listIndex >= 5) {
               this.listIndex -= 5;
            }
         } else if (this.ownedItems != null && GameState.isKey5Pressed()) {
            this.state = 10;
         }

         GameState.releaseKey();
         return;
      // Gene page. With detailOpen false, left and right pick the hero and confirm opens the slot
      // row. With it true, left and right wrap slotIndex over 0 to 2, and confirm opens the
      // level-up or fusion choice (state 6).
      case 4:
         if (!this.detailOpen) {
            if (GameState.isBackKeyPressed()) {
               this.state = 0;
            } else if (GameState.isRightOr6Pressed()) {
               ++this.heroIndex;
               if (this.heroIndex > 1) {
                  this.heroIndex = 0;
               }
            } else if (GameState.isLeftOr4Pressed()) {
               --this.heroIndex;
               if (this.heroIndex < 0) {
                  this.heroIndex = 1;
               }
            } else if (GameState.isConfirmPressed()) {
               this.detailOpen = true;
            }
         } else if (GameState.isBackKeyPressed()) {
            this.detailOpen = false;
            this.slotIndex = 0;
         } else if (GameState.isRightOr6Pressed()) {
            ++this.slotIndex;
            if (this.slotIndex > 2) {
               this.slotIndex = 0;
            }
         } else if (GameState.isLeftOr4Pressed()) {
            --this.slotIndex;
            if (this.slotIndex < 0) {
               this.slotIndex = 2;
            }
         } else if (GameState.isConfirmPressed()) {
            this.state = 6;
         }

         GameState.releaseKey();
         return;
      // System list. saveIndex is clamped to 0 to 6 rather than wrapped. Key 5 or left opens the
      // entry, copying saveIndex into subState and setting confirming.
      case 5:
         if (!this.confirming) {
            if (GameState.isBackKeyPressed()) {
               this.state = 0;
               this.saveIndex = 0;
            } else if (GameState.isDownOr8Pressed()) {
               ++this.saveIndex;
               if (this.saveIndex > 6) {
                  this.saveIndex = 6;
               }
            } else if (GameState.isUpOr2Pressed()) {
               --this.saveIndex;
               if (this.saveIndex < 0) {
                  this.saveIndex = 0;
               }
            } else if (GameState.isKey5Pressed() || GameState.isLeftOr4Pressed()) {
               this.subState = this.saveIndex;
               this.confirming = true;
            }
         } else {
            // Each yes/no entry clamps confirmIndex between 0 (yes) and 1 (no). Back or no closes
            // the entry and stays in state 5.
            switch(this.subState) {
            case 0:
               if (GameState.isRightOr6Pressed()) {
                  ++this.confirmIndex;
                  if (this.confirmIndex > 1) {
                     this.confirmIndex = 1;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.confirmIndex;
                  if (this.confirmIndex < 0) {
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isConfirmPressed()) {
                  if (this.confirmIndex == 0) {
                     this.confirming = false;
                     GameFlow.addMessage("存档成功", true);
                     // Saves to slot 0 through Game.gameSaver after showing the success message.
                     Game.gameSaver.saveGame(0);
                     this.state = 5;
                  } else {
                     this.state = 5;
                     this.confirming = false;
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isBackKeyPressed()) {
                  this.state = 5;
                  this.confirming = false;
                  this.confirmIndex = 0;
               }
               break;
            case 1:
               if (GameState.isRightOr6Pressed()) {
                  ++this.confirmIndex;
                  if (this.confirmIndex > 1) {
                     this.confirmIndex = 1;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.confirmIndex;
                  if (this.confirmIndex < 0) {
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isConfirmPressed()) {
                  if (this.confirmIndex == 0) {
                     // Loads slot 0 only when its record store exists; otherwise a no-save message
                     // is shown. Hero sprites are reloaded in both cases.
                     if (GameState.hasRecordStore(GameState.savePrefix + 0)) {
                        GameFlow.loadGame(0);
                        this.state = 0;
                        this.confirming = false;
                     } else {
                        this.state = 5;
                        this.confirming = false;
                        GameFlow.addMessage("没有存档", true);
                     }

                     this.game.mapScreen.reloadHeroSprites();
                  } else {
                     this.state = 5;
                     this.confirming = false;
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isBackKeyPressed()) {
                  this.state = 5;
                  this.confirming = false;
                  this.confirmIndex = 0;
               }
               break;
            // Shop browsing. Left and right wrap itemIndex over 0 to 6. The grid is five wide, so
            // down moves 0 to 5 and 1 to 6, and up moves them back. Key 5 opens the amount entry
            // (subState 9).
            case 2:
               if (GameState.isBackKeyPressed()) {
                  this.state = 5;
                  this.confirming = false;
                  this.itemIndex = 0;
               } else if (GameState.isRightOr6Pressed()) {
                  ++this.itemIndex;
                  if (this.itemIndex > 6) {
                     this.itemIndex = 0;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.itemIndex;
                  if (this.itemIndex < 0) {
                     this.itemIndex = 6;
                  }
               } else if (GameState.isDownOr8Pressed()) {
                  if (this.itemIndex <= 1) {
                     this.itemIndex += 5;
                  }
               } else if (GameState.isUpOr2Pressed()) {
                  if (this.itemIndex >= 5) {
                     this.itemIndex -= 5;
                  }
               } else if (GameState.isKey5Pressed()) {
                  this.subState = 9;
               }

               GameState.releaseKey();
               break;
            // Help only listens for back; drawHelp scrolls the text by itself.
            case 3:
               if (GameState.isBackKeyPressed()) {
                  this.state = 5;
                  this.confirming = false;
               }
               break;
            // Music: yes turns sound on through GameState, SoundPlayer and Game.playSound; no
            // turns it off and stops the sound.
            case 4:
               if (GameState.isRightOr6Pressed()) {
                  ++this.confirmIndex;
                  if (this.confirmIndex > 1) {
                     this.confirmIndex = 1;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.confirmIndex;
                  if (this.confirmIndex < 0) {
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isConfirmPressed()) {
                  if (this.confirmIndex == 0) {
                     GameState.musicEnabled = true;
                     SoundPlayer.setEnabled(true);
                     this.game.playSound();
                     this.state = 5;
                     this.confirming = false;
                     this.confirmIndex = 0;
                  } else {
                     GameState.musicEnabled = false;
                     this.game.stopSound();
                     this.state = 5;
                     this.confirming = false;
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isBackKeyPressed()) {
                  this.state = 5;
                  this.confirming = false;
                  this.confirmIndex = 0;
               }

               GameState.releaseKey();
               break;
            // Returning to the title switches the game to the title screen, then sets that
            // screen's state and cursor directly.
            case 5:
               if (GameState.isRightOr6Pressed()) {
                  ++this.confirmIndex;
                  if (this.confirmIndex > 1) {
                     this.confirmIndex = 1;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.confirmIndex;
                  if (this.confirmIndex < 0) {
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isConfirmPressed()) {
                  if (this.confirmIndex == 0) {
                     this.confirming = false;
                     this.game.setGameState(this.game.titleScreen, -1, true, true, true);
                     this.game.titleScreen.state = 2;
                     this.game.titleScreen.menuIndex = 0;
                  } else {
                     this.state = 5;
                     this.confirming = false;
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isBackKeyPressed()) {
                  this.state = 5;
                  this.confirming = false;
                  this.confirmIndex = 0;
               }

               GameState.releaseKey();
               break;
            // Quit calls Game.instance.quitGame on yes.
            case 6:
               if (GameState.isRightOr6Pressed()) {
                  ++this.confirmIndex;
                  if (this.confirmIndex > 1) {
                     this.confirmIndex = 1;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.confirmIndex;
                  if (this.confirmIndex < 0) {
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isConfirmPressed()) {
                  if (this.confirmIndex == 0) {
                     this.confirming = false;
                     Game.instance.quitGame();
                  } else {
                     this.state = 5;
                     this.confirming = false;
                     this.confirmIndex = 0;
                  }
               } else if (GameState.isBackKeyPressed()) {
                  this.state = 5;
                  this.confirming = false;
                  this.confirmIndex = 0;
               }
               break;
            // Buy confirm. Yes with enough bonus adds the items, takes amount times price (3 of
            // item 2 costs 3 × 100 = 300), and returns to browsing. Not enough goes to subState 8.
            case 7:
               if (GameState.isRightOr6Pressed()) {
                  ++this.purchaseIndex;
                  if (this.purchaseIndex > 1) {
                     this.purchaseIndex = 1;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.purchaseIndex;
                  if (this.purchaseIndex < 0) {
                     this.purchaseIndex = 0;
                  }
               } else if (GameState.isConfirmPressed()) {
                  if (this.purchaseIndex == 0) {
                     if (Hero.getBonus() >= this.amount * itemPrice[this.itemIndex]) {
                        if (this.itemIndex < 7) {
                           this.addItem(this.itemIndex, this.amount);
                           Hero.addBonus(-this.amount * itemPrice[this.itemIndex]);
                           this.subState = 2;
                           this.amount = 0;
                        }

                        GameFlow.addMessage("购买成功", true);
                     } else {
                        this.subState = 8;
                     }
                  } else {
                     this.subState = 2;
                     this.purchaseIndex = 0;
                  }
               } else if (GameState.isBackKeyPressed()) {
                  this.subState = 2;
                  this.purchaseIndex = 0;
                  this.amount = 0;
               }
               break;
            // Not-enough dialog. Yes calls game.enterSubState(1) and then goes back to the buy
            // confirm, so the check runs again. No or back clears the amount and returns to
            // browsing.
            case 8:
               if (GameState.isRightOr6Pressed()) {
                  ++this.purchaseIndex;
                  if (this.purchaseIndex > 1) {
                     this.purchaseIndex = 1;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.purchaseIndex;
                  if (this.purchaseIndex < 0) {
                     this.purchaseIndex = 0;
                  }
               } else if (GameState.isConfirmPressed()) {
                  if (this.purchaseIndex == 0) {
                     this.game.enterSubState(1);
                     this.subState = 7;
                  } else {
                     this.subState = 2;
                     this.purchaseIndex = 0;
                     this.amount = 0;
                  }
               } else if (GameState.isBackKeyPressed()) {
                  this.subState = 2;
                  this.purchaseIndex = 0;
                  this.amount = 0;
               }
               break;
            // Amount entry. Up and down step by 10 and left and right by 1, kept between 0 and 99,
            // so 95 plus 10 gives 99. Confirm only works for a positive amount.
            case 9:
               if (GameState.isBackKeyPressed()) {
                  this.subState = 2;
                  this.amount = 0;
               } else if (GameState.isUpOr2Pressed()) {
                  this.amount += 10;
                  if (this.amount >= 99) {
                     this.amount = 99;
                  }
               } else if (GameState.isDownOr8Pressed()) {
                  this.amount -= 10;
                  if (this.amount <= 0) {
                     this.amount = 0;
                  }
               } else if (GameState.isLeftOr4Pressed()) {
                  --this.amount;
                  if (this.amount <= 0) {
                     this.amount = 0;
                  }
               } else if (GameState.isRightOr6Pressed()) {
                  ++this.amount;
                  if (this.amount >= 99) {
                     this.amount = 99;
                  }
               } else if (GameState.isConfirmPressed() && this.amount > 0) {
                  this.subState = 7;
               }

               GameState.releaseKey();
            }
         }

         GameState.releaseKey();
         return;
      // Level-up or fusion choice for the selected slot. Up and down clamp fusionIndex between 0
      // and 1; back returns to the slot row.
      case 6:
         if (GameState.isBackKeyPressed()) {
            this.state = 4;
            this.detailOpen = true;
            this.fusionIndex = 0;
         } else if (GameState.isUpOr2Pressed()) {
            --this.fusionIndex;
            if (this.fusionIndex < 0) {
               this.fusionIndex = 0;
            }
         } else if (GameState.isDownOr8Held()) {
            ++this.fusionIndex;
            if (this.fusionIndex > 1) {
               this.fusionIndex = 1;
            }
         } else if (GameState.isConfirmPressed()) {
            if (this.fusionIndex == 0) {
               // Level-up needs a gene in the slot and a level below 3. Otherwise only a message
               // is shown. When allowed, the cost dialog opens with pendingAction 3.
               if (this.gemInstalled[this.heroIndex][this.slotIndex]) {
                  if (this.geneLevel[this.heroIndex][this.slotIndex] >= 3) {
                     this.geneLevel[this.heroIndex][this.slotIndex] = 3;
                     GameFlow.addMessage("最高等级", true);
                  } else {
                     this.state = 8;
                     this.pendingAction = 3;
                  }
               } else {
                  GameFlow.addMessage("没有宝石", true);
               }
            } else {
               this.state = 7;
            }
         }

         GameState.releaseKey();
         return;
      // Gene picker for fusion. An empty slot goes to the cost dialog (pendingAction 2); a filled
      // slot goes to the overwrite dialog (state 12), which charges nothing.
      case 7:
         if (GameState.isBackKeyPressed()) {
            this.state = 6;
            this.detailOpen = true;
            this.statIndex = 0;
         } else if (GameState.isRightOr6Pressed()) {
            ++this.statIndex;
            if (this.statIndex > 1) {
               this.statIndex = 0;
            }
         } else if (GameState.isLeftOr4Pressed()) {
            --this.statIndex;
            if (this.statIndex < 0) {
               this.statIndex = 1;
            }
         } else if (GameState.isConfirmPressed()) {
            if (this.gemInstalled[this.heroIndex][this.slotIndex]) {
               this.state = 12;
            } else {
               this.state = 8;
               this.pendingAction = 2;
            }
         }

         GameState.releaseKey();
         return;
      // Cost dialog shared by the three paid flows. Left and right wrap choiceIndex. Back returns
      // to the page that pendingAction names.
      case 8:
         if (GameState.isBackKeyPressed()) {
            switch(this.pendingAction) {
            case 1:
               this.state = 2;
               this.choiceIndex = 0;
               this.subSelected = true;
               break;
            case 2:
               this.state = 4;
               this.choiceIndex = 0;
               this.detailOpen = true;
               break;
            case 3:
               this.state = 4;
               this.choiceIndex = 0;
               this.detailOpen = true;
            }
         } else if (GameState.isRightOr6Pressed()) {
            ++this.choiceIndex;
            if (this.choiceIndex > 1) {
               this.choiceIndex = 0;
            }
         } else if (GameState.isLeftOr4Pressed()) {
            --this.choiceIndex;
            if (this.choiceIndex < 0) {
               this.choiceIndex = 1;
            }
         } else if (GameState.isConfirmPressed()) {
            // Yes charges the bonus and applies the effect. If the bonus is too low, it goes to
            // the not-enough dialog (state 9), keeping pendingAction so that dialog knows where to
            // return.
            switch(this.pendingAction) {
            case 1:
               if (this.choiceIndex == 0) {
                  // Created only when an upgrade is about to start; drawUpgrade sets it back to
                  // null once its animation ends.
                  if (this.upgradeSprite == null) {
                     this.upgradeSprite = new Sprite("/UI");
                  }

                  switch(this.subIndex) {
                  case 0:
                     switch(this.detailIndex) {
                     case 0:
                        // At hpLevel 0 this needs 430 bonus, takes it, and passes 700 to setMaxHp.
                        // hpLevel itself only goes up later in drawUpgrade, so a second read
                        // before the animation ends still sees the old row.
                        if (Hero.getBonus() >= hpLevelUpCost[GameState.hpLevel][1]) {
                           Hero.addBonus(-hpLevelUpCost[GameState.hpLevel][1]);
                           GameState.hero.setMaxHp(hpLevelUpCost[GameState.hpLevel][0]);
                           this.upgradeRunning = true;
                           this.state = 2;
                        } else {
                           this.state = 9;
                           this.pendingAction = 1;
                        }
                        break;
                     case 1:
                        if (Hero.getBonus() >= energyLevelUpCost[GameState.energyLevel][1]) {
                           Hero.addBonus(-energyLevelUpCost[GameState.energyLevel][1]);
                           GameState.hero.setMaxEnergy(energyLevelUpCost[GameState.energyLevel][0]);
                           this.upgradeRunning = true;
                           this.state = 2;
                        } else {
                           this.state = 9;
                           this.pendingAction = 1;
                        }
                     }
                     break;
                  case 1:
                     // Weapon 0. Row 0 adds attack and, when the second value is 1, raises
                     // comboLevelA up to 3 and copies it into weaponOffset[0]. Row 1 adds special
                     // and crit from the same table entry.
                     int weaponDetail = this.detailIndex;
                     switch(weaponDetail) {
                     case 0:
                        if (Hero.getBonus() >= upgradeTable[0][weaponDetail][GameState.weapon0Level0][2]) {
                           Hero.addBonus(-upgradeTable[0][weaponDetail][GameState.weapon0Level0][2]);
                           GameState.hero.adjustAttackBonus(upgradeTable[0][weaponDetail][GameState.weapon0Level0][0], 0);
                           if (upgradeTable[0][weaponDetail][GameState.weapon0Level0][1] == 1) {
                              if (GameState.hero.comboLevelA < 3) {
                                 ++GameState.hero.comboLevelA;
                                 GameState.hero.weaponOffset[0] = GameState.hero.comboLevelA;
                              } else {
                                 GameState.hero.comboLevelA = 3;
                              }
                           }

                           this.upgradeRunning = true;
                           this.state = 2;
                        } else {
                           this.state = 9;
                           this.pendingAction = 1;
                        }
                        break;
                     case 1:
                        if (Hero.getBonus() >= upgradeTable[0][weaponDetail][GameState.weapon0Level1][2]) {
                           Hero.addBonus(-upgradeTable[0][weaponDetail][GameState.weapon0Level1][2]);
                           GameState.hero.adjustSpecialBonus(upgradeTable[0][weaponDetail][GameState.weapon0Level1][0], 0);
                           GameState.hero.adjustCritBonus(upgradeTable[0][weaponDetail][GameState.weapon0Level1][1], 0);
                           this.upgradeRunning = true;
                           this.state = 2;
                        } else {
                           this.state = 9;
                           this.pendingAction = 1;
                        }
                     }
                     break;
                  // Weapon 1, in the same way as weapon 0 but with hero index 1, comboLevelB and
                  // weaponOffset[1].
                  case 2:
                     int secondDetail = this.detailIndex;
                     switch(secondDetail) {
                     case 0:
                        if (Hero.getBonus() >= upgradeTable[1][secondDetail][GameState.weapon1Level0][2]) {
                           Hero.addBonus(-upgradeTable[1][secondDetail][GameState.weapon1Level0][2]);
                           GameState.hero.adjustAttackBonus(upgradeTable[1][secondDetail][GameState.weapon1Level0][0], 1);
                           if (upgradeTable[1][secondDetail][GameState.weapon1Level0][1] == 1) {
                              if (GameState.hero.comboLevelB < 3) {
                                 ++GameState.hero.comboLevelB;
                                 GameState.hero.weaponOffset[1] = GameState.hero.comboLevelB;
                              } else {
                                 GameState.hero.comboLevelB = 3;
                              }
                           }

                           this.upgradeRunning = true;
                           this.state = 2;
                        } else {
                           this.state = 9;
                           this.pendingAction = 1;
                        }
                        break;
                     case 1:
                        if (Hero.getBonus() >= upgradeTable[1][secondDetail][GameState.weapon1Level1][2]) {
                           Hero.addBonus(-upgradeTable[1][secondDetail][GameState.weapon1Level1][2]);
                           GameState.hero.adjustSpecialBonus(upgradeTable[1][secondDetail][GameState.weapon1Level1][0], 1);
                           GameState.hero.adjustCritBonus(upgradeTable[1][secondDetail][GameState.weapon1Level1][1], 1);
                           this.upgradeRunning = true;
                           this.state = 2;
                        } else {
                           this.state = 9;
                           this.pendingAction = 1;
                        }
                     }
                  }
               } else {
                  this.choiceIndex = 0;
                  this.state = 2;
               }

               // Set on every path of this flow, so coming back to state 2 shows the category
               // sheet and not the category list.
               this.subSelected = true;
               break;
            // Installing a gene into an empty slot costs 1000. If the slot already holds that gene
            // type, nothing is charged, yet the dialog still returns to the gene page.
            case 2:
               if (this.choiceIndex == 0) {
                  if (Hero.getBonus() >= statUpgradeCost[this.statIndex]) {
                     if (this.geneType[this.heroIndex][this.slotIndex] != this.statIndex) {
                        this.geneType[this.heroIndex][this.slotIndex] = this.statIndex;
                        this.gemInstalled[this.heroIndex][this.slotIndex] = true;
                        switch(this.statIndex) {
                        case 0:
                           this.addAttack(this.geneValues[this.statIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                           break;
                        case 1:
                           this.addSpecial(this.geneValues[this.statIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                           break;
                        case 2:
                           this.addCrit(this.geneValues[this.statIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                        }

                        Hero.addBonus(-statUpgradeCost[this.statIndex]);
                     }

                     this.state = 4;
                     this.detailOpen = true;
                  } else {
                     this.state = 9;
                     this.pendingAction = 2;
                  }
               } else {
                  this.state = 4;
                  this.detailOpen = true;
                  this.choiceIndex = 0;
               }
               break;
            // Raising a gene level costs gemCost by hero and current level, then adds the
            // difference between the new and old geneValues. Going from 1 to 2 on an attack gene
            // costs 200 and adds 25 - 10 = 15. state 6 keeps the level below 3, so level - 2 is
            // never negative here.
            case 3:
               if (this.choiceIndex == 0) {
                  if (Hero.getBonus() >= gemCost[this.heroIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1]) {
                     Hero.addBonus(-gemCost[this.heroIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1]);
                     ++this.geneLevel[this.heroIndex][this.slotIndex];
                     switch(this.geneType[this.heroIndex][this.slotIndex]) {
                     case 0:
                        this.addAttack(this.geneValues[0][this.geneLevel[this.heroIndex][this.slotIndex] - 1] - this.geneValues[0][this.geneLevel[this.heroIndex][this.slotIndex] - 2], this.heroIndex);
                        break;
                     case 1:
                        this.addSpecial(this.geneValues[1][this.geneLevel[this.heroIndex][this.slotIndex] - 1] - this.geneValues[1][this.geneLevel[this.heroIndex][this.slotIndex] - 2], this.heroIndex);
                        break;
                     case 2:
                        this.addCrit(this.geneValues[2][this.geneLevel[this.heroIndex][this.slotIndex] - 1] - this.geneValues[2][this.geneLevel[this.heroIndex][this.slotIndex] - 2], this.heroIndex);
                     }

                     this.state = 4;
                     this.detailOpen = true;
                  } else {
                     this.state = 9;
                     this.pendingAction = 3;
                  }
               } else {
                  this.state = 4;
                  this.detailOpen = true;
                  this.choiceIndex = 0;
               }
            }
         }

         GameState.releaseKey();
         return;
      // Not-enough dialog for the paid flows. Yes (dialogIndex 0) calls game.enterSubState(1). Yes
      // and no both go back to the cost dialog, while back returns to the owning page.
      case 9:
         if (GameState.isBackKeyPressed()) {
            switch(this.pendingAction) {
            case 1:
               this.state = 2;
               this.dialogIndex = 0;
               this.subSelected = true;
               break;
            case 2:
               this.state = 4;
               this.dialogIndex = 0;
               this.detailOpen = true;
               break;
            case 3:
               this.state = 4;
               this.dialogIndex = 0;
               this.detailOpen = true;
            }
         } else if (GameState.isRightOr6Pressed()) {
            ++this.dialogIndex;
            if (this.dialogIndex > 1) {
               this.dialogIndex = 0;
            }
         } else if (GameState.isLeftOr4Pressed()) {
            --this.dialogIndex;
            if (this.dialogIndex < 0) {
               this.dialogIndex = 1;
            }
         } else if (GameState.isConfirmPressed()) {
            switch(this.dialogIndex) {
            case 0:
               this.game.enterSubState(1);
            }

            switch(this.pendingAction) {
            case 1:
               this.state = 8;
               this.dialogIndex = 0;
               this.subSelected = true;
               break;
            case 2:
               this.state = 8;
               this.dialogIndex = 0;
               this.detailOpen = true;
               break;
            case 3:
               this.state = 8;
               this.dialogIndex = 0;
               this.detailOpen = true;
            }
         }

         GameState.releaseKey();
         return;
      // Use or sell choice for the selected item. Up and down clamp actionIndex between 0 and 1.
      case 10:
         if (GameState.isBackKeyPressed()) {
            this.state = 3;
            this.actionIndex = 0;
         } else if (GameState.isUpOr2Pressed()) {
            --this.actionIndex;
            if (this.actionIndex < 0) {
               this.actionIndex = 0;
            }
         } else if (GameState.isDownOr8Held()) {
            ++this.actionIndex;
            if (this.actionIndex > 1) {
               this.actionIndex = 1;
            }
         } else if (GameState.isConfirmPressed()) {
            switch(this.actionIndex) {
            case 0:
               // Item 6 cannot be used from the bag. Any other item is used once; if that emptied
               // its stack and ownedItems shrank past listIndex, the cursor goes back to 0, and an
               // empty bag returns to the main list.
               if (this.ownedItems.length > 0) {
                  if (this.ownedItems[this.listIndex] != 6) {
                     this.useItem(this.ownedItems[this.listIndex], 1, false, false);
                     if (this.listIndex >= this.ownedItems.length) {
                        this.listIndex = 0;
                     }

                     this.state = this.ownedItems.length > 0 ? 3 : 0;
                     break;
                  }

                  GameFlow.addMessage("不可使用", true);
               }
               break;
            case 1:
               this.state = 11;
            }
         }

         GameState.releaseKey();
         return;
      // Sell count. Up and right are capped at the stack size, down and left at 0. Confirm pays
      // out and removes the items through useItem with skipEffect set.
      case 11:
         if (GameState.isBackKeyPressed()) {
            this.state = 3;
            this.sellCount = 0;
         } else if (GameState.isUpOr2Pressed()) {
            this.sellCount += 10;
            if (this.sellCount >= this.itemCounts[this.ownedItems[this.listIndex]]) {
               this.sellCount = this.itemCounts[this.ownedItems[this.listIndex]];
            }
         } else if (GameState.isDownOr8Pressed()) {
            this.sellCount -= 10;
            if (this.sellCount <= 0) {
               this.sellCount = 0;
            }
         } else if (GameState.isLeftOr4Pressed()) {
            --this.sellCount;
            if (this.sellCount <= 0) {
               this.sellCount = 0;
            }
         } else if (GameState.isRightOr6Pressed()) {
            ++this.sellCount;
            if (this.sellCount >= this.itemCounts[this.ownedItems[this.listIndex]]) {
               this.sellCount = this.itemCounts[this.ownedItems[this.listIndex]];
            }
         } else if (GameState.isConfirmPressed()) {
            System.out.println("  sell ====================   " + this.sellCount + " , " + this.listIndex + " type === " + this.ownedItems[this.listIndex]);
            // For 3 of item 1 the payout is 40 × 3 × 30 / 100 = 36, with integer division rounding
            // down.
            if (this.sellCount <= this.itemCounts[this.ownedItems[this.listIndex]]) {
               // items sell back for 30% of their price
               Hero.addBonus(itemPrice[this.ownedItems[this.listIndex]] * this.sellCount * 30 / 100);
               this.useItem(this.ownedItems[this.listIndex], this.sellCount, true, false);
            }

            // After selling, the cursor goes back to the first item, or to the main list if the
            // bag is now empty.
            if (this.ownedItems.length > 0) {
               this.listIndex = 0;
               this.state = 3;
            } else {
               this.state = 0;
            }

            this.sellCount = 0;
         }

         GameState.releaseKey();
         break;
      // Overwrite dialog for a filled slot. Yes with a different gene removes the old gene's bonus
      // at its level, then installs the new one at the same level. Choosing the same gene only
      // shows a message. Every exit returns to the slot row.
      case 12:
         if (!GameState.isBackKeyPressed()) {
            if (GameState.isLeftOr4Pressed()) {
               --this.overwriteIndex;
               if (this.overwriteIndex < 0) {
                  this.overwriteIndex = 0;
               }
            } else if (GameState.isRightOr6Pressed()) {
               ++this.overwriteIndex;
               if (this.overwriteIndex > 1) {
                  this.overwriteIndex = 1;
               }
            } else if (GameState.isConfirmPressed()) {
               if (this.overwriteIndex == 0) {
                  if (this.geneType[this.heroIndex][this.slotIndex] != this.statIndex) {
                     switch(this.geneType[this.heroIndex][this.slotIndex]) {
                     case 0:
                        // The old bonus is removed with geneBaseValues, the table init used to add
                        // it.
                        this.addAttack(-this.geneBaseValues[0][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                        break;
                     case 1:
                        this.addSpecial(-this.geneBaseValues[1][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                        break;
                     case 2:
                        this.addCrit(-this.geneBaseValues[2][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                     }

                     this.geneType[this.heroIndex][this.slotIndex] = this.statIndex;
                     this.gemInstalled[this.heroIndex][this.slotIndex] = true;
                     switch(this.statIndex) {
                     case 0:
                        this.addAttack(this.geneValues[this.statIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                        break;
                     case 1:
                        this.addSpecial(this.geneValues[this.statIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                        break;
                     case 2:
                        this.addCrit(this.geneValues[this.statIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1], this.heroIndex);
                     }
                  } else {
                     GameFlow.addMessage("已有此基因", true);
                  }

                  this.state = 4;
                  this.detailOpen = true;
               } else {
                  this.state = 4;
                  this.detailOpen = true;
                  this.overwriteIndex = 0;
               }
            }
         } else {
            this.state = 4;
            this.detailOpen = true;
            this.overwriteIndex = 0;
         }

         GameState.releaseKey();
         return;
      default:
      }
   }

   /**
    * Draws the frame for the current state. The pages (states 0 to 5) draw the level behind the
    * menu panels, and each dialog state redraws the page it came from underneath its box.
    */
   public final void paint(Graphics graphics) {
      Frame[] boxes;
      switch(this.state) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         this.game.mapScreen.level.render(graphics, 0, 0, true);
         this.background.setAnimation(4, -1);
         this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.frameSprite.setAnimation(9, -1);
         this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         // Chosen by menuIndex, so the main list shows the highlighted page. Cursors are drawn
         // only when state equals that page.
         switch(this.menuIndex) {
         case 1:
            boxes = this.background.currentFrame().getHitBoxes();
            // Clips to hit box 14 so the hero sprite cannot spill out of its window; the clip is
            // reset to the full screen right after.
            graphics.setClip(GameState.canvasWidth / 2 + boxes[14].x, GameState.canvasHeight / 2 + boxes[14].y, boxes[14].width, boxes[14].height);
            if (this.heroSprite != null) {
               this.heroSprite.setAnimation(0, -1);
               this.heroSprite.draw(graphics, GameState.canvasWidth / 2 + boxes[0].x, GameState.canvasHeight / 2 + boxes[0].y);
            }

            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            this.uiSheet
                  .getFrame(GameState.hero.weaponIconFrames[this.heroSelect][GameState.hero.levels[this.heroSelect]])
                  .draw(graphics, GameState.canvasWidth / 2 + boxes[9].x, GameState.canvasHeight / 2 + boxes[9].y);
            if (this.state == 1) {
               this.arrowSprite.setAnimation(0, -1);
               this.arrowSprite.draw(graphics, GameState.canvasWidth / 2 + boxes[1].x, GameState.canvasHeight / 2 + boxes[1].y);
               this.lightSprite.setAnimation(77, -1);
               this.lightSprite.draw(graphics, GameState.canvasWidth / 2 + boxes[13].x, GameState.canvasHeight / 2 + boxes[13].y);
            }

            // Bar frame by hp share: above 60% uses animation 2, 30 to 60% animation 1, lower
            // animation 0. With maxHp 1000 and hp 500, 500 is at most 600 but above 300, so
            // animation 1 is used.
            if (GameState.hero.getHp() > GameState.hero.getMaxHp() * 6 / 10) {
               this.hpBar.setAnimation(2, -1);
            } else if (GameState.hero.getHp() <= GameState.hero.getMaxHp() * 6 / 10
                  && GameState.hero.getHp() > GameState.hero.getMaxHp() * 3 / 10) {
               this.hpBar.setAnimation(1, -1);
            } else {
               this.hpBar.setAnimation(0, -1);
            }

            this.hpBar.draw(graphics, GameState.canvasWidth / 2 + boxes[4].x, GameState.canvasHeight / 2 + boxes[4].y);
            TextDraw.drawText(
               graphics,
               "+" + GameState.hero.getAttackPower(this.heroSelect),
               GameState.canvasWidth / 2 + boxes[5].x,
               GameState.canvasHeight / 2 + boxes[5].y,
               6,
               7,
               13,
               2,
               0
            );
            TextDraw.drawText(
               graphics,
               "+" + GameState.hero.getSpecialRate(this.heroSelect) + "%",
               GameState.canvasWidth / 2 + boxes[6].x,
               GameState.canvasHeight / 2 + boxes[6].y,
               6,
               7,
               13,
               2,
               0
            );
            TextDraw.drawText(
               graphics,
               "+" + GameState.hero.getCritRate(this.heroSelect) + "%",
               GameState.canvasWidth / 2 + boxes[7].x,
               GameState.canvasHeight / 2 + boxes[7].y,
               6,
               7,
               13,
               2,
               0
            );
            TextDraw.drawText(
               graphics,
               GameState.hero.getHp() + "/" + GameState.hero.getMaxHp(),
               GameState.canvasWidth / 2 + boxes[2].x,
               GameState.canvasHeight / 2 + boxes[2].y,
               6,
               7,
               11,
               2,
               0
            );
            TextDraw.drawText(
               graphics,
               GameState.hero.getEnergy() + "/" + GameState.hero.getMaxEnergy(),
               GameState.canvasWidth / 2 + boxes[3].x,
               GameState.canvasHeight / 2 + boxes[3].y,
               6,
               7,
               11,
               2,
               0
            );
            this.game.mapScreen.level.nlqImages.setAnimation(0, -1);
            this.game.mapScreen.level.nlqImages.draw(graphics, GameState.canvasWidth / 2 + boxes[8].x, GameState.canvasHeight / 2 + boxes[8].y);
            TextDraw.drawText(graphics, "" + Hero.getBonus(), GameState.canvasWidth / 2 + boxes[10].x, GameState.canvasHeight / 2 + boxes[10].y, 6, 7, 11, 2, 0);
            // The black rectangle ends at the hit box's x, so the bar empties from the right. With
            // hp 40 of 100: 40 × 55 / 100 = 22, so 33 pixels are covered.
            graphics.setColor(0);
            // black out the empty part of the 55 px hp and energy bars
            graphics.fillRect(
               GameState.canvasWidth / 2 + boxes[11].x
                  - (55 - GameState.hero.getHp() * 55 / GameState.hero.getMaxHp()),
               GameState.canvasHeight / 2 + boxes[11].y,
               55 - GameState.hero.getHp() * 55 / GameState.hero.getMaxHp(),
               7
            );
            graphics.fillRect(
               GameState.canvasWidth / 2 + boxes[12].x
                  - (55 - GameState.hero.getEnergy() * 55 / GameState.hero.getMaxEnergy()),
               GameState.canvasHeight / 2 + boxes[12].y,
               55 - GameState.hero.getEnergy() * 55 / GameState.hero.getMaxEnergy(),
               7
            );
            break;
         case 2:
            this.drawUpgrade(graphics);
            break;
         case 3:
            this.drawInventory(graphics);
            break;
         case 4:
            this.drawHeroDetail(graphics);
            break;
         case 5:
            // System page. The frame overlay is left out while the shop browser is open; the
            // pointer marks saveIndex on hit boxes of frame 37.
            this.panelSprite.setAnimation(16, -1);
            this.panelSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
            this.uiSheet.getFrame(37).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
            if (this.subState != 2) {
               this.frameSprite.setAnimation(9, -1);
               this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
            }

            boxes = this.uiSheet.getFrame(37).getHitBoxes();
            if (this.state == 5) {
               this.pointerSprite.setAnimation(1, -1);
               this.pointerSprite.draw(
                  graphics,
                  GameState.canvasWidth / 2 + boxes[this.saveIndex].x,
                  GameState.canvasHeight / 2 + boxes[this.saveIndex].y
               );
            }

            if (this.confirming) {
               Frame[] frames;
               switch(this.subState) {
               case 0:
                  // Frame 148 is the shared dialog. Hit box 0 holds the question, boxes 1 and 2
                  // the yes and no positions, and the highlight sits on cursor + 1.
                  this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
                  frames = this.uiSheet.getFrame(148).getHitBoxes();
                  this.boxSprite.setAnimation(33, -1);
                  this.boxSprite.draw(
                     graphics,
                     frames[this.confirmIndex + 1].x + GameState.screenWidth / 2,
                     frames[this.confirmIndex + 1].y + GameState.screenHeight / 2
                  );
                  drawWrappedText(graphics, "是否存档", frames[0]);
                  break;
               case 1:
                  this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
                  frames = this.uiSheet.getFrame(148).getHitBoxes();
                  this.boxSprite.setAnimation(33, -1);
                  this.boxSprite.draw(
                     graphics,
                     frames[this.confirmIndex + 1].x + GameState.screenWidth / 2,
                     frames[this.confirmIndex + 1].y + GameState.screenHeight / 2
                  );
                  drawWrappedText(graphics, "是否读档", frames[0]);
                  break;
               case 2:
                  this.drawShop(graphics);
                  break;
               case 3:
                  this.drawHelp(graphics);
                  break;
               case 4:
                  this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
                  frames = this.uiSheet.getFrame(148).getHitBoxes();
                  this.boxSprite.setAnimation(33, -1);
                  this.boxSprite.draw(
                     graphics,
                     frames[this.confirmIndex + 1].x + GameState.screenWidth / 2,
                     frames[this.confirmIndex + 1].y + GameState.screenHeight / 2
                  );
                  drawWrappedText(graphics, "是否开启音乐", frames[0]);
                  break;
               case 5:
                  this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
                  frames = this.uiSheet.getFrame(148).getHitBoxes();
                  this.boxSprite.setAnimation(33, -1);
                  this.boxSprite.draw(
                     graphics,
                     frames[this.confirmIndex + 1].x + GameState.screenWidth / 2,
                     frames[this.confirmIndex + 1].y + GameState.screenHeight / 2
                  );
                  drawWrappedText(graphics, "返回主菜单", frames[0]);
                  break;
               case 6:
                  this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
                  frames = this.uiSheet.getFrame(148).getHitBoxes();
                  this.boxSprite.setAnimation(33, -1);
                  this.boxSprite.draw(
                     graphics,
                     frames[this.confirmIndex + 1].x + GameState.screenWidth / 2,
                     frames[this.confirmIndex + 1].y + GameState.screenHeight / 2
                  );
                  drawWrappedText(graphics, "是否退出游戏", frames[0]);
                  break;
               case 7:
                  // The shop dialogs redraw level, background and shop first, so the browser stays
                  // visible under the dialog.
                  this.game.mapScreen.level.render(graphics, 0, 0, true);
                  this.background.setAnimation(4, -1);
                  this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
                  this.drawShop(graphics);
                  this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
                  frames = this.uiSheet.getFrame(148).getHitBoxes();
                  this.boxSprite.setAnimation(33, -1);
                  this.boxSprite.draw(
                     graphics,
                     frames[this.purchaseIndex + 1].x + GameState.screenWidth / 2,
                     frames[this.purchaseIndex + 1].y + GameState.screenHeight / 2
                  );
                  drawWrappedText(
                     graphics, "是否花费" + this.amount * itemPrice[this.itemIndex] + "能量", frames[0]
                  );
                  break;
               case 8:
                  this.game.mapScreen.level.render(graphics, 0, 0, true);
                  this.background.setAnimation(4, -1);
                  this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
                  this.drawShop(graphics);
                  this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
                  frames = this.uiSheet.getFrame(148).getHitBoxes();
                  this.boxSprite.setAnimation(33, -1);
                  this.boxSprite.draw(
                     graphics,
                     frames[this.purchaseIndex + 1].x + GameState.screenWidth / 2,
                     frames[this.purchaseIndex + 1].y + GameState.screenHeight / 2
                  );
                  drawWrappedText(graphics, "能量不足，是否购买", frames[0]);
                  break;
               case 9:
                  this.game.mapScreen.level.render(graphics, 0, 0, true);
                  this.background.setAnimation(4, -1);
                  this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
                  this.drawShop(graphics);
                  // Amount box from frame 44. Its hit boxes are read through background, which is
                  // loaded from the same "/UI" sheet.
                  this.uiSheet.getFrame(44).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
                  frames = this.background.getFrame(44).getHitBoxes();
                  TextDraw.drawText(
                     graphics, "" + this.amount, GameState.canvasWidth / 2 + frames[0].x, GameState.canvasHeight / 2 + frames[0].y, 6, 7, 13, 2, 0
                  );
               }
            }
         }

         return;
      // Level-up or fusion choice over the gene page. Labels go in hit boxes 3 and 4, and the
      // highlight is centred in the chosen box assuming a 45 by 28 size.
      case 6:
         this.game.mapScreen.level.render(graphics, 0, 0, true);
         this.background.setAnimation(4, -1);
         this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.frameSprite.setAnimation(9, -1);
         this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.drawHeroDetail(graphics);
         this.uiSheet.getFrame(148).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         boxes = this.uiSheet.getFrame(148).getHitBoxes();
         drawWrappedText(graphics, "升级", boxes[3]);
         drawWrappedText(graphics, "融合", boxes[4]);
         this.boxSprite.setAnimation(33, -1);
         this.boxSprite.draw(
            graphics,
            boxes[this.fusionIndex + 3].x + GameState.screenWidth / 2 + (boxes[this.fusionIndex + 3].width - 45) / 2,
            boxes[this.fusionIndex + 3].y + GameState.screenHeight / 2 + (boxes[this.fusionIndex + 3].height - 28) / 2
         );
         return;
      // Gene picker over the gene page: the two gene icons from frame 178, a selector offset by 8
      // pixels, and the description for statIndex.
      case 7:
         this.game.mapScreen.level.render(graphics, 0, 0, true);
         this.background.setAnimation(4, -1);
         this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.frameSprite.setAnimation(9, -1);
         this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.drawHeroDetail(graphics);
         this.uiSheet.getFrame(178).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         boxes = this.uiSheet.getFrame(178).getHitBoxes();
         this.attackIcon.setAnimation(44, -1);
         this.attackIcon.draw(graphics, GameState.canvasWidth / 2 + boxes[0].x, GameState.canvasHeight / 2 + boxes[0].y);
         this.specialIcon.setAnimation(45, -1);
         this.specialIcon.draw(graphics, GameState.canvasWidth / 2 + boxes[1].x, GameState.canvasHeight / 2 + boxes[1].y);
         this.selectorSprite.setAnimation(35, -1);
         this.selectorSprite.draw(
            graphics, GameState.canvasWidth / 2 + boxes[this.statIndex].x - 8, GameState.canvasHeight / 2 + boxes[this.statIndex].y - 8
         );
         drawWrappedText(graphics, this.geneDescriptions[0][this.statIndex], boxes[2]);
         return;
      case 8:
         this.game.mapScreen.level.render(graphics, 0, 0, true);
         this.background.setAnimation(4, -1);
         this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.frameSprite.setAnimation(9, -1);
         this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         switch(this.pendingAction) {
         case 1:
            this.drawUpgrade(graphics);
            break;
         case 2:
         case 3:
            this.drawHeroDetail(graphics);
         }

         this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
         boxes = this.uiSheet.getFrame(148).getHitBoxes();
         this.boxSprite.setAnimation(33, -1);
         this.boxSprite.draw(
            graphics,
            boxes[this.choiceIndex + 1].x + GameState.screenWidth / 2,
            boxes[this.choiceIndex + 1].y + GameState.screenHeight / 2
         );
         // The cost text reads the same table entry that confirm charges, so the shown price and
         // the charge match for the current level.
         switch(this.pendingAction) {
         case 1:
            switch(this.subIndex) {
            case 0:
               if (this.detailIndex == 0) {
                  drawWrappedText(graphics, "是否花费" + hpLevelUpCost[GameState.hpLevel][1] + "能量升级", boxes[0]);
                  return;
               }

               drawWrappedText(graphics, "是否花费" + energyLevelUpCost[GameState.energyLevel][1] + "能量升级", boxes[0]);
               return;
            case 1:
               if (this.detailIndex == 0) {
                  drawWrappedText(
                     graphics, "是否花费" + upgradeTable[0][this.detailIndex][GameState.weapon0Level0][2] + "能量升级", boxes[0]
                  );
                  return;
               }

               drawWrappedText(
                  graphics, "是否花费" + upgradeTable[0][this.detailIndex][GameState.weapon0Level1][2] + "能量升级", boxes[0]
               );
               return;
            case 2:
               if (this.detailIndex == 0) {
                  drawWrappedText(
                     graphics, "是否花费" + upgradeTable[1][this.detailIndex][GameState.weapon1Level0][2] + "能量升级", boxes[0]
                  );
                  return;
               }

               drawWrappedText(
                  graphics, "是否花费" + upgradeTable[1][this.detailIndex][GameState.weapon1Level1][2] + "能量升级", boxes[0]
               );
               return;
            default:
               return;
            }
         case 2:
            drawWrappedText(graphics, "是否花费" + statUpgradeCost[this.statIndex] + "能量", boxes[0]);
            return;
         case 3:
            drawWrappedText(graphics, "是否花费" + gemCost[this.heroIndex][this.geneLevel[this.heroIndex][this.slotIndex] - 1] + "能量", boxes[0]);
            return;
         default:
            return;
         }
      case 9:
         this.game.mapScreen.level.render(graphics, 0, 0, true);
         this.background.setAnimation(4, -1);
         this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.frameSprite.setAnimation(9, -1);
         this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         switch(this.pendingAction) {
         case 1:
            this.drawUpgrade(graphics);
            break;
         case 2:
         case 3:
            this.drawHeroDetail(graphics);
         }

         this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
         boxes = this.uiSheet.getFrame(148).getHitBoxes();
         this.boxSprite.setAnimation(33, -1);
         this.boxSprite.draw(
            graphics,
            boxes[this.dialogIndex + 1].x + GameState.screenWidth / 2,
            boxes[this.dialogIndex + 1].y + GameState.screenHeight / 2
         );
         drawWrappedText(graphics, "能量不足，是否购买", boxes[0]);
         return;
      // States 10 and 11 draw the bag with the use and sell box; 11 adds the sell count in the
      // frame 44 box.
      case 10:
         this.drawItemActions(graphics);
         return;
      case 11:
         this.drawItemActions(graphics);
         this.uiSheet.getFrame(44).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         boxes = this.background.getFrame(44).getHitBoxes();
         TextDraw.drawText(graphics, "" + this.sellCount, GameState.canvasWidth / 2 + boxes[0].x, GameState.canvasHeight / 2 + boxes[0].y, 6, 7, 13, 2, 0);
         break;
      // Overwrite dialog over the gene page, with overwriteIndex choosing the highlighted answer.
      case 12:
         this.game.mapScreen.level.render(graphics, 0, 0, true);
         this.background.setAnimation(4, -1);
         this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.frameSprite.setAnimation(9, -1);
         this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         this.drawHeroDetail(graphics);
         this.uiSheet.getFrame(148).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
         boxes = this.uiSheet.getFrame(148).getHitBoxes();
         this.boxSprite.setAnimation(33, -1);
         this.boxSprite.draw(
            graphics,
            boxes[this.overwriteIndex + 1].x + GameState.screenWidth / 2,
            boxes[this.overwriteIndex + 1].y + GameState.screenHeight / 2
         );
         drawWrappedText(graphics, "是否覆盖", boxes[0]);
         return;
      default:
      }
   }

   /**
    * Draws the bag page: each owned item in hit box i of frame 34 with its count at the box's
    * bottom right, then the bonus total. The selector and the item name and effect text in box 15
    * appear only in state 3.
    */
   private void drawInventory(Graphics graphics) {
      this.panelSprite.setAnimation(16, -1);
      this.panelSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      Frame[] boxes = this.panelSprite.getSlot(0).getHitBoxes();
      this.uiSheet.getFrame(34).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      Frame[] slots = this.uiSheet.getFrame(34).getHitBoxes();
      if (this.ownedItems != null) {
         for(int i = 0; i < this.ownedItems.length; ++i) {
            this.itemSprites.getFrame(this.ownedItems[i]).draw(graphics, GameState.canvasWidth / 2 + slots[i].x + 6, GameState.canvasHeight / 2 + slots[i].y + 6);
            TextDraw.drawText(
               graphics,
               "" + this.itemCounts[this.ownedItems[i]],
               GameState.canvasWidth / 2 + slots[i].x + slots[i].width - 10,
               GameState.canvasHeight / 2 + slots[i].y + slots[i].height - 3,
               6,
               7,
               11,
               2,
               0
            );
         }
      }

      this.frameSprite.setAnimation(9, -1);
      this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      if (this.state == 3) {
         this.selectorSprite.setAnimation(35, -1);
         this.selectorSprite.draw(graphics, GameState.canvasWidth / 2 + slots[this.listIndex].x, GameState.canvasHeight / 2 + slots[this.listIndex].y);
         graphics.drawString(ItemTable.potionNames[this.ownedItems[this.listIndex]], GameState.canvasWidth / 2 + slots[15].x, GameState.canvasHeight / 2 + slots[15].y, 20);
         graphics.drawString(
            ItemTable.effectNames[this.ownedItems[this.listIndex]],
            GameState.canvasWidth / 2 + slots[15].x,
            GameState.canvasHeight / 2 + slots[15].y + 30,
            20
         );
      }

      this.game.mapScreen.level.nlqImages.setAnimation(0, -1);
      this.game.mapScreen.level.nlqImages.draw(graphics, GameState.canvasWidth / 2 + boxes[0].x, GameState.canvasHeight / 2 + boxes[0].y);
      TextDraw.drawText(graphics, "" + Hero.getBonus(), GameState.canvasWidth / 2 + boxes[1].x, GameState.canvasHeight / 2 + boxes[1].y, 6, 7, 11, 2, 0);
   }

   /**
    * Draws the upgrade page and is also where a paid upgrade completes. Before a category is
    * chosen it shows the category list; after, it shows the category sheet with level frames
    * (level + 200) for both rows and the badge on detailIndex.
    */
   private void drawUpgrade(Graphics graphics) {
      this.panelSprite.setAnimation(16, -1);
      this.panelSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      Frame[] boxes = this.panelSprite.getSlot(0).getHitBoxes();
      Frame[] partBoxes;
      if (!this.subSelected) {
         this.uiSheet.getFrame(25).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      } else {
         this.slotSprite.setAnimation(12 + this.subIndex, 1);
         this.slotSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
         partBoxes = this.slotSprite.getSlot(1).getHitBoxes();
         switch(this.subIndex) {
         case 0:
            this.uiSheet.getFrame(GameState.hpLevel + 200).draw(graphics, GameState.canvasWidth / 2 + partBoxes[8].x, GameState.canvasHeight / 2 + partBoxes[8].y);
            this.uiSheet.getFrame(GameState.energyLevel + 200).draw(graphics, GameState.canvasWidth / 2 + partBoxes[9].x, GameState.canvasHeight / 2 + partBoxes[9].y);
            break;
         case 1:
            this.uiSheet.getFrame(GameState.weapon0Level0 + 200).draw(graphics, GameState.canvasWidth / 2 + partBoxes[8].x, GameState.canvasHeight / 2 + partBoxes[8].y);
            this.uiSheet.getFrame(GameState.weapon0Level1 + 200).draw(graphics, GameState.canvasWidth / 2 + partBoxes[9].x, GameState.canvasHeight / 2 + partBoxes[9].y);
            break;
         case 2:
            this.uiSheet.getFrame(GameState.weapon1Level0 + 200).draw(graphics, GameState.canvasWidth / 2 + partBoxes[8].x, GameState.canvasHeight / 2 + partBoxes[8].y);
            this.uiSheet.getFrame(GameState.weapon1Level1 + 200).draw(graphics, GameState.canvasWidth / 2 + partBoxes[9].x, GameState.canvasHeight / 2 + partBoxes[9].y);
         }

         if (this.upgradeRunning) {
            // the level only goes up once the upgrade animation has played through
            this.upgradeSprite.setAnimation(10, 1);
            // The animation plays at box detailIndex + 6. When it ends, the sprite is dropped,
            // input unlocks, the matching level is raised by one, and the success message is
            // shown.
            this.upgradeSprite.draw(graphics, GameState.canvasWidth / 2 + partBoxes[this.detailIndex + 6].x, GameState.canvasHeight / 2 + partBoxes[this.detailIndex + 6].y);
            if (this.upgradeSprite.isAnimationDone()) {
               this.upgradeSprite = null;
               this.upgradeRunning = false;
               switch(this.subIndex) {
               case 0:
                  switch(this.detailIndex) {
                  case 0:
                     ++GameState.hpLevel;
                     break;
                  case 1:
                     ++GameState.energyLevel;
                  }
                  break;
               case 1:
                  switch(this.detailIndex) {
                  case 0:
                     ++GameState.weapon0Level0;
                     break;
                  case 1:
                     ++GameState.weapon0Level1;
                  }
                  break;
               case 2:
                  switch(this.detailIndex) {
                  case 0:
                     ++GameState.weapon1Level0;
                     break;
                  case 1:
                     ++GameState.weapon1Level1;
                  }
               }

               GameFlow.addMessage("升级成功", true);
            }
         }

         // Row badge at hit box detailIndex × 2 + 2: box 2 for row 0, box 4 for row 1.
         this.badgeSprite.setAnimation(17, -1);
         this.badgeSprite.draw(graphics, GameState.canvasWidth / 2 + partBoxes[(this.detailIndex << 1) + 2].x, GameState.canvasHeight / 2 + partBoxes[(this.detailIndex << 1) + 2].y);
      }

      this.frameSprite.setAnimation(9, -1);
      this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      partBoxes = this.uiSheet.getFrame(25).getHitBoxes();
      // The category pointer shows only while the upgrade page itself is active, not under its
      // dialogs.
      if (this.state == 2) {
         this.pointerSprite.setAnimation(3, -1);
         this.pointerSprite.draw(graphics, GameState.canvasWidth / 2 + partBoxes[this.subIndex].x, GameState.canvasHeight / 2 + partBoxes[this.subIndex].y);
      }

      this.game.mapScreen.level.nlqImages.setAnimation(0, -1);
      this.game.mapScreen.level.nlqImages.draw(graphics, GameState.canvasWidth / 2 + boxes[0].x, GameState.canvasHeight / 2 + boxes[0].y);
      TextDraw.drawText(graphics, "" + Hero.getBonus(), GameState.canvasWidth / 2 + boxes[1].x, GameState.canvasHeight / 2 + boxes[1].y + 5, 6, 7, 11, 2, 0);
   }

   /**
    * Draws the gene page for heroIndex: weapon icon and label for the hero's level, cursor, gene
    * icons in slot boxes 2 to 4, base stat lines, red gene totals, and each slot's level frame.
    */
   private void drawHeroDetail(Graphics graphics) {
      this.panelSprite.setAnimation(16, -1);
      this.panelSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      Frame[] boxes = this.panelSprite.getSlot(0).getHitBoxes();
      this.uiSheet.getFrame(35).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      this.frameSprite.setAnimation(9, -1);
      this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      Frame[] partBoxes = this.uiSheet.getFrame(35).getHitBoxes();
      this.uiSheet
         .getFrame(GameState.hero.weaponIconFrames[this.heroIndex][GameState.hero.levels[this.heroIndex]])
         .draw(graphics, GameState.canvasWidth / 2 + partBoxes[1].x, GameState.canvasHeight / 2 + partBoxes[1].y);
      drawWrappedText(graphics, GameState.hero.weaponLabels[this.heroIndex][GameState.hero.levels[this.heroIndex]], partBoxes[5]);
      // With the slot row open, the selector marks slotIndex; otherwise, in state 4 only, the
      // arrow marks the hero choice.
      if (this.detailOpen) {
         this.selectorSprite.setAnimation(35, -1);
         this.selectorSprite.draw(graphics, GameState.canvasWidth / 2 + partBoxes[this.slotIndex + 2].x, GameState.canvasHeight / 2 + partBoxes[this.slotIndex + 2].y);
      } else if (this.state == 4) {
         this.arrowSprite.setAnimation(66, -1);
         this.arrowSprite.draw(graphics, GameState.canvasWidth / 2 + partBoxes[0].x, GameState.canvasHeight / 2 + partBoxes[0].y);
      }

      this.statIconSprite.setAnimation(28, -1);
      this.statIconSprite.draw(graphics, GameState.canvasWidth / 2 + partBoxes[10].x, GameState.canvasHeight / 2 + partBoxes[10].y);

      // Icons are drawn only for attack and special genes, 6 pixels inside each slot box.
      for(int i = 0; i < this.geneType[this.heroIndex].length; ++i) {
         if (this.geneType[this.heroIndex][i] != -1) {
            switch(this.geneType[this.heroIndex][i]) {
            case 0:
               this.attackIcon.setAnimation(44, -1);
               this.attackIcon.draw(graphics, GameState.canvasWidth / 2 + partBoxes[i + 2].x + 6, GameState.canvasHeight / 2 + partBoxes[i + 2].y + 6);
               break;
            case 1:
               this.specialIcon.setAnimation(45, -1);
               this.specialIcon.draw(graphics, GameState.canvasWidth / 2 + partBoxes[i + 2].x + 6, GameState.canvasHeight / 2 + partBoxes[i + 2].y + 6);
            }
         }
      }

      for(int i = 0; i < this.statLabels.length; ++i) {
         switch(i) {
         case 0:
            graphics.drawString(
               this.statLabels[i] + " + " + GameState.hero.attackBonusTable[this.heroIndex][GameState.hero.levels[this.heroIndex]],
               GameState.canvasWidth / 2 + partBoxes[i + 6].x,
               GameState.canvasHeight / 2 + partBoxes[i + 6].y,
               20
            );
            break;
         case 1:
            graphics.drawString(
               this.statLabels[i] + " + " + GameState.hero.specialBonusTable[this.heroIndex][GameState.hero.levels[this.heroIndex]] + " %",
               GameState.canvasWidth / 2 + partBoxes[i + 6].x,
               GameState.canvasHeight / 2 + partBoxes[i + 6].y,
               20
            );
            break;
         case 2:
            graphics.drawString(
               this.statLabels[i] + " + " + GameState.hero.critBonusTable[this.heroIndex][GameState.hero.levels[this.heroIndex]] + " %",
               GameState.canvasWidth / 2 + partBoxes[i + 6].x,
               GameState.canvasHeight / 2 + partBoxes[i + 6].y,
               20
            );
         }
      }

      // Red (0xFF0000) for the gene total lines.
      graphics.setColor(16711680);

      // One pass per slot. The text position depends only on the gene type, so two slots with the
      // same type draw the same total at the same spot.
      for(int i = 0; i < 3; ++i) {
         if (this.geneType[this.heroIndex][i] == 1) {
            graphics.drawString(
               "击杀敌人获得能量 +" + this.getSpecial(this.heroIndex), GameState.canvasWidth / 2 + partBoxes[9].x, GameState.canvasHeight / 2 + partBoxes[9].y, 20
            );
         } else if (this.geneType[this.heroIndex][i] == 0) {
            graphics.drawString(" (+" + this.getAttack(this.heroIndex) + ")", GameState.canvasWidth / 2 + partBoxes[11].x, GameState.canvasHeight / 2 + partBoxes[11].y, 20);
         } else if (this.geneType[this.heroIndex][i] == 2) {
            graphics.drawString(" (+" + this.getCrit(this.heroIndex) + "%)", GameState.canvasWidth / 2 + partBoxes[12].x, GameState.canvasHeight / 2 + partBoxes[12].y, 20);
         }
      }

      for(int i = 0; i < 3; ++i) {
         // Frame geneLevel + 199, so level 1 uses frame 200, the same frame drawUpgrade uses for
         // level 0.
         this.uiSheet.getFrame(this.geneLevel[this.heroIndex][i] + 199).draw(graphics, GameState.canvasWidth / 2 + partBoxes[i + 13].x, GameState.canvasHeight / 2 + partBoxes[i + 13].y);
      }

      this.game.mapScreen.level.nlqImages.setAnimation(0, -1);
      this.game.mapScreen.level.nlqImages.draw(graphics, GameState.canvasWidth / 2 + boxes[0].x, GameState.canvasHeight / 2 + boxes[0].y);
      TextDraw.drawText(graphics, "" + Hero.getBonus(), GameState.canvasWidth / 2 + boxes[1].x, GameState.canvasHeight / 2 + boxes[1].y, 6, 7, 11, 2, 0);
   }

   /**
    * Draws the bag with the shared box from frame 148, the use and sell labels in hit boxes 3 and
    * 4, and a 45 by 28 highlight centred on actionIndex.
    */
   private void drawItemActions(Graphics graphics) {
      this.game.mapScreen.level.render(graphics, 0, 0, true);
      this.background.setAnimation(4, -1);
      this.background.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      this.frameSprite.setAnimation(9, -1);
      this.frameSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      this.drawInventory(graphics);
      this.uiSheet.getFrame(148).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      Frame[] boxes = this.uiSheet.getFrame(148).getHitBoxes();
      drawWrappedText(graphics, "使用", boxes[3]);
      drawWrappedText(graphics, "卖出", boxes[4]);
      this.boxSprite.setAnimation(33, -1);
      this.boxSprite.draw(graphics,
         boxes[this.actionIndex + 3].x + GameState.screenWidth / 2 + (boxes[this.actionIndex + 3].width - 45) / 2,
         boxes[this.actionIndex + 3].y + GameState.screenHeight / 2 + (boxes[this.actionIndex + 3].height - 28) / 2);
   }

   /**
    * Scrolls the title screen's help lines inside its layout box 1. It moves scrollY by
    * scrollSpeed on each paint, so the scroll speed follows the frame rate.
    */
   private void drawHelp(Graphics graphics) {
      this.uiSheet.getFrame(139).draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
      // scroll the help text upwards and restart below the box once it has left the top
      this.game.titleScreen.scrollY -= this.game.titleScreen.scrollSpeed;
      // When the whole text (lines × font height) has moved above the top, scrolling restarts from
      // the bottom edge of the box.
      if (this.game.titleScreen.scrollY < -GameState.fontHeight * TitleScreen.helpLines.length) {
         this.game.titleScreen.scrollY = (GameState.screenHeight >> 1) + this.game.titleScreen.layoutBoxes[1].y + this.game.titleScreen.layoutBoxes[1].height;
      }

      graphics.setColor(16777215);
      graphics.setClip(
         (GameState.screenWidth >> 1) + this.game.titleScreen.layoutBoxes[1].x,
         (GameState.screenHeight >> 1) + this.game.titleScreen.layoutBoxes[1].y,
         this.game.titleScreen.layoutBoxes[1].width,
         this.game.titleScreen.layoutBoxes[1].height
      );
      int lineY = this.game.titleScreen.scrollY;

      for(int i = 0; i < TitleScreen.helpLines.length; ++i) {
         // Only lines fully inside the screen are drawn; the loop stops at the first line below
         // it. The clip keeps them inside the box.
         if (lineY > 0 && lineY < GameState.screenHeight - GameState.fontHeight) {
            graphics.drawString(
               TitleScreen.helpLines[i], (GameState.screenWidth >> 1) + this.game.titleScreen.layoutBoxes[1].x, lineY, 20
            );
         } else if (lineY > GameState.screenHeight - GameState.fontHeight) {
            break;
         }

         lineY += GameState.fontHeight;
      }

      graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
   }

   /**
    * Draws the shop: the selector on hit box itemIndex of frame 143, the name and effect text in
    * box 15, and the bonus total.
    */
   private void drawShop(Graphics graphics) {
      this.panelSprite.setAnimation(16, -1);
      this.panelSprite.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      Frame[] boxes = this.panelSprite.getSlot(0).getHitBoxes();
      this.uiSheet.getFrame(143).draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      Frame[] texts = this.uiSheet.getFrame(143).getHitBoxes();
      this.selectorSprite.setAnimation(35, -1);
      this.selectorSprite.draw(graphics, GameState.canvasWidth / 2 + texts[this.itemIndex].x, GameState.canvasHeight / 2 + texts[this.itemIndex].y);
      if (this.itemIndex < 7) {
         graphics.drawString(ItemTable.potionNames[this.itemIndex], GameState.canvasWidth / 2 + texts[15].x, GameState.canvasHeight / 2 + texts[15].y, 20);
         graphics.drawString(ItemTable.effectNames[this.itemIndex], GameState.canvasWidth / 2 + texts[15].x, GameState.canvasHeight / 2 + texts[15].y + 30, 20);
      }

      this.game.mapScreen.level.nlqImages.setAnimation(0, -1);
      this.game.mapScreen.level.nlqImages.draw(graphics, GameState.canvasWidth / 2 + boxes[0].x, GameState.canvasHeight / 2 + boxes[0].y);
      TextDraw.drawText(graphics, "" + Hero.getBonus(), GameState.canvasWidth / 2 + boxes[1].x, GameState.canvasHeight / 2 + boxes[1].y, 6, 7, 11, 2, 0);
   }

   /**
    * Wraps text to the box width with GameState.smallFont. Several lines go from the box's top
    * left, 20 pixels apart; a single line is centred both ways. Anchor 0 means top left in MIDP.
    */
   private static void drawWrappedText(Graphics graphics, String text, Frame box) {
      String[] lines = GameUtil.wrapText(GameState.smallFont, text, box.width);
      if (lines.length > 1) {
         for(int i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], box.x + GameState.screenWidth / 2, box.y + GameState.screenHeight / 2 + i * 20, 0);
         }
      } else {
         graphics.drawString(lines[0],
            box.x + GameState.screenWidth / 2 + (box.width - GameState.smallFont.stringWidth(text)) / 2,
            box.y + GameState.screenHeight / 2 + (box.height - GameState.smallFont.getHeight()) / 2, 0);
      }
   }

   public final void load(DataInputStream stream) {
   }

   public final void saveTo(SaveStore store) {
   }
}
