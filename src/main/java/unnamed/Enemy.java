/*
 * Implements one enemy fighter. The constructor folds the config id into monsterId 0..13, and
 * loadSprite loads the sprite and derives attack, defense and hp from per-type tables, scaled by
 * the level that loadMapLevel finds for the current map. Each frame, tick picks the next
 * actionState from distance bands to the parent, animTick timing and random rolls, with separate
 * logic for types 0 to 4 (isBossType) and types 5 to 13. It then syncs the sprite animation
 * through getAnimIndex and, when an animation ends, chains to the next state or runs the death
 * handler. isBlockedBy is the movement step, and onCollide reacts to hits and can open a QTE
 * (state 8), which tick resolves through flags on GameState.hero and the map's gameView.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each instance is one enemy whose behaviour is keyed on monsterId in 0..13. Types 0 to 4 and
 * types 5 to 13 take separate branches in tick, onCollide, the stat formulas and the reward
 * formula, and the pairs 6/12, 7/13, 8/10 and 9/11 share animation numbers in getAnimIndex.
 */
public final class Enemy extends Fighter
{
	/**
	 * Supplies the raw id, the sprite resource label and the hint cutscene name played on death;
	 * loadSprite does nothing while it is null.
	 */
	private MenuItem config;
	/**
	 * Set when type 7 or 13 survives a lethal hit with 1 hp. It blocks a second revive, switches
	 * the walk and attack animations, and is cleared again in the death handler.
	 */
	private boolean hasRevived;
	/**
	 * Animation number last pushed to the sprite. tick compares it with getAnimIndex each frame,
	 * so the sprite is only reset when the state's animation actually changes.
	 */
	private int animIndex;
	/**
	 * Only type 5 sets this, on entering state 5. From then on it picks that type's alternate
	 * animation set and allows the state 21 grab.
	 */
	private boolean awakened;
	/**
	 * Frame countdown for the flee state 27. It starts at 20, drops once per tick in that state,
	 * and is reset to 20 as the enemy returns to state 0.
	 */
	private int fleeTimer;
	/**
	 * Cell row that draw uses for the shadow's vertical position, shifted left by 4, that is 16
	 * pixels per row.
	 */
	public int gridRow;
	private MapScene mapScene;
	/**
	 * Static, so every enemy draws the same image; each loadSprite call loads it again and
	 * replaces the shared reference.
	 */
	private static Image shadowImage;
	/**
	 * animTick counts 0..29 and wraps at this period. Most timed attack decisions require animTick
	 * above 25, so they can only fire on 4 of every 30 frames.
	 */
	private int animPeriod;
	private int animTick;
	/**
	 * False while a launched enemy is still rising, and true once it has peaked and is dropping
	 * toward a landing cell.
	 */
	private boolean falling;
	/**
	 * Pixels risen per frame during a launch, indexed by Hero.weaponIndex, so it needs an entry
	 * for every weapon index the hero can hold.
	 */
	private int[] riseSpeeds;
	/**
	 * Pixels pushed sideways so far in the current launch. The push stops once this reaches the
	 * absolute value of knockbackX, and the count is zeroed on landing.
	 */
	private int pushCount;
	/**
	 * Fill colours for the full-screen flash, indexed by frames[3] when frames[4] is 1, so
	 * frames[3] must stay within 0..4.
	 */
	private int[] flashColors;
	
	/**
	 * The id -1 goes to the Fighter constructor; the instance id used later for combo specs and
	 * for the missile comes from there.
	 */
	public Enemy(final Actor actor, final Directions directions, final MapScene map, final MenuItem config) {
		super(-1, actor, directions, map);
		this.hasRevived = false;
		this.awakened = false;
		this.fleeTimer = 20;
		this.animPeriod = 30;
		this.falling = false;
		this.riseSpeeds = new int[] { 8, 8 };
		this.flashColors = new int[] { 15527148, 16777215, 15527148, 13619151, 11184810 };
		this.config = config;
		this.mapScene = map;
		this.monsterId = config.id;
		// Config ids from 14 upward are folded back by 14, so id 19 gives type 5. The switches
		// only cover 0..13, so config ids are expected to be below 28.
		if (this.monsterId >= 14) {
			this.monsterId -= 14;
		}
		System.out.println("\u751f\u6210\u602a\u7269" + this.monsterId);
		// monsterId must be set before this call, because loadSprite reads it for the level lookup
		// and the stat tables. speed then reads the same enemySpeeds entry that loadSprite copies
		// into walkSpeeds[1].
		this.loadSprite();
		this.combos = WeaponSpec.createSpecs(this.id, this.monsterId, 0);
		this.speed = BattleTables.enemySpeeds[this.monsterId];
		// The death handler in tick only runs its reward and removal code when typeCode is 3.
		this.typeCode = 3;
	}
	
	public final int getIndex() {
		return this.monsterId;
	}
	
