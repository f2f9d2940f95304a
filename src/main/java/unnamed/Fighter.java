/*
 * Holds one combat character's stats, hit handling and grid queries. fightTurn walks the scene's
 * actor list and finds other visible Fighters of a different type whose hit boxes overlap this
 * one. It then either applies hero damage to that fighter and sets its state, or damages the
 * shared GameState.hero and sets the other's reaction state. setState switches the action state
 * and turns toward the parent. The grid helpers read scene.collisionGrid around this fighter's
 * cell or the hero's cell, and snapToTrigger moves the hero.
 */
package unnamed;

public class Fighter extends Actor
  implements BattleTables, FrameTables
{
  /**
   * maxHpTable, damageTable, baseDefenseTable, killRewardTable, qteRangeTable and costTable all
   * have 21 entries, so one index selects a matching entry in each; the last seven rows of
   * qteRangeTable are empty.
   */
  public static final int[] maxHpTable = {
    15000, 50000, 80000, 150000, 500000, 2000, 3000, 1800, 1600, 2200, 
    2200, 2800, 4000, 2500, 20000, 50000, 50000, 40000, 100000, 40000, 
    100000 };

  public static final int[] damageTable = {
    100, 300, 500, 800, 1200, 25, 40, 40, 45, 40, 
    90, 50, 70, 70, 200, 800, 400, 1200, 2000, 1200, 
    2000 };

  public static final int[] baseDefenseTable = {
    50, 80, 80, 100, 200, 10, 20, 20, 10, 20, 
    40, 15, 20, 25, 50, 400, 800, 1000, 2000, 1000, 
    2000 };

  public static final int[] killRewardTable = {
    500, 800, 600, 1200, 1500, 5, 5, 5, 5, 5, 
    10, 10, 10, 10, 500, 800, 600, 1200, 2000, 1200, 
    2000 };

  public static final int[][] qteRangeTable = {
    { 0, 50 }, { 0, 50 }, { 0, 50 }, { 0, 50 }, { 0, 50 }, 
    { 0, 40 }, { 0, 40 }, { 0, 40 }, { 0, 40 }, { 0, 40 }, 
    { 0, 40 }, { 0, 40 }, { 0, 40 }, { 0, 40 }, new int[0], 
    new int[0], new int[0], new int[0], new int[0], new int[0], 
    new int[0] };

  public static final int[] costTable = {
    20, 20, 20, 20, 20, 20, 10, 20, 20, 20, 
    20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 
    20 };
  /**
   * Selects the branch of fightTurn's switch: ids 0 to 4 and 5 to 13 have their own handling, and
   * any other value skips the hit reaction.
   */
  public int monsterId;
  public int actionType;
  public boolean stunned;
  public boolean launched;

  public boolean living;
  public int knockbackX;
  public int launchHeight;
  public int lookAheadX;
  public int fallStep;
  /**
   * Counts hits on fighters with ids 0 to 4; when it reaches attackInterval, it forces state 6 and
   * restarts at zero.
   */
  private int attackCounter;
  public int attackInterval;
  public int hp;
  public int attack;
  public int defense;
  public int enemyLevel;
  public int gold;
  public int stunTimer;
  public int[] walkSpeeds;
  public HomingMissile missile;
  public boolean missileActive;
  /**
   * Copied from attackInterval in the constructor, so later changes to attackInterval do not move
   * the frames[0] cap in fightTurn.
   */
  private int turnLimit;
  /**
   * Damage last computed against this fighter, written by whichever Fighter detects the hit.
   */
  private int damageDealt;
  /**
   * Row found by findUpwardTarget; it keeps its old value when that search fails.
   */
  private int targetRow;
  public boolean inBattle;

  public Fighter(int index, Actor parent, Directions directions, MapScene scene)
  {
    super(index, parent, directions, scene);
    this.stunned = false; this.launched = false;

    this.living = false;

    this.lookAheadX = 5; this.fallStep = 8;

    this.attackInterval = 12;

    this.inBattle = false;

    this.walkSpeeds = new int[] { 0, 0 };

    this.turnLimit = this.attackInterval;
    this.damageDealt = 0;
  }

  /**
   * Hits are checked only on turns when the sprite's frameTime equals GameConfig.tickMillis; on
   * other turns only the frames[0] counter at the end advances.
   */
  public final void fightTurn(MapScene scene)
  {
    Actor actor = scene.actors.head;
    for (; actor != null; 
      actor = actor.next)
    {
      if (actor instanceof Fighter) {
        Fighter other = (Fighter)actor;
        if ((this.sprite.frameTime == GameConfig.tickMillis) && (!other.equals(this)) && (other.visible))
        {
          // Fighters of the same type never hit each other, and typeCode 2 on either side stops
          // the exchange.
          if ((other.typeCode != this.typeCode) && (other.typeCode != 2) && (this.typeCode != 2))
          {
            if (other != null) {
              // This fighter's boxes are tested with flag 1 and the other's with 0, each at its
              // own left, bottom and facing.
              if (Sprite.checkOverlap(this.sprite.currentFrame().getHitBoxes(), getLeft(), getBottom(), 1, this.direction, other.sprite.currentFrame().getHitBoxes(), other.getLeft(), other.getBottom(), 0, other.direction))
              {
                int bonus = GameUtil.randomRange(5, 10);

                // typeCode 3: the hero strikes this fighter; otherwise this fighter strikes the hero
                if (other.typeCode == 3) {
                  GameState.hero.onCollide(other);

                  // Worked example with attack power 100, special rate 50, bonus 7 and defense 20:
                  // the skill case gives 100 + 50 + 7 - 20 = 137, boss mode gives 200 + 7 - 20 =
                  // 187, and the plain case gives 87.
                  if (Hero.skillEffectActive)
                    other.damageDealt = (GameState.hero.getAttackPower(Hero.weaponIndex) + GameState.hero.getAttackPower(Hero.weaponIndex) * GameState.hero.getSpecialRate(Hero.weaponIndex) / 100 + bonus - other.defense);
                  else if (GameState.hero.bossMode)
                    other.damageDealt = (GameState.hero.getAttackPower(Hero.weaponIndex) * 2 + bonus - other.defense);
                  else {
                    other.damageDealt = (GameState.hero.getAttackPower(Hero.weaponIndex) + bonus - other.defense);
                  }
                  other.hp -= other.damageDealt;
                  System.out.println("  主角 ：       " + other.hp + " 血量 ：" + GameState.hero.getHp() + " 体力：" + GameState.hero.getEnergy() + " 杀伤力：" + GameState.hero.getAttackPower(Hero.weaponIndex) + " 特殊攻击：" + GameState.hero.getSpecialBonus(Hero.weaponIndex) + " 暴击 : " + GameState.hero.getCritRate(Hero.weaponIndex));

                  other.frames[1] = 0;
                  other.frames[2] = 1;
                  this.actionType = other.monsterId;
                  // A continue inside this switch moves to the next actor and skips the onCollide
                  // call after the switch; a break reaches that call.
                  switch (other.monsterId) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    // Hero state 51 puts the target straight into state 6. Otherwise, unless the
                    // target is in state 9, every attackInterval-th hit (12 by default) does so
                    // and the counter restarts.
                    if (GameState.hero.state == 51) {
                      other.setState(6);
                      break;
                    }if (other.actionState == 9) continue;
                    this.attackCounter += 1;
                    if (this.attackCounter == this.attackInterval) {
                      other.setState(6);
                      other.applyStateAnimation();
                      this.attackCounter = 0;
                    }
                    // onCollide runs here and the loop continues, so a hit on ids 0 to 4 triggers
                    // it once.
                    other.onCollide(GameState.hero); continue;
                  case 5:
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                    // On frame 3 of hero state 52, a target with no HP left is hidden and marked
                    // not living; otherwise it takes state 19.
                    if ((GameState.hero.state == 52) && (GameState.hero.sprite.frame == 3)) {
                      if (other.hp <= 0) {
                        other.visible = false;
                        other.living = false;
                      }

                      else {
                        other.setState(19);
                        other.applyStateAnimation();
                      }
                    }
                    // Only hero animations 22 and 23 can crit, and the roll must fall below the
                    // crit rate. A crit sets the hero to state 52 and removes atk * (100 + crit) /
                    // 100 more HP, e.g. 100 * 130 / 100 = 130 at a crit rate of 30.
                    if ((GameState.hero.animIndex != 22) && (GameState.hero.animIndex != 23)) break;
                    if (GameUtil.randomRange(0, 100) >= GameState.hero.getCritRate(Hero.weaponIndex)) break;
                    System.out.println("  暴击    ");
                    GameState.hero.setState(52);
                    other.hp -= GameState.hero.getAttackPower(Hero.weaponIndex) * (100 + GameState.hero.getCritRate(Hero.weaponIndex)) / 100;
                    break;
                  // Ids outside 0 to 13 neither change state nor get onCollide.
                  default:
                    continue;
                  }

                  other.onCollide(GameState.hero);

                } else {
                  // This fighter is the striker here: its frames[0] restarts, and the damage is
                  // stored on other but subtracted from GameState.hero unless
                  // GameConfig.skipBattles is set.
                  this.frames[0] = 0;
                  other.damageDealt = (this.attack + GameUtil.randomRange(5, 10));
                  if (!GameConfig.skipBattles) {
                    GameState.hero.heal(-other.damageDealt);
                  }
                  System.out.println("  敌人：" + other.damageDealt + " 敌人ID ： " + this.monsterId + " 攻击力 ：" + this.attack + " 血量 ： " + this.hp + " 防御： " + this.defense);

                  other.frames[1] = 0;
                  other.frames[2] = 1;
                  // At zero HP the hero's hp2 is cleared and state 41 is set; otherwise the other
                  // fighter reacts only when the hero is not attacking and battles are not
                  // skipped.
                  if (GameState.hero.getHp() <= 0) {
                    GameState.hero.hp2 = 0;
                    GameState.hero.setState(41);
                    System.out.println("   =============死亡=========");
                  } else { System.out.println("    霸体======================================" + GameState.hero.attacking);
                    if ((GameConfig.skipBattles) || (GameState.hero.attacking)) continue;
                    // In a battle outside boss mode, the other fighter goes to state 11 and faces
                    // direction 3 when it is left of this fighter, else 2; otherwise it goes to
                    // state 10.
                    if ((this.inBattle) && (!GameState.hero.bossMode)) {
                      other.setState(11);
                      if (other.left < this.left)
                        other.direction = 3;
                      else
                        other.direction = 2;
                    }
                    else
                      other.setState(10);
                  }
                }
              }
            }
          }
        }
      }
    }
    // frames[0] counts up each turn and stops at turnLimit + 1, which is 13 with the default
    // interval.
    if (this.frames[0] < this.turnLimit + 1)
      this.frames[0] += 1;
  }

  /**
   * Resets the sprite frame and calls reset() only when the state actually changes, so repeating a
   * state keeps its animation running. Except in states 19, 17 and 12, the fighter then faces its
   * parent: direction 2 when the parent is to the left, 3 otherwise, which requires a non-null
   * parent.
   */
  public void setState(int state)
  {
    if (this.actionState != state) {
      this.actionState = state;
      this.sprite.resetFrame();
      reset();
    }
    if ((state != 19) && (state != 17) && (state != 12))
    {
      if (this.parent.left < this.left)
        this.direction = 2;
      else
        this.direction = 3;
    }
  }

  /**
   * Empty hook that fightTurn calls after setState, so subclasses can start the matching
   * animation.
   */
  public void applyStateAnimation()
  {
  }

  public final void setOffset(int x, int y)
  {
    this.motionOffset[0] = x;
    this.motionOffset[1] = y;
  }

  /**
   * This fighter counts as 5 pixels wide, and its top must lie strictly inside the vertical span.
   * Example: left 100 with x 90 and width 20 overlaps, since 105 > 90 and 100 < 110; top 80 with y
   * 50 and height 60 then returns true.
   */
  public final boolean collidesWith(int x, int y, int width, int height) {
    if ((this.left + 5 > x) && (this.left < x + width) && (y < this.top) && (y + height > this.top))
    {
      return true; }
    return false;
  }

  /**
   * Only boxes of kind 0 count. A box hits when its horizontal centre lies strictly inside the
   * area and its bottom edge lies within the area widened by 6 pixels above and below; originX and
   * originY are subtracted on both sides, so they cancel out.
   */
  public final boolean hitsAttack(int originX, int originY, int areaX, int areaY, int areaWidth, int areaHeight)
  {
    Frame[] frames = this.sprite.currentFrame().getHitBoxes();
    for (int i = 0; i < frames.length; i++) {
      int boxX = frames[i].x;
      int boxY = frames[i].y;
      int boxWidth = frames[i].width;
      int boxHeight = frames[i].height;
      if ((frames[i].kind != 0) || 
        (this.left + boxX - originX + boxWidth / 2 <= areaX - originX) || 
        (this.left + boxX - originX + boxWidth / 2 >= areaX - originX + areaWidth) || 
        (this.top + boxY - originY + boxHeight <= areaY - originY - 6) || 
        (this.top + boxY - originY + boxHeight >= areaY - originY + areaHeight + 6))
      {
        continue;
      }
      return true;
    }
    return false;
  }

  /**
   * The bounds test keeps a one-cell margin so the neighbour lookups stay inside the grid, and a
   * cell of code 1 stops the check. Cells are tested for code 5 in the order own, right, below,
   * left, above, and the first match moves the hero there at 16 pixels per cell, e.g. cellX 3
   * gives left 48. The own, below and above cases change only top.
   */
  public final boolean snapToTrigger(MapScene scene) {
    if ((this.cellX > 0) && (this.cellY > 0) && (this.cellX <= scene.collisionGrid[0].length - 2) && (this.cellY <= scene.collisionGrid.length - 2) && (scene.collisionGrid[this.cellY][this.cellX] != 1))
    {
      if (scene.collisionGrid[this.cellY][this.cellX] == 5) {
        System.out.println("      1---1    ");
        GameState.hero.top = (this.cellY << 4);return true;
      }
      if (scene.collisionGrid[this.cellY][(this.cellX + 1)] == 5) {
        System.out.println("      2---2    ");
        GameState.hero.left = (this.cellX + 1 << 4);GameState.hero.top = (this.cellY << 4);return true;
      }
      if (scene.collisionGrid[(this.cellY + 1)][this.cellX] == 5) {
        System.out.println("      3---3    ");
        GameState.hero.top = (this.cellY + 1 << 4);return true;
      }
      if (scene.collisionGrid[this.cellY][(this.cellX - 1)] == 5) {
        System.out.println("      5---5    ");
        GameState.hero.left = (this.cellX - 1 << 4);GameState.hero.top = (this.cellY << 4);return true;
      }
      if (scene.collisionGrid[(this.cellY - 1)][this.cellX] == 5) {
        System.out.println("      4---4    ");
        GameState.hero.top = (this.cellY - 1 << 4); return true;
      }
    }

    return false;
  }

  /**
   * Looks four rows up for code 10; the test cellY > 3 keeps that row index at zero or above.
   */
  public final boolean hasCeilingGap(MapScene scene) {
    if ((this.cellX > 1) && (this.cellY > 3) && (this.cellX < scene.mapCols - 1) && (this.cellY < scene.collisionGrid.length) && (scene.collisionGrid[(this.cellY - 4)][this.cellX] == 10))
    {
      return true;
    }return false;
  }

  /**
   * Looks two rows up for code 2; the test cellY > 2 keeps the index in range.
   */
  public final boolean hasPlatformAbove(MapScene scene) {
    if ((this.cellX > 1) && (this.cellY > 2) && (this.cellX < scene.mapCols - 1) && (this.cellY < scene.collisionGrid.length)) {
      if (scene.collisionGrid[(this.cellY - 2)][this.cellX] == 2) {
        return true;
      }
      return false;
    }

    return false;
  }

  /**
   * Scans one to three rows up, nearest first, for code 4 and records the first row found; the
   * test cellY > 2 keeps cellY - 3 in range.
   */
  public final boolean findUpwardTarget(MapScene scene)
  {
    if ((this.cellX > 1) && (this.cellY > 2) && (this.cellX < scene.mapCols - 1) && (this.cellY < scene.collisionGrid.length))
    {
      for (int i = 1; i < 4; i++) {
        if (scene.collisionGrid[(this.cellY - i)][this.cellX] == 4) {
          System.out.println(new StringBuffer().append("   i    >>>>>>>>>>>>>>>>>>>>>>>>> ").append(i).toString());
          this.targetRow = (this.cellY - i);
          return true;
        }
      }
      return false;
    }

    return false;
  }

  public final int getTargetRow()
  {
    return this.targetRow; }

  /**
   * Uses the hero's cell, not this fighter's. It returns true when the cell above holds neither 30
   * nor 3 and the hero has fallen. There is no bounds test, so the hero must not be on row 0.
   */
  public static boolean canMoveUp(MapScene scene) {
    if ((scene.collisionGrid[(GameState.hero.cellY - 1)][GameState.hero.cellX] != 30) && (scene.collisionGrid[(GameState.hero.cellY - 1)][GameState.hero.cellX] != 3) && (GameState.hero.fallen))
    {
      return true;
    }return false;
  }

  /**
   * Mirror of canMoveUp for the cell below while the hero is ducking; the hero must not be on the
   * last row.
   */
  public static boolean canMoveDown(MapScene scene) {
    if ((scene.collisionGrid[(GameState.hero.cellY + 1)][GameState.hero.cellX] != 30) && (scene.collisionGrid[(GameState.hero.cellY + 1)][GameState.hero.cellX] != 3) && (GameState.hero.ducking))
    {
      return true;
    }return false;
  }

  /**
   * Any grid code other than 2 counts as passable.
   */
  public static boolean isPassable(MapScene scene) {
    if (scene.collisionGrid[GameState.hero.cellY][GameState.hero.cellX] != 2) {
      return true;
    }
    return false;
  }
}