	/**
	 * Rebuilds the sprite and the combat stats. It can be called again on an existing enemy
	 * because it releases the previous sprite first. The stats depend on enemyLevel, which
	 * loadMapLevel fills in just before, so the two steps must stay in this order.
	 */
	public final void loadSprite() {
		if (this.config != null) {
			System.out.println("load enemy /" + this.config.label);
			if (this.sprite != null) {
				this.sprite.release();
				this.sprite = null;
			}
			Enemy.shadowImage = GameUtil.loadImage("/tt.png");
			this.sprite = new Sprite("/" + this.config.label);
			this.sprite.setAnimation(0, -1);
			this.updateBounds();
			this.loadMapLevel(this.mapScene);
			// walkSpeeds[1] holds the normal walking speed, which tick copies into walkSpeeds[0]
			// for walking and fleeing.
			this.walkSpeeds[1] = BattleTables.enemySpeeds[this.monsterId];
			this.living = true;
			switch (this.monsterId) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4: {
					// Types 0 to 4 scale multiplicatively. At level 3, attack and hp are three
					// times the table value and defense is twice the base; at level 1, defense is
					// 0.
					this.attack = Enemy.damageTable[this.monsterId] * this.enemyLevel;
					this.defense = Enemy.baseDefenseTable[this.monsterId] * (this.enemyLevel - 1);
					this.hp = Enemy.maxHpTable[this.monsterId] * this.enemyLevel;
					return;
				}
				case 5:
				case 6:
				case 7:
				case 8:
				case 9: {
					// Types 5 to 9 scale additively: at level 2 they gain 20 attack, 5 defense and
					// 400 hp over the table values.
					this.attack = Enemy.damageTable[this.monsterId] + this.enemyLevel * 10;
					this.defense = Enemy.baseDefenseTable[this.monsterId] + (this.enemyLevel - 1) * 5;
					this.hp = Enemy.maxHpTable[this.monsterId] + this.enemyLevel * 200;
					return;
				}
				case 10:
				case 11:
				case 12:
				case 13: {
					// Types 10 to 13 scale faster: at level 3 they add 45 attack, 20 defense and
					// 900 hp to the table values.
					this.attack = Enemy.damageTable[this.monsterId] + this.enemyLevel * 15;
					this.defense = Enemy.baseDefenseTable[this.monsterId] + (this.enemyLevel - 1) * 10;
					this.hp = Enemy.maxHpTable[this.monsterId] + this.enemyLevel * 300;
					break;
				}
			}
		}
	}
	
	/**
	 * Scans every map entry and compares the scene's mapName with the entry name plus ".map". The
	 * loop has no break, so the last matching entry wins. When no entry matches, enemyLevel keeps
	 * whatever value it held before.
	 */
	private void loadMapLevel(final MapScene map) {
		for (int i = 0; i < EnemyMapLoader.maps.length; ++i) {
			if (map.mapName.equals(EnemyMapLoader.maps[i].name + ".map")) {
				// Each type reads its own per-map level field, so the same type can appear at a
				// different strength on each map.
				switch (this.monsterId) {
					case 0: {
						this.enemyLevel = EnemyMapLoader.maps[i].level0;
						break;
					}
					case 1: {
						this.enemyLevel = EnemyMapLoader.maps[i].level1;
						break;
					}
					case 2: {
						this.enemyLevel = EnemyMapLoader.maps[i].level2;
						break;
					}
					case 3: {
						this.enemyLevel = EnemyMapLoader.maps[i].level3;
						break;
					}
					case 4: {
						this.enemyLevel = EnemyMapLoader.maps[i].level4;
						break;
					}
					case 5: {
						this.enemyLevel = EnemyMapLoader.maps[i].level5;
						break;
					}
					case 6: {
						this.enemyLevel = EnemyMapLoader.maps[i].level6;
						break;
					}
					case 7: {
						this.enemyLevel = EnemyMapLoader.maps[i].level7;
						break;
					}
					case 8: {
						this.enemyLevel = EnemyMapLoader.maps[i].level8;
						break;
					}
					case 9: {
						this.enemyLevel = EnemyMapLoader.maps[i].level9;
						break;
					}
					case 10: {
						this.enemyLevel = EnemyMapLoader.maps[i].level10;
						break;
					}
					case 11: {
						this.enemyLevel = EnemyMapLoader.maps[i].level11;
						break;
					}
					case 12: {
						this.enemyLevel = EnemyMapLoader.maps[i].level12;
						break;
					}
					case 13: {
						this.enemyLevel = EnemyMapLoader.maps[i].level13;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Called when an attacker's hit connects. It first updates the shared combo display and the
	 * basic reaction state. It then applies the move's screen effects, heavy-hit stagger, launch
	 * and knockback, and finally decides whether the hit opens a QTE by moving the enemy into
	 * state 8.
	 */
	@Override
	public final void onCollide(final Actor actor) {
		// Hits landed while the hero is frozen still show the combo display but do not raise the
		// count; comboTimer keeps the display up for 30 frames.
		if (!GameState.hero.frozen) {
			GameState.comboHits += 1;
		}
		GameState.comboShown = true;
		GameState.comboJustHit = true;
		GameState.comboTimer = 30;
		// Only types 5 to 13 react here; types 0 to 4 keep their state unless a heavy hit or a QTE
		// below changes it. While the hero is in state 30, only an enemy already stunned in state
		// 8 reacts, by moving to state 26, which tick handles like death.
		if (!this.isBossType()) {
			if (GameState.hero.state == 30) {
				if (this.actionState == 8) {
					this.setState(26);
				}
			}
			else if (this.hp <= 0) {
				// qteReady is cleared so that a dying enemy does not leave the QTE prompt offered.
				GameState.hero.qteReady = false;
				this.setState(9);
			}
			else {
				this.setState(6);
			}
		}
		if (actor.comboMove != null) {
			if (actor.comboMove.shakeDirection != 0) {
				GameFlow.startShake(2, actor.comboMove.shakeDirection);
			}
			if (actor.comboMove.pauseFrames != 0) {
				GameFlow.startPause(actor.comboMove.pauseFrames, 0);
			}
			if (actor.comboMove.speedLineFrames != 0) {
				GameFlow.showSpeedLines(actor.comboMove.speedLineFrames);
			}
			if (actor.comboMove.flashType == 1) {
				GameFlow.startFlash(1, 0, 16777215);
			}
			else if (actor.comboMove.flashType == 2) {
				GameFlow.startFlash(1, 16777215, 16711680);
			}
			// A heavy hit comes from one of three cases: frame 25 of hero state 51, which the grab
			// in isBlockedBy enters; animation 18 when randomRange(0, 10) returns 2 or less; or
			// state 52 on frame 3 with weapon 0 or frame 4 with other weapons.
			boolean heavyHit = false;
			if (GameState.hero.state == 51 && GameState.hero.sprite.frame == 25) {
				heavyHit = true;
			}
			else if (GameState.hero.animIndex == 18 && GameUtil.randomRange(0, 10) <= 2) {
				heavyHit = true;
			}
			else if (GameState.hero.state == 52) {
				if (Hero.weaponIndex == 0) {
					if (GameState.hero.sprite.frame == 3) {
						heavyHit = true;
					}
				}
				else if (GameState.hero.sprite.frame == 4) {
					heavyHit = true;
				}
			}
			// On a heavy hit, types 0 to 4 only flinch into state 6 and the rest stagger into
			// state 19. The animation is applied at once instead of waiting for the next tick's
			// comparison.
			if (heavyHit) {
				if (this.isBossType()) {
					this.setState(6);
				}
				else {
					this.setState(19);
				}
				this.applyStateAnimation();
			}
			// An enemy stunned in state 8 is neither launched nor knocked back. Only types 5 to 13
			// set launched, which switches isBlockedBy to its rise-and-fall movement; types 0 to 4
			// only record the height.
			if (actor.comboMove.launchHeight > 0 && this.actionState != 8) {
				this.launchHeight = actor.comboMove.launchHeight;
				if (!this.isBossType()) {
					this.launched = true;
				}
			}
			// wasMoved makes isBlockedBy and tick move the enemy by knockbackX instead of its
			// walking speed. Only attacker directions 2 and 3 assign knockbackX, so any other
			// direction leaves the previous value in place.
			if (actor.comboMove.knockback > 0 && this.actionState != 8) {
				this.wasMoved = true;
				switch (actor.direction) {
					case 2: {
						this.knockbackX = -actor.comboMove.knockback;
						break;
					}
					case 3: {
						this.knockbackX = -actor.comboMove.knockback;
						break;
					}
				}
			}
			if (actor.comboMove.superArmor) {
				GameState.hero.attacking = true;
			}
		}
		// The QTE check is skipped for enemies that are already dying in state 9 or 26.
		if (this.actionState != 9 && this.actionState != 26) {
			boolean startQte = false;
			switch (this.monsterId) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4: {
					System.out.println("   map.mm.lengQueQte ================== " + this.mapScene.gameView.qteCooldownActive);
					// For types 0 to 4, a QTE opens only while the map's cooldown flag is off and
					// hp lies strictly inside one of two bands of the table hp. With a table hp of
					// 1000, that means hp 601..699 or 201..299. The unscaled table value is used
					// here, not the level-scaled hp set in loadSprite.
					if (!this.mapScene.gameView.qteCooldownActive && this.actionState != 9) {
						if (this.hp > Enemy.maxHpTable[this.monsterId] * 60 / 100 && this.hp < Enemy.maxHpTable[this.monsterId] * 70 / 100) {
							startQte = true;
							GameState.hero.inQte = true;
							break;
						}
						if (this.hp > Enemy.maxHpTable[this.monsterId] * 20 / 100 && this.hp < Enemy.maxHpTable[this.monsterId] * 30 / 100) {
							startQte = true;
							GameState.hero.inQte = true;
							break;
						}
						break;
					}
					else {
						break;
					}
				}
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13: {
					// Types 5 to 13 open a QTE when not launched and when hp is above 0 but below
					// the table hp minus eight tenths of it. With a table hp of 1000 the limit is
					// 1000 - 800 = 200, so hp 1..199 qualifies.
					if (!this.launched && this.hp < Enemy.maxHpTable[this.monsterId] - (Enemy.maxHpTable[this.monsterId] << 3) / 10 && this.hp > 0) {
						startQte = true;
					}
					break;
				}
			}
			if (startQte) {
				this.setState(8);
			}
		}
	}
	
	/**
	 * Called each frame as the movement step. It advances this enemy's missile, resolves grenade
	 * damage and the hero's grab, then moves the enemy: launched enemies rise and fall, and others
	 * are pushed by knockback or walking speed. It returns false without moving for states 0, 1, 2
	 * and 27, and true otherwise.
	 */
	@Override
	public final boolean isBlockedBy(final MapScene map) {
		// The missile is spawned by the death handler and advanced here, so it keeps flying after
		// its enemy has died.
		if (this.missileActive) {
			if (this.missile != null) {
				if (this.missile.visible) {
					this.missile.updateFlight();
				}
			}
			else {
				this.missileActive = false;
				this.missile = null;
			}
		}
		// The grenade is resolved in two phases. First, its point is tested against this enemy's
		// hit boxes, and on contact hitFlag is zeroed and phase set to 1. In phase 1, a full box
		// overlap deals 3000 damage.
		if (map.gameView.grenade != null && map.gameView.grenade.visible) {
			if (Sprite.collide(this.sprite.currentFrame().getHitBoxes(), this.getLeft(), this.getBottom(), map.cameraX, map.cameraY, map.gameView.grenade.posX, map.gameView.grenade.posY, map.gameView.grenade.hitX, map.gameView.grenade.hitFlag)) {
				map.gameView.grenade.hitFlag = 0;
				map.gameView.grenade.phase = 1;
			}
			if (map.gameView.grenade.phase == 1) {
				if (Sprite.collide(map, this.sprite.currentFrame().getHitBoxes(), this.getLeft(), this.getBottom(), map.gameView.grenade.sprite.currentFrame().getHitBoxes(), map.gameView.grenade.getLeft(), map.gameView.grenade.getBottom(), map.gameView.grenade.hitFlag)) {
					// A surviving enemy of types 0 to 4 flinches unless stunned in state 8. Other
					// types are turned to face away from the hero's facing and staggered.
					// onCollide then runs the normal hit handling with the hero as the attacker.
					this.hp -= 3000;
					if (this.hp <= 0) {
						GameState.hero.qteReady = false;
						this.setState(9);
					}
					else {
						if (this.isBossType()) {
							if (this.actionState != 8) {
								this.setState(6);
							}
						}
						else {
							if (GameState.hero.direction == 3) {
								this.direction = 2;
							}
							else {
								this.direction = 3;
							}
							this.setState(19);
						}
						this.onCollide(GameState.hero);
					}
				}
			}
		}
		// With weapon 0, the hero's state 28 move grabs the enemy from frame 3 onward if the
		// hero's boxes touch the enemy or the parent's boxes overlap it. The hero is returned to
		// savedY, placed 40 pixels to one side according to its facing, and moved into state 51,
		// whose frame 25 counts as a heavy hit in onCollide.
		if (Hero.weaponIndex == 0 && GameState.hero.state == 28 && GameState.hero.sprite.frame > 2 && (Sprite.collide(this.sprite.currentFrame().getHitBoxes(), this.getLeft(), this.getBottom(), GameState.hero.sprite.currentFrame().getHitBoxes(), GameState.hero.getLeft(), GameState.hero.getBottom()) || Sprite.checkOverlap(this.parent.sprite.currentFrame().getHitBoxes(), GameState.hero.getLeft(), GameState.hero.getBottom(), 1, GameState.hero.direction, this.sprite.currentFrame().getHitBoxes(), this.getLeft(), this.getBottom(), 0, this.direction))) {
			System.out.println("     Frame ======================= " + GameState.hero.sprite.frame);
			this.setState(6);
			GameState.hero.setAnimSet(6);
			GameState.hero.top = GameState.hero.savedY;
			if (GameState.hero.direction == 3) {
				GameState.hero.left = this.left - 40;
			}
			else {
				GameState.hero.left = this.left + 40;
			}
			GameState.hero.setState(51);
			Hero.effectTick = 0;
		}
		// States 0, 1, 2 and 27 move through turnLeft and turnRight in tick, so nothing is moved
		// here for them.
		if (this.actionState < 3 || this.actionState == 27) {
			return false;
		}
		// The sprite offset comes from a table indexed by type, animation and frame, so it needs
		// an entry for every frame of every animation this enemy plays.
		this.setOffset(EnemyMotion.offsets[this.monsterId][this.sprite.animation][0][this.sprite.frame], EnemyMotion.offsets[this.monsterId][this.sprite.animation][1][this.sprite.frame]);
		if (this.launched) {
			// The tile is looked up at left plus lookAheadX, while moveHorizontally checks the
			// tile under the plain left edge.
			final int tileCol = (this.left + this.lookAheadX) / MapScene.tileSize;
			final int tileRow = this.getBottom() / MapScene.tileSize;
			// While the hero is in state 17 or animation 25 and the parent overlaps the enemy, the
			// enemy is also carried 3 pixels up and 2 sideways each frame.
			if (GameState.hero.state == 17 || GameState.hero.animIndex == 25) {
				if (Sprite.checkOverlap(this.parent.sprite.currentFrame().getHitBoxes(), this.parent.getLeft(), this.parent.getBottom(), 1, this.parent.direction, this.sprite.currentFrame().getHitBoxes(), this.getLeft(), this.getBottom(), 0, this.direction) && map.canJumpTo(tileCol, tileRow, this.direction) && map.isWalkable(tileCol, tileRow)) {
					this.top -= 3;
					if (this.direction == 3) {
						this.moveHorizontally(map, -2);
					}
					else {
						this.moveHorizontally(map, 2);
					}
				}
			}
			if (!this.falling) {
				// The sideways push moves 4 pixels a frame with weapon 0 and 6 otherwise, until
				// pushCount reaches the knockback size. A knockbackX of -20 with weapon 0 takes
				// five frames of 4 pixels.
				if (map.canJumpTo(tileCol, tileRow, this.direction) && this.pushCount < Math.abs(this.knockbackX)) {
					if (Hero.weaponIndex == 0) {
						if (this.direction == 3) {
							this.moveHorizontally(map, -4);
						}
						else {
							this.moveHorizontally(map, 4);
						}
						this.pushCount += 4;
					}
					else {
						if (this.direction == 3) {
							this.moveHorizontally(map, -6);
						}
						else {
							this.moveHorizontally(map, 6);
						}
						this.pushCount += 6;
					}
				}
				// Rising spends launchHeight by riseSpeeds each frame, so a height of 40 at speed
				// 8 peaks after five frames. On a tile that is not walkable, the rise stops and
				// falling begins once launchHeight is 35 or less.
				if (map.isWalkable(tileCol, tileRow)) {
					this.top -= this.riseSpeeds[Hero.weaponIndex];
					this.launchHeight -= this.riseSpeeds[Hero.weaponIndex];
				}
				else if (this.launchHeight <= 35) {
					this.launchHeight = 0;
					this.falling = true;
				}
				if (this.launchHeight <= 0) {
					this.launchHeight = 0;
					this.falling = true;
				}
			}
			else if (GameState.hero.state != 17 && this.actionState != 9 && this.actionState != 26 && GameState.hero.animIndex != 25) {
				int landingRow = -1;
				final int cellX = this.cellX;
				final int cellY = this.cellY;
				// A landing cell has collision code 1, 6, 10 or 5, checked first at the enemy's
				// cell and then one row below. Code 14 in either spot sends the enemy to state 9.
				// Reading cellY + 1 requires the enemy to be above the grid's last row.
				if (map.collisionGrid[cellY][cellX] == 1 || map.collisionGrid[cellY][cellX] == 6 || map.collisionGrid[cellY][cellX] == 10 || map.collisionGrid[cellY][cellX] == 5) {
					landingRow = cellY;
				}
				else if (map.collisionGrid[cellY][cellX] == 14 || map.collisionGrid[cellY + 1][cellX] == 14) {
					this.setState(9);
				}
				else if (map.collisionGrid[cellY + 1][cellX] == 1 || map.collisionGrid[cellY + 1][cellX] == 6 || map.collisionGrid[cellY + 1][cellX] == 10 || map.collisionGrid[cellY + 1][cellX] == 5) {
					landingRow = cellY + 1;
				}
				// Landing snaps top to 16 pixels per row minus 8, so row 10 gives 152. It then
				// clears all launch bookkeeping and plays the landing state 17.
				if (landingRow != -1) {
					this.top = (landingRow << 4) - 8;
					this.launched = false;
					this.falling = false;
					this.wasMoved = false;
					this.pushCount = 0;
					this.setState(17);
				}
				else if (Hero.weaponIndex == 1) {
					if (GameState.hero.state != 16) {
						this.top += 3 * this.fallStep;
						if (map.canJumpTo(tileCol, tileRow, this.direction)) {
							if (this.direction == 3) {
								this.moveHorizontally(map, -6);
							}
							else {
								this.moveHorizontally(map, 6);
							}
						}
					}
				}
				else {
					this.top += 3 * this.fallStep;
					if (map.canJumpTo(tileCol, tileRow, this.direction)) {
						if (this.direction == 3) {
							this.moveHorizontally(map, -6);
						}
						else {
							this.moveHorizontally(map, 6);
						}
					}
				}
			}
		}
		else if (this.direction == 3) {
			if (this.wasMoved) {
				this.pushLeft(map, this.knockbackX);
			}
			else {
				this.pushLeft(map, -this.walkSpeeds[0]);
			}
		}
		else if (this.wasMoved) {
			this.pushRight(map, this.knockbackX);
		}
		else {
			this.pushRight(map, -this.walkSpeeds[0]);
		}
		return true;
	}
	
	/**
	 * The step is applied only when canJumpTo allows leaving the tile under the enemy's left edge
	 * in its facing direction; otherwise the enemy stays where it is.
	 */
	private void moveHorizontally(final MapScene map, final int dx) {
		int step = 0;
		if (map.canJumpTo(this.left / MapScene.tileSize, this.getBottom() / MapScene.tileSize, this.direction)) {
			step += dx;
		}
		this.left += step;
		System.out.println("  p_x ==============   " + step + " ============= " + this.left);
	}
	
	/**
	 * Runs once per frame. It updates visibility, runs the AI state machine for the enemy's group,
	 * syncs the sprite animation and, for visible enemies only, performs the transition that
	 * follows a finished animation. Nothing happens while the HUD is hidden.
	 */
	@Override
	public final void tick(final MapScene map) {
		if (!GameState.showHud) {
			return;
		}
		final int cameraX = map.cameraX;
		final int cameraY = map.cameraY;
		if (this.living) {
			// Living enemies of types above 5 are always visible; the others are visible only
			// inside a margin around the camera. With cameraX 100 and a screen 240 wide, left must
			// lie in 60..365. top must lie between cameraY - 25 and cameraY + screenHeight + 70.
			if (this.monsterId > 5) {
				this.visible = true;
			}
			else if (this.left >= cameraX - 20 - 20 && this.left <= cameraX + GameState.screenWidth + 5 + 20 && this.top >= cameraY - 5 - 20 && this.top <= cameraY + GameState.screenHeight + 20 + 50) {
				this.visible = true;
			}
			else {
				this.visible = false;
			}
		}
		else {
			this.visible = false;
		}
		this.animTick = (this.animTick + 1) % this.animPeriod;
		// The AI pauses while the hero is in state 28, the grab move checked in isBlockedBy, and
		// while this enemy is in the hit states 6 or 20.
		if (GameState.hero.state != 28 && this.actionState != 20 && this.actionState != 6) {
			if (this.isBossType()) {
				switch (this.actionState) {
					// From idle, types 0 to 4 choose by distance bands from attackRanges: the
					// outer band between entries 0 and 1, then the inner band between entries 1
					// and 2, then the mode-4 range check, then a timed fallback. Timed attacks
					// need animTick above 25 and the parent exactly one cell row below, that is
					// parent.cellY == cellY + 1.
					case 0: {
						if (GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0)) {
							switch (this.monsterId) {
								case 0: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
										this.setState(5);
										break;
									}
									this.setState(1);
									break;
								}
								case 1: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
										this.setState(13);
										break;
									}
									this.setState(1);
									break;
								}
								case 2: {
									if (GameUtil.randomRange(0, 10) == 5) {
										this.setState(1);
										break;
									}
									this.setState(1);
									break;
								}
								case 3: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
										this.setState(BattleTables.farAttackStates[this.monsterId][GameUtil.randomRange(0, BattleTables.farAttackStates[this.monsterId].length - 1)]);
										break;
									}
									this.setState(1);
									break;
								}
								case 4: {
									this.setState(1);
									break;
								}
							}
							break;
						}
						// In the inner band, type 0 may start its state 10 grab when
						// randomRange(0, 20) returns 5 and the hero is neither in boss mode nor in
						// state 41. Type 1 starts its state 22 throw on the same roll. Otherwise a
						// random entry of stateChildren is chosen.
						if (GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][2], 0)) {
							switch (this.monsterId) {
								case 0: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
										if (GameUtil.randomRange(0, 20) == 5 && !GameState.hero.bossMode && GameState.hero.state != 41) {
											this.setState(10);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									else {
										this.setState(0);
										break;
									}
								}
								case 1: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
										if (GameUtil.randomRange(0, 20) == 5) {
											this.setState(22);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									else {
										this.setState(0);
										break;
									}
								}
								case 2:
								case 3:
								case 4: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									this.setState(0);
									break;
								}
							}
							break;
						}
						if (GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 4)) {
							switch (this.monsterId) {
								case 0:
								case 2:
								case 4: {
									this.setState(2);
									break;
								}
								case 1:
								case 3: {
									this.setState(1);
									break;
								}
							}
							break;
						}
						if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
							switch (this.monsterId) {
								case 0: {
									if (GameUtil.randomRange(0, 20) == 5 && !GameState.hero.bossMode && GameState.hero.state != 41) {
										this.setState(10);
										break;
									}
									this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
									break;
								}
								case 1: {
									if (GameUtil.randomRange(0, 20) == 5) {
										this.setState(22);
										break;
									}
									this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
									break;
								}
								case 2:
								case 3:
								case 4: {
									this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
									break;
								}
							}
							break;
						}
						if (this.actionState == 6) {
							break;
						}
						// With nothing in range, the enemy occasionally starts the timed flee of
						// state 27 and otherwise stays idle.
						if (GameUtil.randomRange(0, 20) == 5) {
							this.setState(27);
							break;
						}
						this.setState(0);
						break;
					}
					case 1: {
						// Walking copies the normal speed into walkSpeeds[0]. After a knockback
						// the enemy is pushed by knockbackX instead of turning; direction 3 walks
						// through turnRight and direction 2 through turnLeft.
						this.walkSpeeds[0] = this.walkSpeeds[1];
						if (this.direction == 3) {
							if (this.wasMoved) {
								this.pushLeft(this.mapScene, this.knockbackX);
							}
							else {
								this.turnRight(this.mapScene);
							}
						}
						else if (this.direction == 2) {
							if (this.wasMoved) {
								this.pushRight(this.mapScene, this.knockbackX);
							}
							else {
								this.turnLeft(this.mapScene);
							}
						}
						// In the outer band while walking, types 0, 1 and 3 add a roll of
						// randomRange(0, 10) below 5 to the timed attack condition.
						if (GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0)) {
							switch (this.monsterId) {
								case 0: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1 && GameUtil.randomRange(0, 10) < 5) {
										this.setState(5);
										break;
									}
									this.setState(1);
									break;
								}
								case 1: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1 && GameUtil.randomRange(0, 10) < 5) {
										this.setState(BattleTables.farAttackStates[this.monsterId][GameUtil.randomRange(0, BattleTables.farAttackStates[this.monsterId].length - 1)]);
										break;
									}
									this.setState(1);
									break;
								}
								case 2: {
									if (GameUtil.randomRange(0, 5) != 2) {
										this.setState(1);
										break;
									}
									this.setState(1);
									break;
								}
								case 3: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1 && GameUtil.randomRange(0, 10) < 5) {
										this.setState(BattleTables.farAttackStates[this.monsterId][GameUtil.randomRange(0, BattleTables.farAttackStates[this.monsterId].length - 1)]);
										break;
									}
									this.setState(1);
									break;
								}
								case 4: {
									GameUtil.randomRange(0, 5);
									this.setState(1);
									break;
								}
							}
							break;
						}
						if (GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][2], 0)) {
							switch (this.monsterId) {
								case 0: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
										if (GameUtil.randomRange(0, 20) == 5 && !GameState.hero.bossMode && GameState.hero.state != 41) {
											this.setState(10);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									else {
										this.setState(0);
										break;
									}
								}
								case 1: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
										if (GameUtil.randomRange(0, 20) == 5) {
											this.setState(22);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									else {
										this.setState(0);
										break;
									}
								}
								case 2:
								case 3:
								case 4: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1 && GameUtil.randomRange(0, 10) < 5) {
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									if (GameUtil.randomRange(0, 20) == 5) {
										this.setState(27);
										break;
									}
									this.setState(0);
									break;
								}
							}
							break;
						}
						// The mode-4 branch has no case for type 1, so type 1 keeps walking there.
						if (GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 4)) {
							switch (this.monsterId) {
								case 0:
								case 2:
								case 4: {
									this.setState(2);
									break;
								}
								case 3: {
									this.setState(1);
									break;
								}
							}
							break;
						}
						if (this.animTick > 25 && this.parent.cellY == this.cellY + 1) {
							switch (this.monsterId) {
								case 0: {
									if (GameUtil.randomRange(0, 20) == 5 && !GameState.hero.bossMode && GameState.hero.state != 41) {
										this.setState(10);
										break;
									}
									this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
									break;
								}
								case 1: {
									if (this.animTick > 25) {
										if (GameUtil.randomRange(0, 20) == 5) {
											this.setState(22);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									else {
										if (GameUtil.randomRange(0, 20) == 5) {
											this.setState(27);
											break;
										}
										this.setState(0);
										break;
									}
								}
								case 2:
								case 3:
								case 4: {
									if (this.animTick > 25 && this.parent.cellY == this.cellY + 1 && GameUtil.randomRange(0, 10) < 5) {
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									if (GameUtil.randomRange(0, 20) == 5) {
										this.setState(27);
										break;
									}
									this.setState(0);
									break;
								}
							}
							break;
						}
						if (this.actionState == 6) {
							break;
						}
						if (GameUtil.randomRange(0, 20) == 5) {
							this.setState(27);
							break;
						}
						this.setState(0);
						break;
					}
					case 2: {
						// Type 4 moves at a fixed speed of 5 in state 2. In the inner band, type 0
						// goes to state 3 and types 2 and 4 to a random child state; types 1 and 3
						// stay in state 2.
						if (this.monsterId == 4) {
							this.walkSpeeds[0] = 5;
						}
						else {
							this.walkSpeeds[0] = this.walkSpeeds[1];
						}
						if (this.direction == 3) {
							this.turnRight(this.mapScene);
						}
						else if (this.direction == 2) {
							this.turnLeft(this.mapScene);
						}
						if (GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][2], 0)) {
							switch (this.monsterId) {
								case 0: {
									this.setState(3);
									break;
								}
								case 2: {
									this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
									break;
								}
								case 4: {
									this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
									break;
								}
							}
							break;
						}
						break;
					}
					case 3: {
						// Attack states stop or set the enemy's own speed, make this enemy the
						// hero's parent so the hero's reactions refer to it, and let fightTurn
						// carry out the move.
						this.walkSpeeds[0] = 0;
						GameState.hero.setParent(this);
						this.fightTurn(this.mapScene);
						break;
					}
					case 4: {
						switch (this.monsterId) {
							case 1: {
								this.walkSpeeds[0] = 20;
								break;
							}
							default: {
								this.walkSpeeds[0] = 0;
								break;
							}
						}
						GameState.hero.setParent(this);
						this.fightTurn(this.mapScene);
						break;
					}
					case 5: {
						switch (this.monsterId) {
							case 0: {
								this.walkSpeeds[0] = 0;
								break;
							}
							case 1: {
								this.walkSpeeds[0] = 6;
								break;
							}
							case 3: {
								this.walkSpeeds[0] = 0;
								break;
							}
						}
						GameState.hero.setParent(this);
						this.fightTurn(this.mapScene);
						break;
					}
					case 6: {
						this.walkSpeeds[0] = 0;
						break;
					}
					case 8: {
						// stunTimer counts the frames spent waiting for the QTE. When the hero
						// reports qteDone, the map's cooldown flag is set, which blocks further
						// QTEs for types 0 to 4 in onCollide. Type 0 then plays state 29 and the
						// other types return to idle.
						this.walkSpeeds[0] = 0;
						++this.stunTimer;
						if (GameState.hero.qteDone) {
							this.mapScene.gameView.qteCooldownActive = true;
							GameState.hero.qteReady = false;
							GameState.hero.qteDone = false;
							switch (this.monsterId) {
								case 0: {
									this.setState(29);
									break;
								}
								default: {
									this.setState(0);
									break;
								}
							}
							break;
						}
						// The prompt is offered only while the enemy is visible, the hero is not
						// flagged attackPressedOften, and the two sprites lie within this type's
						// qteRangeTable distance.
						if (this.visible && !Hero.attackPressedOften && !GameState.hero.qteDone && Sprite.collides(this.sprite.currentFrame().getHitBoxes(), this.getLeft(), GameState.hero.sprite.currentFrame().getHitBoxes(), GameState.hero.getLeft(), Enemy.qteRangeTable[this.monsterId], GameState.hero.direction)) {
							GameState.hero.qteReady = true;
						}
						else {
							GameState.hero.qteReady = false;
						}
						// After 100 frames without a finished QTE, the stun ends with the same
						// cooldown and flag reset.
						if (this.stunTimer >= 100) {
							this.stunTimer = 0;
							this.setState(0);
							GameState.hero.qteReady = false;
							this.mapScene.gameView.qteCooldownActive = true;
							GameState.hero.qteDone = false;
							break;
						}
						break;
					}
					case 9: {
						this.walkSpeeds[0] = 0;
						// The dying state clears the hero's inQte flag, which onCollide sets when
						// it opens a QTE for types 0 to 4.
						GameState.hero.inQte = false;
						break;
					}
					case 10: {
						// Type 0's state 10 grab freezes the hero in state 12, turns the hero to
						// face the same way as the enemy, and moves the enemy onto the hero's x.
						// Type 3 instead charges at speed 20.
						switch (this.monsterId) {
							case 0: {
								GameState.hero.setState(12);
								GameState.hero.frozen = true;
								GameState.hero.attacking = true;
								if (this.direction == 3) {
									GameState.hero.direction = 3;
								}
								else {
									GameState.hero.direction = 2;
								}
								this.left = GameState.hero.left;
								break;
							}
							case 3: {
								this.walkSpeeds[0] = 20;
								break;
							}
						}
						this.fightTurn(this.mapScene);
						break;
					}
					case 11: {
						this.walkSpeeds[0] = 1;
						GameState.hero.setParent(this);
						this.fightTurn(this.mapScene);
						break;
					}
					case 12: {
						this.walkSpeeds[0] = 0;
						switch (this.monsterId) {
							case 0: {
								// Type 0 holds state 12 while the hero stays frozen and is not in
								// state 41, then returns to idle.
								if (GameState.hero.frozen && GameState.hero.state != 41) {
									break;
								}
								this.setState(0);
								break;
							}
						}
						this.fightTurn(this.mapScene);
						break;
					}
					case 13: {
						this.walkSpeeds[0] = 0;
						break;
					}
					case 15: {
						this.walkSpeeds[0] = 0;
						break;
					}
					case 18: {
						this.walkSpeeds[0] = 0;
						GameState.hero.setParent(this);
						this.fightTurn(this.mapScene);
						break;
					}
					case 22: {
						// Type 1's state 22 throw freezes the hero in state 10, facing the enemy.
						// State 23, entered when the state 22 animation ends, waits for the hero
						// to be released.
						this.walkSpeeds[0] = 0;
						GameState.hero.setState(10);
						GameState.hero.frozen = true;
						GameState.hero.attacking = true;
						if (this.direction == 3) {
							GameState.hero.direction = 2;
						}
						else {
							GameState.hero.direction = 3;
						}
						this.fightTurn(this.mapScene);
						break;
					}
					case 23: {
						this.walkSpeeds[0] = 0;
						if (!GameState.hero.frozen) {
							this.setState(0);
						}
						this.fightTurn(this.mapScene);
						break;
					}
					case 24: {
						// gold serves as a frame counter here. After 40 frames, hp drops by 40,
						// the counter resets, and both the enemy and the hero return to state 0.
						++this.gold;
						if (this.gold == 40) {
							this.hp -= this.gold;
							this.gold = 0;
							this.setState(0);
							GameState.hero.setState(0);
							GameState.hero.attacking = false;
							break;
						}
						break;
					}
					case 27: {
						this.walkSpeeds[0] = this.walkSpeeds[1];
						// Flee moves away from the parent: when the parent is further left the
						// enemy goes through turnRight, otherwise turnLeft, for fleeTimer frames.
						if (this.parent.left < this.left) {
							this.turnRight(this.mapScene);
						}
						else {
							this.turnLeft(this.mapScene);
						}
						this.fleeTimer--;
						if (this.fleeTimer <= 0) {
							this.fleeTimer = 20;
							this.setState(0);
							break;
						}
						break;
					}
				}
			}
			else {
				// Types 5 to 13 only consider attacking while the parent is exactly one cell row
				// below, and they stand still while idle.
				switch (this.actionState) {
					case 0: {
						this.walkSpeeds[0] = 0;
						if (this.parent.cellY == this.cellY + 1 && GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0)) {
							switch (this.monsterId) {
								case 5: {
									// Before awakening, type 5 enters state 5, which awakens it,
									// only when randomRange(0, 30) returns 3 inside the timed
									// window; inBattle is set alongside.
									if (!this.awakened) {
										if (this.animTick > 25 && GameUtil.randomRange(0, 30) == 3) {
											this.setState(5);
											this.inBattle = true;
											break;
										}
										this.setState(1);
										break;
									}
									else {
										this.setState(1);
										break;
									}
								}
								case 6:
								case 12: {
									if (this.animTick > 25 && GameUtil.randomRange(0, 3) == 3) {
										this.setState(BattleTables.farAttackStates[this.monsterId][GameUtil.randomRange(0, BattleTables.farAttackStates[this.monsterId].length - 1)]);
										// inBattle is set when a random roll equals this type's
										// costTable entry, and it is cleared again when the state
										// 4 or 5 animation ends.
										if (GameUtil.randomRange(0, 10) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
									else {
										this.setState(1);
										break;
									}
								}
								case 7:
								case 13: {
									this.setState(1);
									break;
								}
								case 8:
								case 9:
								case 10:
								case 11: {
									if (this.animTick > 25 && GameUtil.randomRange(0, 3) == 3) {
										this.setState(BattleTables.farAttackStates[this.monsterId][GameUtil.randomRange(0, BattleTables.farAttackStates[this.monsterId].length - 1)]);
										break;
									}
									this.setState(1);
									break;
								}
							}
							break;
						}
						if (this.parent.cellY == this.cellY + 1 && GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][2], 0)) {
							switch (this.monsterId) {
								case 5: {
									if (this.animTick > 25) {
										// Type 5's state 21 grab additionally requires awakened, a
										// hero that is not frozen, not in boss mode and not in
										// state 41, and GameState.isPlaying false.
										if (GameUtil.randomRange(0, 30) == 5 && !GameState.isPlaying && !GameState.hero.frozen && !GameState.hero.bossMode && GameState.hero.state != 41 && this.awakened) {
											this.setState(21);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										if (GameUtil.randomRange(0, 10) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
									else {
										switch (this.monsterId) {
											case 5: {
												this.setState(0);
												break;
											}
											default: {
												this.setState(0);
												break;
											}
										}
										break;
									}
								}
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								case 12:
								case 13: {
									if (this.animTick <= 25) {
										this.setState(0);
										break;
									}
									this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
									break;
								}
							}
							break;
						}
						else if (this.parent.cellY == this.cellY + 1 && GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 4)) {
							switch (this.monsterId) {
								case 5:
								case 6:
								case 7:
								case 9:
								case 11:
								case 12:
								case 13: {
									this.setState(1);
									break;
								}
							}
							break;
						}
						else if (this.parent.cellY == this.cellY + 1 && GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 5)) {
							this.setState(27);
							break;
						}
						else {
							// Without the row match or the timed window, the enemy stays idle or
							// occasionally flees, unless it is already in a hit state.
							if (this.parent.cellY != this.cellY + 1 || this.animTick <= 25) {
								if (this.actionState == 6 || this.actionState == 20) {
									break;
								}
								if (GameUtil.randomRange(0, 20) == 5) {
									this.setState(27);
									break;
								}
								this.setState(0);
								break;
							}
							else {
								switch (this.monsterId) {
									case 5: {
										if (GameUtil.randomRange(0, 30) == 5 && !GameState.isPlaying && !GameState.hero.frozen && !GameState.hero.bossMode && GameState.hero.state != 41 && this.awakened) {
											this.setState(21);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										if (GameUtil.randomRange(0, 10) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
									default: {
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										if (GameUtil.randomRange(0, 10) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
								}
								break;
							}
						}
					}
					case 1: {
						// Types 5 to 13 walk by turning only, without the knockback push that
						// types 0 to 4 apply in the same state.
						this.walkSpeeds[0] = this.walkSpeeds[1];
						if (this.direction == 3) {
							this.turnRight(this.mapScene);
						}
						else if (this.direction == 2) {
							this.turnLeft(this.mapScene);
						}
						if (this.parent.cellY == this.cellY + 1 && GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0)) {
							switch (this.monsterId) {
								case 5: {
									if (!this.awakened) {
										if (this.animTick > 25 && GameUtil.randomRange(0, 30) == 3) {
											this.setState(5);
											this.inBattle = true;
											break;
										}
										this.setState(1);
										break;
									}
									else {
										this.setState(1);
										break;
									}
								}
								case 6:
								case 12: {
									if (this.animTick > 25 && GameUtil.randomRange(0, 3) == 3) {
										this.setState(BattleTables.farAttackStates[this.monsterId][GameUtil.randomRange(0, BattleTables.farAttackStates[this.monsterId].length - 1)]);
										if (GameUtil.randomRange(0, 10) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
									else {
										this.setState(1);
										break;
									}
								}
								case 7:
								case 13: {
									this.setState(1);
									break;
								}
								case 8:
								case 9:
								case 10:
								case 11: {
									if (this.animTick > 25 && GameUtil.randomRange(0, 3) == 3) {
										this.setState(BattleTables.farAttackStates[this.monsterId][GameUtil.randomRange(0, BattleTables.farAttackStates[this.monsterId].length - 1)]);
										break;
									}
									this.setState(1);
									break;
								}
							}
							break;
						}
						if (this.parent.cellY == this.cellY + 1 && GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][1], 0) && !GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][2], 0)) {
							switch (this.monsterId) {
								case 5: {
									if (this.animTick > 25) {
										if (GameUtil.randomRange(0, 30) == 5 && !GameState.isPlaying && !GameState.hero.frozen && !GameState.hero.bossMode && GameState.hero.state != 41 && this.awakened) {
											this.setState(21);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										if (GameUtil.randomRange(0, 10) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
									else {
										this.setState(0);
										break;
									}
								}
								case 6:
								case 12: {
									if (this.animTick > 25) {
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										if (GameUtil.randomRange(0, 10) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
									else {
										this.setState(0);
										break;
									}
								}
								case 7:
								case 13: {
									if (this.animTick > 25 && GameUtil.randomRange(0, 3) == 3) {
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										break;
									}
									this.setState(0);
									break;
								}
								case 8:
								case 9:
								case 10:
								case 11: {
									if (this.animTick > 25 && GameUtil.randomRange(0, 3) == 3) {
										this.setState(BattleTables.farAttackStates[this.monsterId][GameUtil.randomRange(0, BattleTables.farAttackStates[this.monsterId].length - 1)]);
										break;
									}
									this.setState(0);
									break;
								}
							}
							break;
						}
						else if (this.parent.cellY == this.cellY + 1 && GameUtil.checkRange(this.parent.left, this.parent.top, this.left, this.top, BattleTables.attackRanges[this.monsterId][0], 5)) {
							this.setState(27);
							break;
						}
						else {
							if (this.parent.cellY != this.cellY + 1 || this.animTick <= 25) {
								switch (this.monsterId) {
									case 5: {
										if (GameUtil.randomRange(0, 20) == 5) {
											this.setState(27);
											break;
										}
										this.setState(0);
										break;
									}
									default: {
										if (GameUtil.randomRange(0, 20) == 5) {
											this.setState(27);
											break;
										}
										this.setState(0);
										break;
									}
								}
								break;
							}
							else {
								switch (this.monsterId) {
									case 5: {
										if (GameUtil.randomRange(0, 30) == 5 && !GameState.isPlaying && !GameState.hero.frozen && !GameState.hero.bossMode && GameState.hero.state != 41 && this.awakened) {
											this.setState(21);
											break;
										}
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										if (GameUtil.randomRange(0, 10) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
									default: {
										this.setState(BattleTables.stateChildren[this.monsterId][GameUtil.randomRange(0, BattleTables.stateChildren[this.monsterId].length - 1)]);
										if (GameUtil.randomRange(0, 20) == Enemy.costTable[this.monsterId]) {
											this.inBattle = true;
											break;
										}
										break;
									}
								}
								break;
							}
						}
					}
					case 4: {
						this.walkSpeeds[0] = 0;
						GameState.hero.setParent(this);
						this.fightTurn(this.mapScene);
						break;
					}
					case 5: {
						switch (this.monsterId) {
							case 5: {
								// Awakening writes 32 and 8 into the static attackRanges row for
								// type 5. Every type 5 enemy uses the new inner band from then on,
								// not only this one. The case then falls through to stop movement.
								this.awakened = true;
								BattleTables.attackRanges[this.monsterId][1] = 32;
								BattleTables.attackRanges[this.monsterId][2] = 8;
								// falls through
							}
							case 9:
							case 11: {
								this.walkSpeeds[0] = 0;
								break;
							}
							case 6:
							case 12: {
								this.walkSpeeds[0] = 5;
								break;
							}
							case 8:
							case 10: {
								this.walkSpeeds[0] = 0;
								break;
							}
						}
						GameState.hero.setParent(this);
						this.fightTurn(this.mapScene);
						break;
					}
					case 6:
					case 20: {
						this.walkSpeeds[0] = 0;
						break;
					}
					case 8: {
						this.walkSpeeds[0] = 0;
						++this.stunTimer;
						// This is the same QTE prompt as for types 0 to 4, but without the qteDone
						// check or the map cooldown; the stun simply times out after 100 frames.
						if (this.visible && !Hero.attackPressedOften && Sprite.collides(this.sprite.currentFrame().getHitBoxes(), this.getLeft(), GameState.hero.sprite.currentFrame().getHitBoxes(), GameState.hero.getLeft(), Enemy.qteRangeTable[this.monsterId], GameState.hero.direction)) {
							GameState.hero.qteReady = true;
							System.out.println("   xiaoguai 88888888888888888888888888888888888 ");
						}
						else {
							GameState.hero.qteReady = false;
						}
						if (this.stunTimer >= 100) {
							this.stunTimer = 0;
							this.setState(0);
							GameState.hero.qteReady = false;
							break;
						}
						break;
					}
					case 9: {
						this.walkSpeeds[0] = 0;
						// Dying enemies keep hp at 0, even those that entered state 9 with hp left
						// by falling onto a code-14 cell.
						this.hp = 0;
						break;
					}
					case 12: {
						this.walkSpeeds[0] = 0;
						// Type 5 holds the hero at its own x and facing it until the hero is
						// released, then returns to idle. The state 21 setup leads here when its
						// animation ends.
						GameState.hero.left = this.left;
						GameState.hero.setParent(this);
						if (this.direction == 3) {
							GameState.hero.direction = 2;
						}
						else {
							GameState.hero.direction = 3;
						}
						if (!GameState.hero.frozen) {
							this.setState(0);
						}
						this.fightTurn(this.mapScene);
						break;
					}
					case 16: {
						this.walkSpeeds[0] = 0;
						break;
					}
					case 17:
					case 19: {
						this.walkSpeeds[0] = 0;
						break;
					}
					case 21: {
						this.walkSpeeds[0] = 0;
						GameState.hero.setState(12);
						GameState.hero.frozen = true;
						GameState.hero.attacking = true;
						GameState.hero.left = this.left;
						GameState.hero.setParent(this);
						if (this.direction == 3) {
							GameState.hero.direction = 2;
							break;
						}
						GameState.hero.direction = 3;
						break;
					}
					case 27: {
						this.walkSpeeds[0] = this.walkSpeeds[1];
						if (this.parent.left < this.left) {
							this.turnRight(this.mapScene);
						}
						else {
							this.turnLeft(this.mapScene);
						}
						this.fleeTimer--;
						if (this.fleeTimer <= 0) {
							this.fleeTimer = 20;
							this.setState(0);
							break;
						}
						break;
					}
				}
			}
		}
		// The animation is restarted only when the state maps to a different animation number, so
		// staying in a state keeps the current frame running.
		if (this.animIndex != this.getAnimIndex()) {
			this.applyStateAnimation();
		}
		switch (this.actionState) {
			case 0:
			case 1:
			case 2:
			case 12:
			case 23:
			case 24:
			case 27: {
				this.sprite.setAnimation(this.animIndex, -1);
				break;
			}
			default: {
				this.sprite.setAnimation(this.animIndex, 1);
				break;
			}
		}
		// Off-screen enemies stop here, so transitions at the end of an animation, including the
		// death handler, only run while the enemy is visible.
		if (!this.visible) {
			return;
		}
		if (this.sprite.isAnimationDone()) {
			switch (this.actionState) {
				case 0: {
					switch (this.monsterId) {
						case 1: {
							this.setState(0);
							break;
						}
					}
					break;
				}
				// When the walk animation ends, types 2 and 5 restart state 1. The case then
				// continues into the case 10 code, where type 0 enters state 12 and type 3 returns
				// to idle.
				case 1: {
					switch (this.monsterId) {
						case 2:
						case 5: {
							this.setState(1);
							break;
						}
					}
					// continues into the case 10 handling
				}
				case 10: {
					switch (this.monsterId) {
						case 0: {
							this.setState(12);
							break;
						}
						case 3: {
							this.setState(0);
							break;
						}
					}
					break;
				}
				case 3: {
					switch (this.monsterId) {
						case 0:
						case 2:
						case 3:
						case 4: {
							this.setState(0);
							break;
						}
					}
					break;
				}
				case 4: {
					switch (this.monsterId) {
						case 0:
						case 1:
						case 3:
						case 4: {
							this.setState(0);
							break;
						}
						case 2: {
							this.setState(0);
							// When type 2's state 4 animation ends, it summons a type 5 enemy at
							// its own cell.
							GameFlow.spawnEnemy(this.mapScene.gameView, 5, this.cellX, this.cellY);
							break;
						}
						case 5: {
							if (this.awakened) {
								this.sprite.setAnimation(1);
							}
							else {
								this.sprite.setAnimation(0);
							}
							this.setState(0);
							break;
						}
						case 6:
						case 7:
						case 8:
						case 10:
						case 12:
						case 13: {
							this.inBattle = false;
							this.sprite.setAnimation(0);
							this.setState(0);
							break;
						}
					}
					// Resetting animTick means the next timed attack waits at least 26 frames.
					this.animTick = 0;
					break;
				}
				case 5: {
					switch (this.monsterId) {
						case 0:
						case 1:
						case 3: {
							this.setState(0);
							break;
						}
						case 5:
						case 6:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12: {
							this.inBattle = false;
							this.setState(0);
							break;
						}
					}
					this.animTick = 0;
					break;
				}
				case 6:
				case 20: {
					System.out.println("    enemy_blood =================================== " + this.hp);
					// After a hit animation, an enemy at or below 0 hp dies unless it is type 7 or
					// 13 with its revive unused. A launched enemy stays in state 6 until it lands,
					// and types 0 to 4 draw a new attackInterval from randomRange(10, 15).
					if (this.hp <= 0) {
						// types 7 and 13 get back up once before dying
						if ((this.monsterId == 13 || this.monsterId == 7) && !this.hasRevived) {
							this.hasRevived = true;
							this.hp = 1;
							this.setState(16);
							this.applyStateAnimation();
							break;
						}
						this.setState(9);
						GameState.hero.qteReady = false;
						break;
					}
					if (this.launched) {
						this.setState(6);
						break;
					}
					switch (this.monsterId) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4: {
							this.attackInterval = GameUtil.randomRange(10, 15);
							System.out.println("  boss  \u83b7\u53d6  \u6328\u6253 \u53d7\u4f24*************************" + this.attackInterval);
							this.setState(0);
							break;
						}
						default: {
							this.setState(0);
							break;
						}
					}
					break;
				}
				case 9:
				case 26: {
					// The death handler runs once, because the enemy becomes invisible and not
					// living, so later ticks return before this switch. It resets the flash index,
					// shows the score, shakes the screen, plays the config's hint cutscene unless
					// it is "0", and fires a homing missile unless auto-play is on.
					Hero.effectPending = false;
					if (this.typeCode == 3) {
						if (this.monsterId == 7 || this.monsterId == 13) {
							this.hasRevived = false;
						}
						this.frames[3] = 0;
						this.visible = false;
						this.living = false;
						Game.instance.mapScreen.showScore = true;
						GameFlow.startShake(2, 2);
						if (!this.config.hint.equals("0")) {
							Cutscene.play(Cutscene.load("/" + this.config.hint, this, false));
						}
						if (!GameState.isAutoPlay) {
							this.missileActive = true;
							this.missile = new HomingMissile(this.id, this.parent, this.scene, this.mapScene);
							this.missile.spawn(this.left, this.top, 6, 0);
						}
						switch (this.monsterId) {
							case 0: {
								// The first kill of type 0, and likewise of type 1, is tracked by
								// a GameState flag. It replaces the hero's sprite, sets weapon 0's
								// level, rebuilds the combos and reapplies the bonus tables for
								// that level. The old sprite is released before the new one is
								// made.
								if (GameState.dao1Obtained) {
									break;
								}
								if (GameState.hero.sprite != null) {
									GameState.hero.sprite.release();
									GameState.hero.sprite = null;
								}
								GameState.hero.daoLevel = 1;
								GameState.hero.levels[0] = 1;
								GameState.hero.sprite = new Sprite(this.sprite, "/HERO_DAO1");
								GameState.hero.setState(0);
								Hero.weaponIndex = 0;
								GameState.hero.bossMode = false;
								GameState.hero.combos = WeaponSpec.createSpecs(0, 0, Hero.weaponIndex);
								GameFlow.addMessage("\u83b7\u5f97\u745e\u58eb\u519b\u5200", true);
								GameState.dao1Obtained = true;
								GameState.hero.specialBonusA = 0;
								GameState.hero.critBonusA = 0;
								GameState.hero.attackBonusA = 0;
								GameState.hero.adjustAttackBonus(GameState.hero.attackBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 0);
								GameState.hero.adjustSpecialBonus(GameState.hero.specialBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 0);
								GameState.hero.adjustCritBonus(GameState.hero.critBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 0);
								break;
							}
							case 1: {
								if (GameState.dao2Obtained) {
									break;
								}
								if (GameState.hero.sprite != null) {
									GameState.hero.sprite.release();
									GameState.hero.sprite = null;
								}
								GameState.hero.daoLevel = 2;
								GameState.hero.levels[0] = 2;
								GameState.hero.sprite = new Sprite(this.sprite, "/HERO_DAO2");
								GameState.hero.setState(0);
								Hero.weaponIndex = 0;
								GameState.hero.bossMode = false;
								GameState.hero.combos = WeaponSpec.createSpecs(0, 0, Hero.weaponIndex);
								GameFlow.addMessage("\u83b7\u5f97\u6495\u88c2\u8005", true);
								GameState.dao2Obtained = true;
								GameState.hero.specialBonusA = 0;
								GameState.hero.critBonusA = 0;
								GameState.hero.attackBonusA = 0;
								GameState.hero.adjustAttackBonus(GameState.hero.attackBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 0);
								GameState.hero.adjustSpecialBonus(GameState.hero.specialBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 0);
								GameState.hero.adjustCritBonus(GameState.hero.critBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 0);
								break;
							}
						}
						if (!GameState.isAutoPlay) {
							// The reward is killRewardTable + (level - 1) × 5, or × 10 for types
							// 10 to 13, plus the menu's special value for the current weapon. A
							// table value of 50 at level 3 with special 0 gives 60, or 70 for type
							// 12. The bonus is paid only outside auto-play, while the score is
							// always added.
							if (this.monsterId != 11 && this.monsterId != 10 && this.monsterId != 13 && this.monsterId != 12) {
								Hero.addBonus(Enemy.killRewardTable[this.monsterId] + (this.enemyLevel - 1) * 5 + Game.instance.gameMenu.getSpecial(Hero.weaponIndex));
							}
							else {
								Hero.addBonus(Enemy.killRewardTable[this.monsterId] + (this.enemyLevel - 1) * 10 + Game.instance.gameMenu.getSpecial(Hero.weaponIndex));
							}
						}
						if (this.monsterId != 11 && this.monsterId != 10 && this.monsterId != 13 && this.monsterId != 12) {
							Hero.addCurrentScore(Enemy.killRewardTable[this.monsterId] + (this.enemyLevel - 1) * 5 + Game.instance.gameMenu.getSpecial(Hero.weaponIndex));
						}
						else {
							Hero.addCurrentScore(Enemy.killRewardTable[this.monsterId] + (this.enemyLevel - 1) * 10 + Game.instance.gameMenu.getSpecial(Hero.weaponIndex));
						}
					}
					// enemyCount drops on every pass through here, and the map-specific cutscenes
					// start when it reaches 0. The rooftop one is guarded by a flag so that it
					// plays only once.
					--GameState.enemyCount;
					if (!GameState.rooftopScriptPlayed) {
						System.out.println("    Global.enemyNum =============================   " + GameState.enemyCount);
						if (GameState.enemyCount == 0 && this.mapScene.mapName.equals("chengshiwuding3.map")) {
							Cutscene.play(Cutscene.load("/chengshiwuding3_1", this, false));
							GameState.rooftopScriptPlayed = true;
						}
					}
					if (this.mapScene.mapName.equals("pingmingquboss.map")) {
						if (GameState.enemyCount == 0) {
							Cutscene.play(Cutscene.load("/pingmingquboss1", this, false));
						}
						break;
					}
					if (this.mapScene.mapName.equals("jidiboss.map") && GameState.enemyCount == 0) {
						Cutscene.play(Cutscene.load("/jidiboss1", this, false));
					}
					break;
				}
				case 11: {
					break;
				}
				case 12: {
					break;
				}
				// Type 1's state 13 chains into state 18 when its animation ends, and state 18
				// then returns to idle.
				case 13: {
					switch (this.monsterId) {
						case 1: {
							this.setState(18);
							break;
						}
					}
					break;
				}
				case 16: {
					this.setState(1);
					break;
				}
				// After the landing animation, the idle animation of the awakened or normal set is
				// restored before returning to idle.
				case 17: {
					if (this.awakened) {
						this.sprite.setAnimation(1);
					}
					else {
						this.sprite.setAnimation(0);
					}
					this.setState(0);
					break;
				}
				case 18: {
					switch (this.monsterId) {
						case 1: {
							this.setState(0);
							break;
						}
					}
					break;
				}
				case 19: {
					this.setState(0);
					break;
				}
				case 21: {
					this.setState(12);
					break;
				}
				case 22: {
					this.setState(23);
					break;
				}
				case 23: {
					break;
				}
				case 29: {
					this.setState(0);
					break;
				}
			}
		}
	}
	
	/**
	 * Looks up the animation for the current state and type, stores it in animIndex and sets it on
	 * the sprite. onCollide calls it directly so that a heavy hit shows at once, and the revive
	 * path in tick does the same.
	 */
	public final void applyStateAnimation() {
		this.animIndex = this.getAnimIndex();
		this.sprite.setAnimation(this.animIndex);
	}
	
	/**
	 * Maps actionState and monsterId to an animation number within that type's sprite, returning 0
	 * for any combination without a case. Type 5 switches sets on awakened, types 7 and 13 on
	 * hasRevived, and types 0 to 4 take their stun and death animations from BattleTables.
	 */
	private int getAnimIndex() {
		int n = 0;
		switch (this.actionState) {
			case 0: {
				switch (this.monsterId) {
					case 0:
					case 1:
					case 2:
					case 3: {
						n = 0;
						break;
					}
					case 4: {
						n = 4;
						break;
					}
					case 5: {
						if (this.awakened) {
							n = 1;
							break;
						}
						n = 0;
						break;
					}
					case 6:
					case 12: {
						n = 0;
						break;
					}
					case 7:
					case 13: {
						n = 0;
						break;
					}
					case 8:
					case 10: {
						n = 0;
						break;
					}
					case 9:
					case 11: {
						n = 0;
						break;
					}
				}
				break;
			}
			case 1:
			case 27: {
				switch (this.monsterId) {
					case 0:
					case 1:
					case 2:
					case 3: {
						n = 1;
						break;
					}
					case 4: {
						n = 5;
						break;
					}
					case 5: {
						if (this.awakened) {
							n = 3;
							break;
						}
						n = 2;
						break;
					}
					case 6:
					case 12: {
						n = 1;
						break;
					}
					case 7:
					case 13: {
						if (this.hasRevived) {
							n = 6;
							break;
						}
						n = 1;
						break;
					}
					case 8:
					case 10: {
						n = 1;
						break;
					}
					case 9:
					case 11: {
						n = 0;
						break;
					}
				}
				break;
			}
			case 2: {
				switch (this.monsterId) {
					case 0:
					case 1:
					case 2: {
						n = 2;
						break;
					}
					case 4: {
						n = 6;
						break;
					}
				}
				break;
			}
			case 3: {
				switch (this.monsterId) {
					case 0:
					case 1:
					case 2: {
						n = 3;
						break;
					}
					case 4: {
						n = 8;
						break;
					}
				}
				break;
			}
			case 4: {
				switch (this.monsterId) {
					case 0:
					case 1: {
						n = 4;
						break;
					}
					case 2: {
						n = 4;
						break;
					}
					case 3: {
						n = 2;
						break;
					}
					case 4: {
						n = 7;
						break;
					}
					case 5: {
						if (this.awakened) {
							n = 6;
							break;
						}
						n = 4;
						break;
					}
					case 6:
					case 12: {
						n = 5;
						break;
					}
					case 7:
					case 13: {
						if (this.hasRevived) {
							n = 7;
							break;
						}
						n = 4;
						break;
					}
					case 8:
					case 10: {
						n = 3;
						break;
					}
					case 9:
					case 11: {
						n = 4;
						break;
					}
				}
				break;
			}
			case 5: {
				switch (this.monsterId) {
					case 0: {
						n = 5;
						break;
					}
					case 1: {
						n = 7;
						break;
					}
					case 3: {
						n = 3;
						break;
					}
					case 5: {
						n = 5;
						break;
					}
					case 6:
					case 12: {
						n = 4;
						break;
					}
					case 8:
					case 10: {
						n = 3;
						break;
					}
					case 9:
					case 11: {
						n = 4;
						break;
					}
				}
				break;
			}
			case 6:
			case 28: {
				switch (this.monsterId) {
					case 0: {
						n = 6;
						break;
					}
					case 1: {
						n = 8;
						break;
					}
					case 2: {
						n = 5;
						break;
					}
					case 3: {
						n = 4;
						break;
					}
					case 4: {
						n = 10;
						break;
					}
					case 5: {
						if (this.awakened) {
							n = 8;
							break;
						}
						n = 7;
						break;
					}
					case 6:
					case 12: {
						n = 2;
						break;
					}
					case 7:
					case 13: {
						n = 2;
						break;
					}
					case 8:
					case 10: {
						n = 2;
						break;
					}
					case 9:
					case 11: {
						n = 1;
						break;
					}
				}
				break;
			}
			case 8: {
				switch (this.monsterId) {
					case 5: {
						n = 9;
						break;
					}
					case 6:
					case 12: {
						n = 3;
						break;
					}
					case 7:
					case 13: {
						n = 9;
						break;
					}
					case 8:
					case 10: {
						n = 10;
						break;
					}
					case 9:
					case 11: {
						n = 9;
						break;
					}
					default: {
						n = BattleTables.stunAnims[this.monsterId];
						break;
					}
				}
				break;
			}
			case 9: {
				switch (this.monsterId) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4: {
						n = BattleTables.deathAnims[this.monsterId];
						break;
					}
					case 5: {
						n = 28;
						break;
					}
					case 6:
					case 12: {
						n = 9;
						break;
					}
					case 7:
					case 13: {
						n = 10;
						break;
					}
					case 8:
					case 10: {
						n = 6;
						break;
					}
					case 9:
					case 11: {
						n = 7;
						break;
					}
				}
				break;
			}
			case 10: {
				switch (this.monsterId) {
					case 0: {
						n = 11;
						break;
					}
				}
				break;
			}
			case 11: {
				switch (this.monsterId) {
					case 0: {
						n = 12;
						break;
					}
				}
				break;
			}
			case 12: {
				switch (this.monsterId) {
					case 0: {
						n = 12;
						break;
					}
					case 5: {
						n = 13;
						break;
					}
				}
				break;
			}
			case 13: {
				switch (this.monsterId) {
					case 1: {
						n = 2;
						break;
					}
				}
				break;
			}
			case 15: {
				switch (this.monsterId) {
					case 1: {
						n = 9;
						break;
					}
				}
				break;
			}
			case 16: {
				switch (this.monsterId) {
					case 7:
					case 13: {
						n = 5;
						break;
					}
				}
				break;
			}
			case 17: {
				switch (this.monsterId) {
					case 5: {
						n = 19;
						break;
					}
					case 6:
					case 12: {
						n = 15;
						break;
					}
					case 7: {
						n = 11;
						break;
					}
				}
				break;
			}
			case 18: {
				switch (this.monsterId) {
					case 1: {
						n = 3;
						break;
					}
				}
				break;
			}
			case 19: {
				switch (this.monsterId) {
					case 5: {
						n = 18;
						break;
					}
					case 6:
					case 12: {
						n = 11;
						break;
					}
					case 7:
					case 13: {
						n = 13;
						break;
					}
					case 8:
					case 10: {
						n = 4;
						break;
					}
					case 9:
					case 11: {
						n = 8;
						break;
					}
				}
				break;
			}
			case 20: {
				switch (this.monsterId) {
					case 5: {
						n = 20;
						break;
					}
				}
				break;
			}
			case 21: {
				switch (this.monsterId) {
					case 5: {
						n = 12;
						break;
					}
				}
				break;
			}
			// States 22, 23 and 24 use the same animation number for every type.
			case 22: {
				n = 5;
				break;
			}
			case 23: {
				n = 6;
				break;
			}
			case 24: {
				n = 10;
				break;
			}
			case 26: {
				switch (this.monsterId) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4: {
						n = BattleTables.deathAnims[this.monsterId];
						break;
					}
					case 5: {
						n = 10;
						break;
					}
					case 6:
					case 12: {
						n = 6;
						break;
					}
					case 7:
					case 13: {
						n = 3;
						break;
					}
					case 8:
					case 10: {
						n = 6;
						break;
					}
					case 9:
					case 11: {
						n = 3;
						break;
					}
				}
				break;
			}
			case 29: {
				n = 7;
				break;
			}
		}
		return n;
	}
	
	/**
	 * Returns true exactly for types 0 to 4, and false for any other monsterId.
	 */
	private boolean isBossType() {
		if (this.monsterId != 0 && this.monsterId != 1 && this.monsterId != 2 && this.monsterId != 3 && this.monsterId != 4) {
			return false;
		}
		return true;
	}
	
	/**
	 * Draws in layers: the ground shadow, the optional full-screen flash, the fighter itself
	 * through super.draw, the QTE marker while stunned, and the missile.
	 */
	@Override
	public final void draw(final Graphics graphics, final int viewX, final int viewY) {
		// The shadow is drawn only for visible, idle enemies of types 5 to 13 other than 9 and 11,
		// standing on a cell with collision code 1. Its x is left - width/2 + 5, and its y is
		// gridRow × 16 plus one and a half image heights, both relative to the view. Anchor 20 is
		// Graphics.TOP | Graphics.LEFT, and the grid is read from Game.instance.mapScreen.level.
		if (!this.isBossType() && this.visible && this.monsterId != 9 && this.monsterId != 11 && this.actionState == 0 && Game.instance.mapScreen.level.collisionGrid[this.cellY][this.cellX] == 1) {
			graphics.drawImage(Enemy.shadowImage, this.left - this.width / 2 + 5 - viewX, (this.gridRow << 4) + Enemy.shadowImage.getHeight() + Enemy.shadowImage.getHeight() / 2 - viewY, 20);
		}
		// The flash fills the whole screen before super.draw, so it lies underneath this enemy's
		// sprite.
		if (this.frames[4] == 1) {
			graphics.setColor(this.flashColors[this.frames[3]]);
			graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
		super.draw(graphics, viewX, viewY);
		// While the enemy is stunned in state 8, animation 5 of the map's shared ajImages5 sprite
		// is drawn 10 pixels below the enemy's top, unless Hero.effectPending is set.
		if (this.actionState == 8 && !Hero.effectPending) {
			this.mapScene.ajImages5.setAnimation(5, -1);
			this.mapScene.ajImages5.draw(graphics, this.left - this.mapScene.cameraX, this.top - this.mapScene.cameraY + 10);
		}
		// The missile is drawn from here whatever the enemy's own visibility, so it stays on
		// screen after its enemy has died.
		if (this.missileActive && this.missile != null) {
			if (this.missile.visible) {
				this.missile.draw(graphics, viewX, viewY);
			}
		}
	}
}
