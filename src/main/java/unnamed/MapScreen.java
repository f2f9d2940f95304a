/*
 * Runs the in-map screen: each update call advances one frame of play, and paint draws the scene
 * with weather, combo, popup and HUD layers on top. The state field picks normal play (0) or one
 * of three full-screen prompts (1 to 3), and states 2 and 3 share menuIndex as a two-choice
 * cursor. Most shared data lives in static GameState, Hero and Game fields that hero, menu and
 * game code also read and write. Every timer here counts update or paint calls, so its length is
 * measured in frames. Heroes form a follow chain rooted at mainHeroIndex, which initHeroes and
 * setMainHero build and saveTo and load persist in a fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen implements Screen {

    /**
     * Owning game, used here for sound, menus, sub-states, slot drawing and switching to other
     * screens.
     */
    public Game game;

    public MapScene level;

    /**
     * Counts down from 0x190 (400) frames while qteCooldownActive is set, then resets to 400 and
     * clears the flag.
     */
    private int qteCooldown = 0x190;

    public boolean qteCooldownActive = false;

    /**
     * Index into heroes of the hero the player controls; setMainHero makes it the head of the
     * follow chain, and saveTo and load store it first.
     */
    public int mainHeroIndex;

    /**
     * Counts down from 105 frames while modeCooldownActive is set; renderHud draws its overlay as
     * modeCooldown / 5 pixels tall, so 105 gives 21 and the bar shrinks to 0.
     */
    private int modeCooldown = 105;

    public boolean modeCooldownActive;

    /**
     * Same 105-frame cycle as modeCooldown; while skillCooldownActive is set, key 7 does not cast
     * the skill.
     */
    private int skillCooldown = 105;

    public boolean skillCooldownActive;

    /**
     * Counts down 20 frames while the shared GameState.quickCooldown flag is set, then resets to
     * 20 and clears that flag.
     */
    private int quickCooldownTimer = 20;

    public boolean itemCooldownActive;

    /**
     * Counts up, unlike the other timers, and clears itemCooldownActive when it reaches 10.
     */
    private int itemCooldown;

    /**
     * Object moved along the thrown path in update while animationRunning is set; it is hidden
     * once its mode 1 animation finishes.
     */
    public Minion grenade;

    public static boolean animationRunning = false;

    public Hero heroes[];

    public Directions directions;

    /**
     * Screen mode: 0 is play, 1 is the full black prompt screen, 2 and 3 draw a dialog over the
     * world with a two-choice cursor.
     */
    public int state;

    public static boolean ALPHA2 = false;

    /**
     * Key-5 presses counted while the hero is frozen; 4 presses free the hero, and renderWorld
     * draws it as a bar of mashCount * 6 pixels.
     */
    private int mashCount;

    /**
     * Set to 3 on each mash press; update lowers it every frame, and once it goes negative
     * mashCount drops by one per frame until the next press.
     */
    private int mashDecayDelay;

    /**
     * Length of the heroes array built by initHeroes; with 1, setMainHero finds no followers to
     * chain.
     */
    private int heroCount = 1;

    /**
     * Cursor for states 2 and 3, wrapping within 0 and 1; paint also uses it to pick the dialog
     * hitbox the cursor is drawn at.
     */
    private int menuIndex;

    /**
     * Counts frames while GameConfig.skipBattles is set; the flag clears on the 51st frame, when
     * the count first passes 50.
     */
    private int tickCount = 0;

    /**
     * Full pixel width of the HP and energy bars for levels 0 to 4, from 0x21 (33) up to 0x42
     * (66), so hpLevel and energyLevel must stay in 0..4.
     */
    private int barWidths[] = {
            0x21, 0x29, 0x32, 0x3a, 0x42
    };

    /**
     * When set while the combo counter is shown, a one-shot sprite is drawn under the counter for
     * 20 rendered frames, then the flag clears itself.
     */
    public boolean showScore = false;

    private int scoreFrames;

    /**
     * Selects which weather buffer group below is live; only setEffect changes it, so it always
     * matches the allocated arrays.
     */
    private int effectMode;

    private int effectLevel;

    /**
     * Signed speed whose meaning depends on the mode: rain slant, base horizontal snow speed, or
     * fog drift per frame.
     */
    private int effectSpeed;

    /**
     * Size of the buffers for the current mode: level * 10 for rain, level * 64 for snow, level *
     * 2 for fog.
     */
    private int particleCount;

    private int baseDropLength;

    private int dropLengthRange;

    private int windSpeed;

    /**
     * Rain splash positions, captured from a streak's lower end whenever that slot's age reaches
     * 0.
     */
    private int dropX[];

    private int dropY[];

    /**
     * Frames left in each rain splash, from 3 down to 0; it sets the splash's shape and size.
     */
    private int dropAge[];

    /**
     * Per-flake horizontal direction for snow: true subtracts velocityX each frame, false adds it.
     */
    private boolean facingLeft[];

    private int particleX[];

    private int particleY[];

    private int velocityX[];

    private int velocityY[];

    /**
     * Snow flake size, 0 or 1; MIDP drawRect covers width+1 by height+1 pixels, so these give 1x1
     * and 2x2 dots.
     */
    private int size[];

    /**
     * Snow reshuffle clock, stepping through 0..18 and triggering a reshuffle each time it returns
     * to 0.
     */
    private int windFrame;

    private Image fogTile;

    private Image fogImage1;

    private Image fogImage2;

    /**
     * Fog puff positions; fogTypes picks which of the two puff images each slot draws.
     */
    private int fogX[];

    private int fogY[];

    private boolean fogTypes[];

    private int fogSpeed;

    /**
     * Frames left in the current snow gust; 0 means a new gust may be rolled.
     */
    private int gustTimer;

    /**
     * Gust direction for snow: 0 pushes flakes down, 1 up, 2 left, 3 right, one pixel per frame.
     */
    private int gustDir;

    /**
     * While set, update handles only the two soft keys and renderWorld covers everything with the
     * score screen.
     */
    public static boolean scoreScreenVisible;

    /**
     * Directions and MapScene both get this screen as a back reference; heroes stays null until
     * initHeroes, so getCurrentHero returns null before then.
     */
    public MapScreen(Game game) {
        this.game = game;
        directions = new Directions(this);
        level = new MapScene(this);
        state = 0;
    }

    /**
     * Returns null only before initHeroes has built the array; afterwards it is the hero at
     * mainHeroIndex.
     */
    public final Actor getCurrentHero() {
        if (heroes == null)
            return null;
        return heroes[mainHeroIndex];
    }

    /**
     * Makes heroes[index] the visible leader in mode 0 with no parent, then links every other hero
     * in array order as a mode-4 follower of the previous link. With three heroes and index 1,
     * hero 0 follows hero 1 and hero 2 follows hero 0. The choice is published to
     * GameState.focusActorId and GameState.hero, which the rest of this file uses as the
     * controlled hero.
     */
    private void setMainHero(int index) {
        if (GameConfig.debugMode)
            System.out.println((new StringBuffer()).append("==================setMainHero ").append(index).toString());
        mainHeroIndex = index;
        Hero hero = heroes[index];
        Actor leader = hero;
        hero.visible = true;
        leader.setMode(0);
        // Clearing the parent breaks any link left from an earlier chain, so the new leader
        // follows no one.
        leader.setParent(null);
        // the other heroes follow in a chain behind the main hero
        for (int i = 0; i < heroes.length; i++)
            if (index != i) {
                if (GameConfig.debugMode)
                    System.out.println((new StringBuffer()).append(heroes[i].id).append(" follow ").append(leader.id).toString());
                heroes[i].setMode(4);
                heroes[i].setParent(leader);
                leader = heroes[i];
            }

        GameState.focusActorId = index;
        GameState.hero = heroes[index];
    }

    /**
     * Advances one frame for the current state. In state 0 the order is: camera, markers, runner
     * check, thrown object, actor moves, triggers, then timers, and player input last.
     */
    public final void update() {
        switch (state) {
            default:
                break;

            case 0:
                // The score screen is modal: left soft uploads the score, right soft closes it,
                // and resetInput stops the same press from being seen on a later frame.
                if (scoreScreenVisible) {
                    if (GameState.isLeftSoftPressed()) {
                        game.uploadScore();
                        GameState.resetInput();
                    }
                    if (GameState.isRightSoftPressed()) {
                        scoreScreenVisible = false;
                        GameState.resetInput();
                    }
                    break;
                }

                // The camera tracks the hero only while no manual pan offset is set.
                if (GameState.cameraPanX == 0 && GameState.cameraPanY == 0)
                    level.followHero();
                if (GameConfig.skipBattles) {
                    tickCount++;
                    if (tickCount > 50) {
                        tickCount = 0;
                        GameConfig.skipBattles = false;
                    }
                }

                // markers move back and forth between their preset bounds
                if (level.sceneMarkers != null) {
                    for (int i = 0; i < level.sceneMarkers.length; i++) {
                        MenuSlot marker = level.sceneMarkers[i];
                        int minX = marker.presets[marker.index][0];
                        int minY = marker.presets[marker.index][1];
                        int maxX = marker.presets[marker.index][2];
                        int maxY = marker.presets[marker.index][3];
                        // Vertical motion runs only when the preset's min and max Y differ, and
                        // visible serves as the direction flag. With minY 0, maxY 100 and paddingY
                        // 5, originY grows by 5 until it passes 95, which flips at 100, then falls
                        // until it drops below 5, which flips at 0.
                        if (marker.presets[marker.index][1] != marker.presets[marker.index][3])
                            if (marker.visible) {
                                marker.originY += marker.paddingY;
                                if (marker.originY > maxY - marker.paddingY)
                                    marker.visible = false;
                            } else {
                                marker.originY -= marker.paddingY;
                                if (marker.originY < minY + marker.paddingY)
                                    marker.visible = true;
                            }
                        // Horizontal motion works the same way with enabled as the direction flag,
                        // and is skipped when min and max X are equal.
                        if (marker.presets[marker.index][0] != marker.presets[marker.index][2]) {
                            if (marker.enabled) {
                                marker.originX += marker.paddingX;
                                if (marker.originX > maxX - marker.paddingX)
                                    marker.enabled = false;
                            } else {
                                marker.originX -= marker.paddingX;
                                if (marker.originX < minX + marker.paddingX)
                                    marker.enabled = true;
                            }
                        }
                    }

                }
                // Each runner hitbox is tested against each hero hitbox of kind 0, both offset by
                // their owner's position. An overlap while key 5 is pressed, outside hero state
                // 41, enters sub-state 6.
                if (level.mover != null) {
                    Mover runner = level.mover;
                    if (runner.active) {
                        Frame runnerFrames[] = runner.owner.currentFrame().getHitBoxes();
                        Frame heroFrames[] = GameState.hero.sprite.currentFrame().getHitBoxes();
                        for (int i = 0; i < runnerFrames.length; i++) {
                            for (int j = 0; j < heroFrames.length; j++)
                                if (heroFrames[j].kind == 0 && GameUtil.rectsOverlap(GameState.hero.left + heroFrames[j].x, GameState.hero.top + heroFrames[j].y, heroFrames[j].width, heroFrames[j].height, runner.x + runnerFrames[i].x, runner.y + runnerFrames[i].y, runnerFrames[i].width, runnerFrames[i].height) && GameState.isKey5Pressed() && GameState.hero.state != 41)
                                    Game.instance.enterSubState(6);

                        }

                    }
                }
                // Thrown-object path in mode 0: offsetX grows by 4 up to maxOffset, then shrinks
                // by 4. Once it reaches -24, driftStep grows by 3 per frame, and at 12, after four
                // frames, mode 1 starts.
                if (animationRunning && grenade != null) {
                    Minion mover = grenade;
                    switch (mover.mode) {
                        case 0:
                            if (!mover.returning) {
                                mover.offsetX += 4;
                                if (mover.offsetX > mover.maxOffset) {
                                    mover.offsetX = mover.maxOffset;
                                    mover.returning = true;
                                }
                            } else {
                                mover.offsetX -= 4;
                                if (mover.offsetX <= -24) {
                                    mover.driftStep += 3;
                                    if (mover.driftStep >= 12) {
                                        mover.returning = false;
                                        mover.mode = 1;
                                    }
                                }
                            }
                            // While going out, offsetY falls by offsetX each frame. On the way
                            // back it rises by offsetX while offsetX is positive, by 4 at exactly
                            // 0, and by its magnitude while negative, until drifting starts.
                            if (mover.returning) {
                                if (mover.offsetX >= 0) {
                                    if (mover.offsetX > 0) {
                                        mover.offsetY += mover.offsetX;
                                    } else {
                                        mover.offsetY += 4;
                                    }
                                } else if (mover.driftStep == 0) {
                                    mover.offsetY -= mover.offsetX;
                                }
                            } else {
                                mover.offsetY -= mover.offsetX;
                            }
                            // Direction 3 moves posX right and any other direction moves it left,
                            // by step until drifting begins and by driftStep after that.
                            if (mover.direction == 3) {
                                if (mover.driftStep == 0) {
                                    mover.posX += mover.step + mover.driftStep;
                                    break;
                                }
                                mover.posX += mover.driftStep;
                                break;
                            }
                            if (mover.driftStep == 0) {
                                mover.posX -= mover.step + mover.driftStep;
                                break;
                            }
                            mover.posX -= mover.driftStep;
                            break;

                        case 1:
                            // Mode 1 only waits for the animation to end, then hides the object
                            // and ends the sequence.
                            if (mover.animation.isAnimationDone()) {
                                animationRunning = false;
                                mover.visible = false;
                            }
                            break;

                        default:
                            break;
                    }
                }

                // Walks the scene's linked actor list through each actor's next link, giving every
                // actor one move.
                for (Actor actor = level.actors.head; actor != null; actor = actor.next)
                    actor.move(level);

                // A wave value of 2 starts the music once, and resetting it to 0 stops it from
                // replaying next frame.
                if (GameState.wave == 2 && GameState.musicEnabled) {
                    game.playSound();
                    GameState.wave = 0;
                }
                // Triggers are tried only while the hero stands still, and the first one that
                // reports true ends the loop, so at most one fires per frame.
                if (GameState.playerInControl || GameState.notificationVisible) {
                    for (int i = 0; i < level.hotspots.size(); i++) {
                        SceneTrigger trigger = (SceneTrigger) level.hotspots.elementAt(i);
                        if (getCurrentHero().isStill() && trigger.trigger(this))
                            break;
                    }

                }
                // Zone checks run only on a left or right press while the hero is in state 1 or 2,
                // using the main hero's position.
                if ((GameState.isRightOr6Pressed() || GameState.isLeftOr4Pressed()) && (GameState.hero.state == 1 || GameState.hero.state == 2))
                    level.checkZones(heroes[mainHeroIndex].left, heroes[mainHeroIndex].top);
                // The combo display lasts comboTimer frames; when it runs out, the hit count
                // resets with it.
                if (GameState.comboShown) {
                    GameState.comboTimer--;
                    if (GameState.comboTimer <= 0) {
                        GameState.comboTimer = 0;
                        GameState.comboShown = false;
                        GameState.comboHits = 0;
                    }
                }
                // The mash count decays only while the hero stays frozen.
                if (GameState.hero.frozen) {
                    mashDecayDelay--;
                    if (mashDecayDelay < 0) {
                        mashCount--;
                        if (mashCount < 0)
                            mashCount = 0;
                    }
                }
                // Each cooldown below counts frames only while its flag is set, then resets its
                // timer so the next activation starts full.
                if (qteCooldownActive) {
                    qteCooldown--;
                    if (qteCooldown <= 0) {
                        qteCooldownActive = false;
                        qteCooldown = 0x190;
                    }
                }
                if (modeCooldownActive) {
                    modeCooldown--;
                    if (modeCooldown <= 0) {
                        modeCooldown = 105;
                        modeCooldownActive = false;
                    }
                }
                if (skillCooldownActive) {
                    skillCooldown--;
                    if (skillCooldown <= 0) {
                        skillCooldown = 105;
                        skillCooldownActive = false;
                    }
                }
                if (GameState.quickCooldown) {
                    quickCooldownTimer--;
                    if (quickCooldownTimer <= 0) {
                        quickCooldownTimer = 20;
                        GameState.quickCooldown = false;
                    }
                }
                // Invulnerability ends after 10 frames of blinkTimer.
                if (GameState.hero.invulnerable) {
                    GameState.hero.blinkTimer++;
                    if (GameState.hero.blinkTimer >= 10) {
                        GameState.hero.blinkTimer = 0;
                        GameState.hero.invulnerable = false;
                    }
                }
                // Until stage 2 is cleared, boss mode drains 30 energy every 10th frame, so 300
                // energy lasts 100 frames. At 0 or below, the mode is toggled off and sub-state 2
                // begins.
                if (!Game.clearedStages[2] && GameState.hero.bossMode) {
                    GameState.frameCount++;
                    if (GameState.frameCount % 10 == 0) {
                        GameState.hero.restoreEnergy(-30);
                        if (GameState.hero.getEnergy() <= 0) {
                            GameState.frameCount = 0;
                            GameState.hero.toggleMode(level);
                            game.enterSubState(2);
                        }
                    }
                }
                // A popup rises one pixel per frame for 15 frames, then starts the popup cooldown,
                // which blocks the low-energy popup for 100 frames.
                if (GameState.popupShown) {
                    GameState.popupRise++;
                    if (GameState.popupRise >= 15) {
                        GameState.popupRise = 0;
                        GameState.popupShown = false;
                        GameState.popupCooldown = true;
                    }
                }
                if (GameState.popupCooldown) {
                    GameState.popupCooldownTimer--;
                    if (GameState.popupCooldownTimer <= 0) {
                        GameState.popupCooldownTimer = 100;
                        GameState.popupCooldown = false;
                    }
                }
                // Counts up to 10 frames and clears the item cooldown flag.
                if (itemCooldownActive) {
                    itemCooldown++;
                    if (itemCooldown >= 10) {
                        itemCooldown = 0;
                        itemCooldownActive = false;
                    }
                }
                if (game.slotsActive)
                    game.updateFrame();
                // && binds tighter than ||, so notificationVisible alone opens this block even
                // when the hero is moving or blocked.
                if (GameState.playerInControl && heroes[mainHeroIndex].velocityX == 0 && heroes[mainHeroIndex].velocityY == 0
                        && !heroes[mainHeroIndex].isBlocked() && heroes[mainHeroIndex].sprite != null || GameState.notificationVisible) {
                    if (!GameState.isAutoPlay) {
                        if (GameState.hero.state != 41) {
                            // At half HP or less, a recovery item is used in the order item 2 from
                            // slot 2, item 1 from slot 1, then item 0 if any are held. The check
                            // repeats for each low slot that is not negative.
                            if (GameState.hero.getHp() <= GameState.hero.getMaxHp() / 2) {
                                for (int i = 0; i < game.gameMenu.slotsLow.length; i++)
                                    if (game.gameMenu.slotsLow[i] >= 0)
                                        if (game.gameMenu.slotsLow[2] == 2)
                                            game.gameMenu.useItem(2, 1, false, true);
                                        else if (game.gameMenu.slotsLow[1] == 1)
                                            game.gameMenu.useItem(1, 1, false, true);
                                        else if (game.gameMenu.itemCounts[0] > 0 && game.gameMenu.slotsLow[0] == 0)
                                            game.gameMenu.useItem(0, 1, false, true);

                            }
                            // At half energy or less, the energy items 5, 4 and 3 are tried in the
                            // same way from high slots 2, 1 and 0, for each high slot above 0.
                            if (GameState.hero.getEnergy() <= GameState.hero.getMaxEnergy() / 2)
                                for (int i = 0; i < game.gameMenu.slotsHigh.length; i++)
                                    if (game.gameMenu.slotsHigh[i] > 0)
                                        if (game.gameMenu.slotsHigh[2] == 5)
                                            game.gameMenu.useItem(5, 1, false, true);
                                        else if (game.gameMenu.slotsHigh[1] == 4)
                                            game.gameMenu.useItem(4, 1, false, true);
                                        else if (game.gameMenu.slotsHigh[0] == 3)
                                            game.gameMenu.useItem(3, 1, false, true);

                        }
                    } else {
                        // Auto-play refills HP to full at half HP, and refills energy once it is
                        // 100 or more below the maximum.
                        if (GameState.hero.getHp() <= GameState.hero.getMaxHp() / 2)
                            GameState.hero.heal(GameState.hero.getMaxHp());
                        if (GameState.hero.getEnergy() <= GameState.hero.getMaxEnergy() - 100)
                            GameState.hero.restoreEnergy(GameState.hero.getMaxEnergy());
                    }
                    // The soft keys open the game menu (right) or the upgrade menu (left), but
                    // never in auto-play or hero state 41.
                    if (GameState.isRightSoftPressed()) {
                        if (!GameState.isAutoPlay && GameState.hero.state != 41)
                            game.setGameState(game.gameMenu, -1, false, true, false);
                    } else if (GameState.isLeftSoftPressed() && !GameState.isAutoPlay && GameState.hero.state != 41)
                        game.setGameState(game.upgradeMenu, -1, false, true, false);
                    // Up is checked apart from the chain below, so a jump can combine with one
                    // action from it.
                    if (GameState.isUpOr2Pressed() && !GameState.hero.bossMode)
                        heroes[mainHeroIndex].jumpUp();
                    // Only the first matching key in this else-if chain acts each frame: 1, 3,
                    // left, right, down, 7, 9, star, 5, 0.
                    if (GameState.isKey1Pressed()) {
                        // A diagonal jump is skipped when the hero already faces that way in state
                        // 2.
                        if (!GameState.hero.bossMode && (heroes[mainHeroIndex].direction != 3 || heroes[mainHeroIndex].state != 2))
                            heroes[mainHeroIndex].jumpLeft();
                    } else if (GameState.isKey3Pressed()) {
                        if (!GameState.hero.bossMode && (heroes[mainHeroIndex].direction != 2 || heroes[mainHeroIndex].state != 2))
                            heroes[mainHeroIndex].jumpRight();
                    } else if (GameState.isLeftOr4Pressed()) {
                        if (!GameState.hero.bossMode)
                            heroes[mainHeroIndex].updateLeftMove(level);
                        else
                            heroes[mainHeroIndex].dashLeft(level);
                    } else if (GameState.isRightOr6Pressed()) {
                        if (!GameState.hero.bossMode)
                            heroes[mainHeroIndex].updateRightMove(level);
                        else
                            heroes[mainHeroIndex].dashRight(level);
                    } else if (GameState.isDownOr8Pressed()) {
                        if (!GameState.hero.bossMode)
                            heroes[mainHeroIndex].climbDown();
                    } else if (GameState.isKey7Pressed() && Game.slotStatus[7] == 2) {
                        if (!GameState.hero.bossMode && !GameState.hero.frozen && !skillCooldownActive)
                            if (GameState.hero.getEnergy() >= GameState.hero.costs[Hero.weaponIndex])
                                heroes[mainHeroIndex].castSkill(level);
                            else if (!GameState.popupCooldown) {
                                GameState.popupShown = true;
                                GameState.popupKind = 0;
                            }
                    } else if (GameState.isKey9Pressed() && Game.slotStatus[3] == 2) {
                        if (!GameState.hero.bossMode)
                            heroes[mainHeroIndex].cycleWeapon(level);
                    } else if (GameState.isStarPressed() && Game.slotStatus[8] == 2) {
                        heroes[mainHeroIndex].checkSpecial();
                    } else if (GameState.isKey5Pressed()) {
                        if (!GameState.hero.bossMode) {
                            // While frozen, key 5 only counts presses. releaseKey makes a held key
                            // count once, so freeing the hero takes four separate presses.
                            if (GameState.hero.frozen) {
                                // mashing the key breaks free from being frozen
                                mashDecayDelay = 3;
                                mashCount++;
                                if (mashCount >= 4) {
                                    mashCount = 0;
                                    GameState.hero.fallen = false;
                                    GameState.hero.frozen = false;
                                    GameState.hero.setState(0);
                                }
                                GameState.releaseKey();
                            } else if (GameState.hero.qteReady) {
                                if (GameState.hero.state != 30) {
                                    heroes[mainHeroIndex].setState(30);
                                    heroes[mainHeroIndex].setAnimSet(GameState.hero.qteComboSets[Hero.weaponIndex]);
                                    GameState.hero.fallen = true;
                                    Hero.effectPending = true;
                                    if (level.qteSprite == null)
                                        level.qteSprite = new Sprite("/QTE");
                                }
                            } else if (GameState.hero.state != 54)
                                heroes[mainHeroIndex].startAttack();
                        } else {
                            heroes[mainHeroIndex].startBossAttack();
                        }
                    } else if (GameState.isKey0Pressed() && Game.slotStatus[9] == 2 && !modeCooldownActive) {
                        if (GameState.hero.state == 0)
                            heroes[mainHeroIndex].toggleMode(level);
                        GameState.releaseKey();
                    }
                    // A grabbing hero climbs up 24 pixels into state 56 if the space above allows
                    // it. Otherwise, if it can move down, it lets go.
                    if (heroes[mainHeroIndex].grabbing) {
                        if (Fighter.canMoveUp(level)) {
                            heroes[mainHeroIndex].grabbing = false;
                            GameState.hero.fallen = false;
                            GameState.hero.ducking = false;
                            heroes[mainHeroIndex].top = heroes[mainHeroIndex].top - 24;
                            heroes[mainHeroIndex].setState(56);
                        } else if (Fighter.canMoveDown(level)) {
                            heroes[mainHeroIndex].grabbing = false;
                            GameState.hero.fallen = false;
                            GameState.hero.ducking = false;
                            // Tiles are 16 pixels and + binds before <<, so with cellY 5 the
                            // hero's top lands on (5 + 1) << 4 = 96 when the cell below is solid
                            // (1). Otherwise the hero falls in state 15.
                            if (level.collisionGrid[GameState.hero.cellY + 1][GameState.hero.cellX] == 1) {
                                GameState.hero.top = GameState.hero.cellY + 1 << 4;
                                heroes[mainHeroIndex].setState(0);
                            } else {
                                heroes[mainHeroIndex].setState(15);
                            }
                        }
                    }
                    // A hanging hero drops into state 15 once the space is passable, unless it is
                    // in state 4.
                    if (heroes[mainHeroIndex].hanging && GameState.hero.state != 4 && Fighter.isPassable(level)) {
                        heroes[mainHeroIndex].hanging = false;
                        heroes[mainHeroIndex].setState(15);
                    }
                    // On a rope the hero's top is pinned to the marker's vertical center, so it
                    // rides the moving marker. It drops into state 15 once it no longer overlaps
                    // that marker.
                    if (level.sceneMarkers != null && heroes[mainHeroIndex].onRope) {
                        heroes[mainHeroIndex].top = level.sceneMarkers[heroes[mainHeroIndex].segmentIndex].originY + level.sceneMarkers[heroes[mainHeroIndex].segmentIndex].height / 2;
                        if (!heroes[mainHeroIndex].collidesWith(level.sceneMarkers[heroes[mainHeroIndex].segmentIndex].originX, level.sceneMarkers[heroes[mainHeroIndex].segmentIndex].originY, level.sceneMarkers[heroes[mainHeroIndex].segmentIndex].width, level.sceneMarkers[heroes[mainHeroIndex].segmentIndex].height)) {
                            heroes[mainHeroIndex].onRope = false;
                            heroes[mainHeroIndex].setState(15);
                        }
                    }
                }
                break;

            // The prompt screen keeps the hero in state 0 outside boss mode each frame. Left soft
            // enters sub-state 5; right soft resets weapon and freeze and returns to the title
            // screen's state 2.
            case 1:
                if (GameState.cameraPanX == 0 && GameState.cameraPanY == 0)
                    level.followHero();
                heroes[mainHeroIndex].state = 0;
                if (GameState.hero.bossMode)
                    GameState.hero.resetState();
                GameState.hero.bossMode = false;
                if (GameState.isLeftSoftPressed())
                    game.enterSubState(5);
                else if (GameState.isRightSoftPressed()) {
                    state = 0;
                    Hero.weaponIndex = 0;
                    GameState.hero.frozen = false;
                    game.setGameState(game.titleScreen, -1, true, true, true);
                    game.titleScreen.state = 2;
                    game.titleScreen.menuIndex = 0;
                }
                // Input is cleared every frame here, so no press carries over into play.
                GameState.resetInput();
                break;

            // Left and right move the cursor over two choices, wrapping 1 to 0 and 0 to 1. Confirm
            // on 0 enters sub-state 3, on 1 returns to play, and right soft also returns to play.
            case 2:
                if (!GameState.isRightSoftPressed()) {
                    if (GameState.isRightOr6Pressed()) {
                        menuIndex++;
                        if (menuIndex > 1)
                            menuIndex = 0;
                    } else if (GameState.isLeftOr4Pressed()) {
                        menuIndex--;
                        if (menuIndex < 0)
                            menuIndex = 1;
                    } else if (GameState.isConfirmPressed()) {
                        switch (menuIndex) {
                            case 0:
                                game.enterSubState(3);
                                menuIndex = 0;
                                break;

                            case 1:
                                state = 0;
                                menuIndex = 0;
                                break;
                        }
                    }
                } else {
                    state = 0;
                    menuIndex = 0;
                }
                GameState.releaseKey();
                break;

            // Confirm always returns to play, and only choice 0 saves first, to slot 0.
            case 3:
                if (!GameState.isRightSoftPressed()) {
                    if (GameState.isRightOr6Pressed()) {
                        menuIndex++;
                        if (menuIndex > 1)
                            menuIndex = 0;
                    } else if (GameState.isLeftOr4Pressed()) {
                        menuIndex--;
                        if (menuIndex < 0)
                            menuIndex = 1;
                    } else if (GameState.isConfirmPressed()) {
                        switch (menuIndex) {
                            case 0:
                                Game.gameSaver.saveGame(0);
                                break;
                        }
                        state = 0;
                        menuIndex = 0;
                    }
                } else {
                    state = 0;
                    menuIndex = 0;
                }
                GameState.releaseKey();
                break;
        }
    }

    /**
     * State 0 draws only the world. States 2 and 3 draw the world under a dialog, and state 1
     * replaces it with a black screen.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                renderWorld(g);
                break;

            case 1:
                // MIDP anchors: 0x11 is HCENTER|TOP, 36 is LEFT|BOTTOM, and 40 is RIGHT|BOTTOM, so
                // the soft-key labels sit in the bottom corners.
                g.setColor(0);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                level.levelEffect.getFrame(0xf).draw(g, GameState.screenWidth / 2, GameState.screenHeight / 2);
                g.setColor(0xffffff);
                g.drawString("是否购买复活", GameState.screenWidth / 2, GameState.screenHeight / 2 + 50, 0x11);
                g.drawString("确定", 2, GameState.screenHeight, 36);
                g.drawString("返回", GameState.screenWidth, GameState.screenHeight, 40);
                break;

            case 2: {
                renderWorld(g);
                level.hud.getFrame(0x20).draw(g, GameState.screenWidth / 2, GameState.screenHeight / 2);
                // The dialog frame's hitboxes give its layout relative to the screen center: boxes
                // 0 and 1 place the cursor and box 4 bounds the text.
                Frame frames[] = level.hud.getFrame(0x20).getHitBoxes();
                Frame textBox = frames[4];
                String message = "手雷不足,是否购买";
                String lines[] = GameUtil.wrapText(GameState.smallFont, message, textBox.width);
                // Wrapped lines are left-aligned 20 pixels apart. A single line is centered in box
                // 4, so a 60-pixel string in a 100-pixel box starts 20 pixels in.
                if (lines.length > 1) {
                    for (int i = 0; i < lines.length; i++) {
                        g.drawString(lines[i], textBox.x + GameState.screenWidth / 2, textBox.y + GameState.screenHeight / 2 + i * 20, 0);
                    }

                } else {
                    g.drawString(lines[0], textBox.x + GameState.screenWidth / 2 + (textBox.width - GameState.smallFont.stringWidth(message)) / 2, textBox.y + GameState.screenHeight / 2 + (textBox.height - GameState.smallFont.getHeight()) / 2, 0);
                }
                level.cursorSprite.setAnimation(0x16, -1);
                level.cursorSprite.draw(g, GameState.screenWidth / 2 + frames[menuIndex].x, GameState.screenHeight / 2 + frames[menuIndex].y);
                break;
            }

            case 3: {
                renderWorld(g);
                level.hud.getFrame(0x20).draw(g, GameState.screenWidth / 2, GameState.screenHeight / 2);
                Frame frames[] = level.hud.getFrame(0x20).getHitBoxes();
                // Two fixed text lines go at hitboxes 2 and 3 with anchor 0x14, TOP|LEFT.
                g.drawString("请及时进", GameState.screenWidth / 2 + frames[2].x, GameState.screenHeight / 2 + frames[2].y, 0x14);
                g.drawString("行存档", GameState.screenWidth / 2 + frames[3].x, GameState.screenHeight / 2 + frames[3].y, 0x14);
                level.cursorSprite.setAnimation(0x16, -1);
                level.cursorSprite.draw(g, GameState.screenWidth / 2 + frames[menuIndex].x, GameState.screenHeight / 2 + frames[menuIndex].y);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Draws the combo sprite once over black; when the animation ends it is released and set to
     * null, so later calls draw only black.
     */
    public final void renderQte(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        if (level.qteSprite != null) {
            level.qteSprite.setAnimation(0, 1);
            level.qteSprite.draw(graphics, GameState.screenWidth / 2, GameState.screenHeight / 2);
            if (level.qteSprite.isAnimationDone()) {
                level.qteSprite.release();
                level.qteSprite = null;
            }
        }
    }

    /**
     * Draws the level, then weather, debug boxes, combo, HUD, popups, freeze bar, slots and
     * finally the score screen, so later layers cover earlier ones.
     */
    private void renderWorld(Graphics graphics) {
        // During the skill effect the screen is cleared to black before the level is drawn. Tick 2
        // adds a white band 70 pixels tall at y 82, and tick 11 a full white flash.
        if (Hero.skillEffectActive) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (Hero.effectTick == 2) {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 82, GameState.screenWidth, 70);
            }
            if (Hero.effectTick == 11) {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
        }
        level.render(graphics, 0, 0, true);
        // weather effects: 1 rain, 2 snow, 3 fog
        if (effectMode > 0) {
            switch (effectMode) {
                case 1:
                    graphics.setColor(0xffffff);
                    // Rain streaks are re-randomized every frame, and each slants by length *
                    // windSpeed / 10 pixels: a 20-pixel streak at speed 2 leans 4 pixels.
                    for (int i = 0; i < particleCount; i++) {
                        int x = GameUtil.nextPositiveInt() % GameState.screenWidth;
                        int y = GameUtil.nextPositiveInt() % GameState.screenHeight;
                        int length = GameUtil.nextPositiveInt() % dropLengthRange + baseDropLength;
                        graphics.drawLine(x - length * windSpeed / 10, y, x, y + length);
                        // When a slot's age hits 0, the streak's lower end becomes a new splash
                        // and its age restarts at 3.
                        if (dropAge[i] == 0) {
                            dropX[i] = x;
                            dropY[i] = y + length;
                            dropAge[i] = 3;
                        } else {
                            dropAge[i]--;
                        }
                    }

                    // Splashes shrink as age falls: the ellipse is 10x6 at age 3, 7x4 at 2, 4x2 at
                    // 1, and 1x0 at 0. The two side dashes show only above age 1.
                    for (int i = 0; i < particleCount; i++) {
                        if (dropAge[i] > 1) {
                            graphics.drawLine(dropX[i] - 3 - dropAge[i], dropY[i] - 3, dropX[i] - 3 - dropAge[i], dropY[i] - 3);
                            graphics.drawLine(dropX[i] + 3 + dropAge[i], dropY[i] - 3, dropX[i] + 3 + dropAge[i], dropY[i] - 3);
                        }
                        graphics.drawArc(dropX[i] - dropAge[i], dropY[i] + (6 - dropAge[i]), 10 - (3 - dropAge[i]) * 3, 6 - (3 - dropAge[i] << 1), 0, 360);
                    }

                    break;

                case 2:
                    // A gust shifts every flake one pixel per frame for 120 frames. When none is
                    // running, rollChance(1, 0x64) decides whether a new one starts, in a random
                    // one of the four directions.
                    if (gustTimer > 0) {
                        gustTimer--;
                        switch (gustDir) {
                            case 0:
                                for (int i = 0; i < particleY.length; i++)
                                    particleY[i]++;

                                break;

                            case 1:
                                for (int i = 0; i < particleY.length; i++)
                                    particleY[i]--;

                                break;

                            case 2:
                                for (int i = 0; i < particleX.length; i++)
                                    particleX[i]--;

                                break;

                            case 3:
                                for (int i = 0; i < particleX.length; i++)
                                    particleX[i]++;

                                break;
                        }
                    } else {
                        gustTimer = GameUtil.rollChance(1, 0x64) ? 120 : 0;
                        if (gustTimer > 0)
                            gustDir = GameUtil.nextPositiveInt() % 4;
                    }
                    graphics.setColor(0xffffff);
                    for (int j = 0; j < particleX.length; j++)
                        graphics.drawRect(particleX[j], particleY[j], size[j], size[j]);

                    // Adding 20 modulo 19 is the same as adding 1, so the value cycles 0..18 and
                    // returns to 0 every 19 frames.
                    windFrame = (windFrame + 20) % 19;
                    if (windFrame == 0) {
                        int start = GameUtil.nextPositiveInt() % 10;
                        int step = GameUtil.nextPositiveInt() % 10 + 1;
                        // The reshuffle picks a random start below 10 and a stride from 1 to 10,
                        // and gives new direction and speed to every flake at those indices.
                        for (int i = start; i < particleX.length; i += step) {
                            facingLeft[i] = GameUtil.nextPositiveInt() % 2 == 0;
                            velocityX[i] = GameUtil.nextPositiveInt() % 2 + effectSpeed;
                            velocityY[i] = 1 + GameUtil.nextPositiveInt() % 2;
                        }

                    }
                    // Adding screenWidth before the modulo wraps flakes that leave the left edge
                    // to the right side. A flake reaching the bottom restarts at the top with new
                    // random values.
                    for (int k = 0; k < particleX.length; k++) {
                        particleY[k] += velocityY[k];
                        particleX[k] = facingLeft[k] ? particleX[k] - velocityX[k] : particleX[k] + velocityX[k];
                        particleX[k] = (particleX[k] + GameState.screenWidth) % GameState.screenWidth;
                        if (particleY[k] >= GameState.screenHeight) {
                            particleY[k] = 0;
                            particleX[k] = GameUtil.nextPositiveInt() % GameState.screenWidth;
                            facingLeft[k] = GameUtil.nextPositiveInt() % 2 == 0;
                            velocityX[k] = GameUtil.nextPositiveInt() % 2 + effectSpeed;
                            velocityY[k] = 1 + GameUtil.nextPositiveInt() % 2;
                            // Roughly one flake in three gets size 1, since only a remainder of 0
                            // out of 0..2 passes.
                            size[k] = GameUtil.nextPositiveInt() % 3 < 1 ? 1 : 0;
                        }
                    }

                    break;

                case 3:
                    // The fog tile is repeated over the screen with one extra column and row, so a
                    // 240-pixel width with 64-pixel tiles uses 4 columns covering 256.
                    for (int i = 0; i < GameState.screenWidth / fogTile.getWidth() + 1; i++) {
                        for (int j = 0; j < GameState.screenHeight / fogTile.getHeight() + 1; j++)
                            graphics.drawImage(fogTile, i * fogTile.getWidth(), j * fogTile.getHeight(), 0x14);

                    }

                    // Each puff drifts by fogSpeed. Once fully off the right edge, or fully off
                    // the left for negative speeds, it re-enters from the other side at a new
                    // random height.
                    for (int i = 0; i < particleCount; i++) {
                        graphics.drawImage(fogTypes[i] ? fogImage1 : fogImage2, fogX[i], fogY[i], 0x14);
                        fogX[i] += fogSpeed;
                        if (fogX[i] > GameState.screenWidth) {
                            fogX[i] = -(fogTypes[i] ? fogImage1.getWidth() : fogImage2.getWidth());
                            fogY[i] = GameUtil.randomBelow(GameState.screenHeight);
                        } else if (fogX[i] + (fogTypes[i] ? fogImage1.getWidth() : fogImage2.getWidth()) < 0) {
                            fogX[i] = GameState.screenWidth;
                            fogY[i] = GameUtil.randomBelow(GameState.screenHeight);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
        // In verbose mode, hotspot areas are outlined in blue, moved from world to screen
        // coordinates by subtracting the camera offset.
        if (GameConfig.verbose) {
            for (int i = 0; i < level.hotspots.size(); i++) {
                SceneTrigger trigger = (SceneTrigger) level.hotspots.elementAt(i);
                int offX = level.cameraX;
                int offY = level.cameraY;
                graphics.setColor(0x0000ff);
                graphics.drawRect(trigger.area.x - offX, trigger.area.y - offY, trigger.area.width, trigger.area.height);
            }
        }
        // The clip is reset to the full screen so the overlays below are not cut by any clip left
        // from earlier drawing.
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        if (GameState.comboShown) {
            // A new hit draws the count in an alternate style for just this frame, and clearing
            // comboJustHit returns it to the normal style next frame.
            if (GameState.comboJustHit) {
                TextDraw.drawText(graphics, "" + GameState.comboHits, GameState.canvasWidth - 20, 50, 0x17, 0x19, 0xb, 1, 1);
                GameState.comboJustHit = false;
            } else {
                TextDraw.drawText(graphics, "" + GameState.comboHits, GameState.canvasWidth - 20, 50, 0x12, 0x13, 0xb, 0, 1);
            }
            Hero.bjSpriteB.setAnimation(3, -1);
            Hero.bjSpriteB.draw(graphics, GameState.canvasWidth - 30, 90);
            if (showScore) {
                scoreFrames++;
                Hero.bjSpriteA.setAnimation(0, 1);
                Hero.bjSpriteA.draw(graphics, GameState.canvasWidth - 30, 130);
                if (scoreFrames >= 20) {
                    scoreFrames = 0;
                    showScore = false;
                }
            }
        }
        // The HUD is hidden while GameState.isPlaying is set, during the skill effect, and in the
        // combo state 30.
        if (!GameState.isPlaying && !Hero.skillEffectActive && GameState.hero.state != 30) {
            renderHud(graphics);
        }
        // Popups sit 20 pixels above the hero's head in screen space and rise by popupRise. Kind 0
        // is text; kinds 1 and 2 show the selected item's price in two styles.
        if (GameState.popupShown) {
            graphics.setColor(0xff0000);
            if (GameState.popupKind == 0) {
                graphics.drawString("体力不足", GameState.hero.left - level.cameraX, GameState.hero.top - level.cameraY - GameState.hero.height - 20 - GameState.popupRise, 20);
            } else if (GameState.popupKind == 1) {
                TextDraw.drawText(graphics, "+" + ItemTable.getPrice(game.gameMenu.selectedType), GameState.hero.left - level.cameraX, GameState.hero.top - level.cameraY - GameState.hero.height - 20 - GameState.popupRise, 7, 8, 0xd, 3, 0);
            } else {
                TextDraw.drawText(graphics, "+" + ItemTable.getPrice(game.gameMenu.selectedType), GameState.hero.left - level.cameraX, GameState.hero.top - level.cameraY - GameState.hero.height - 20 - GameState.popupRise, 7, 8, 0xd, 4, 0);
            }
        }
        // The freeze bar outline is 20 pixels wide. Its fill is mashCount * 6, at most 18 since 4
        // presses free the hero.
        if (GameState.hero.frozen) {
            level.ajImages5.setAnimation(5, -1);
            level.ajImages5.draw(graphics, GameState.hero.left - level.cameraX, GameState.hero.top - level.cameraY - GameState.hero.height + 43);
            graphics.setColor(0xffffff);
            graphics.drawRect(GameState.hero.left - level.cameraX - 10, GameState.hero.top - level.cameraY - GameState.hero.height - 20, 20, 10);
            graphics.setColor(0xff0000);
            graphics.fillRect(GameState.hero.left - level.cameraX - 10 + 1, GameState.hero.top - level.cameraY - GameState.hero.height - 20 + 1, mashCount * 6, 9);
        }
        if (game.slotsActive) {
            game.drawSlots(graphics);
        }
        graphics.translate(0, 0);
        // Game.drawSuduxian(graphics); (MapScene.render already draws the speed lines and counts their timer down)
        if (scoreScreenVisible) {
            // MIDP setColor ignores the top byte, so -16777216 is black and -1 is white; anchor 1
            // | 0x40 is HCENTER|BASELINE.
            graphics.setColor(-16777216);
            graphics.fillRect(0, 0, GameState.canvasWidth, GameState.canvasHeight);
            graphics.setColor(-1);
            graphics.drawString("当前积分:" + GameState.currentScore, GameState.canvasWidth >> 1, GameState.canvasHeight >> 1, 1 | 0x40);
            graphics.setColor(-1);
            graphics.drawString("上传", 0, GameState.canvasHeight, 36);
            graphics.drawString("返回", GameState.canvasWidth, GameState.canvasHeight, 40);
        }
    }

    /**
     * The HUD frame is drawn at the canvas center, and its hitboxes give every element's position
     * from there. Boxes 2 and 4 hold the low item, 3 and 5 the high item, 6 and 7 the HP and
     * energy text, 10 and 11 the bars, and 14 and 15 the cooldown overlays.
     */
    private void renderHud(Graphics graphics) {
        level.uiImages.setAnimation(5, -1);
        level.uiImages.draw(graphics, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
        Frame frames[] = level.uiImages.currentFrame().getHitBoxes();
        if (!GameState.isAutoPlay) {
            level.nlqImages.setAnimation(0, -1);
            level.nlqImages.draw(graphics, GameState.canvasWidth / 2 + frames[0].x, GameState.canvasHeight / 2 + frames[0].y);
            TextDraw.drawText(graphics, "" + Hero.getBonus(), GameState.canvasWidth / 2 + frames[1].x, GameState.canvasHeight / 2 + frames[1].y, 6, 7, 0xb, 2, 0);
        }
        // The low slot shows one item with its count, preferring item 2, then 1, then 0 only if
        // any are held, following the same order as the automatic use in update.
        for (int i = 0; i < Game.instance.gameMenu.slotsLow.length; i++) {
            if (Game.instance.gameMenu.slotsLow[i] < 0) {
                continue;
            }
            if (Game.instance.gameMenu.slotsLow[2] == 2) {
                Game.instance.gameMenu.itemSprites.getFrame(2).draw(graphics, GameState.canvasWidth / 2 + frames[2].x, GameState.canvasHeight / 2 + frames[2].y);
                TextDraw.drawText(graphics, "" + Game.instance.gameMenu.itemCounts[2], GameState.canvasWidth / 2 + frames[4].x, GameState.canvasHeight / 2 + frames[4].y, 6, 7, 0xb, 2, 0);
                continue;
            }
            if (Game.instance.gameMenu.slotsLow[1] == 1) {
                Game.instance.gameMenu.itemSprites.getFrame(1).draw(graphics, GameState.canvasWidth / 2 + frames[2].x, GameState.canvasHeight / 2 + frames[2].y);
                TextDraw.drawText(graphics, "" + Game.instance.gameMenu.itemCounts[1], GameState.canvasWidth / 2 + frames[4].x, GameState.canvasHeight / 2 + frames[4].y, 6, 7, 0xb, 2, 0);
            } else if (Game.instance.gameMenu.itemCounts[0] > 0 && Game.instance.gameMenu.slotsLow[0] == 0) {
                Game.instance.gameMenu.itemSprites.getFrame(0).draw(graphics, GameState.canvasWidth / 2 + frames[2].x, GameState.canvasHeight / 2 + frames[2].y);
                TextDraw.drawText(graphics, "" + Game.instance.gameMenu.itemCounts[0], GameState.canvasWidth / 2 + frames[4].x, GameState.canvasHeight / 2 + frames[4].y, 6, 7, 0xb, 2, 0);
            }
        }

        // The high slot shows item 5, then 4, then 3, by the same rule as the automatic energy
        // item use.
        for (int i = 0; i < Game.instance.gameMenu.slotsHigh.length; i++) {
            if (Game.instance.gameMenu.slotsHigh[i] <= 0) {
                continue;
            }
            if (Game.instance.gameMenu.slotsHigh[2] == 5) {
                Game.instance.gameMenu.itemSprites.getFrame(5).draw(graphics, GameState.canvasWidth / 2 + frames[3].x, GameState.canvasHeight / 2 + frames[3].y);
                TextDraw.drawText(graphics, "" + Game.instance.gameMenu.itemCounts[5], GameState.canvasWidth / 2 + frames[5].x, GameState.canvasHeight / 2 + frames[5].y, 6, 7, 0xb, 2, 0);
                continue;
            }
            if (Game.instance.gameMenu.slotsHigh[1] == 4) {
                Game.instance.gameMenu.itemSprites.getFrame(4).draw(graphics, GameState.canvasWidth / 2 + frames[3].x, GameState.canvasHeight / 2 + frames[3].y);
                TextDraw.drawText(graphics, "" + Game.instance.gameMenu.itemCounts[4], GameState.canvasWidth / 2 + frames[5].x, GameState.canvasHeight / 2 + frames[5].y, 6, 7, 0xb, 2, 0);
                continue;
            }
            if (Game.instance.gameMenu.slotsHigh[0] == 3) {
                Game.instance.gameMenu.itemSprites.getFrame(3).draw(graphics, GameState.canvasWidth / 2 + frames[3].x, GameState.canvasHeight / 2 + frames[3].y);
                TextDraw.drawText(graphics, "" + Game.instance.gameMenu.itemCounts[3], GameState.canvasWidth / 2 + frames[5].x, GameState.canvasHeight / 2 + frames[5].y, 6, 7, 0xb, 2, 0);
            }
        }

        TextDraw.drawText(graphics, "" + GameState.hero.getHp() + "/" + GameState.hero.getMaxHp(), GameState.canvasWidth / 2 + frames[6].x, GameState.canvasHeight / 2 + frames[6].y, 6, 7, 0xb, 2, 0);
        TextDraw.drawText(graphics, "" + GameState.hero.getEnergy() + "/" + GameState.hero.getMaxEnergy(), GameState.canvasWidth / 2 + frames[7].x, GameState.canvasHeight / 2 + frames[7].y, 6, 7, 0xb, 2, 0);
        // The level frames use animation 0x43 plus the level, matching barWidths, which holds 5
        // entries.
        level.uiImages2.setAnimation(0x43 + GameState.hpLevel, 1);
        level.uiImages2.draw(graphics, GameState.canvasWidth / 2 + frames[12].x, GameState.canvasHeight / 2 + frames[12].y);
        level.uiImages3.setAnimation(0x43 + GameState.energyLevel, 1);
        level.uiImages3.draw(graphics, GameState.canvasWidth / 2 + frames[13].x, GameState.canvasHeight / 2 + frames[13].y);
        graphics.setColor(0xff0000);
        // Bar width scales with the current value: 50 of 100 HP at level 0 gives 50 * 33 / 100 =
        // 16 pixels.
        graphics.fillRect(GameState.canvasWidth / 2 + frames[10].x, GameState.canvasHeight / 2 + frames[10].y, GameState.hero.getHp() * barWidths[GameState.hpLevel] / GameState.hero.getMaxHp(), 5);
        graphics.setColor(0x12ff);
        graphics.fillRect(GameState.canvasWidth / 2 + frames[11].x, GameState.canvasHeight / 2 + frames[11].y, GameState.hero.getEnergy() * barWidths[GameState.energyLevel] / GameState.hero.getMaxEnergy(), 5);
        // The weapon icon frame is looked up by the current weapon index and that weapon's level.
        Game.instance.gameMenu.uiSheet.getFrame(GameState.hero.weaponIconFrames[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]]).draw(graphics, GameState.canvasWidth / 2 + frames[8].x, GameState.canvasHeight / 2 + frames[8].y);
        // Each button icon pair is drawn only when its slot status is 2 and its sprite is loaded;
        // slots 7, 9 and 8 match the skill, mode and star keys in update.
        if (Game.slotStatus[7] == 2 && level.ajImages6 != null) {
            level.ajImages6.setAnimation(0x17 + Hero.weaponIndex, -1);
            level.ajImages6.draw(graphics, GameState.canvasWidth / 2 + frames[20].x, GameState.canvasHeight / 2 + frames[20].y);
            level.ajImages9.setAnimation(0x1c, -1);
            level.ajImages9.draw(graphics, GameState.canvasWidth / 2 + frames[17].x, GameState.canvasHeight / 2 + frames[17].y);
        }
        if (Game.slotStatus[9] == 2 && level.ajImages7 != null) {
            level.ajImages7.setAnimation(0x1a, -1);
            level.ajImages7.draw(graphics, GameState.canvasWidth / 2 + frames[21].x, GameState.canvasHeight / 2 + frames[21].y);
            level.ajImages12.setAnimation(0x1d, -1);
            level.ajImages12.draw(graphics, GameState.canvasWidth / 2 + frames[18].x, GameState.canvasHeight / 2 + frames[18].y);
        }
        if (Game.slotStatus[8] == 2 && level.ajImages8 != null) {
            level.ajImages8.setAnimation(0x1b, -1);
            level.ajImages8.draw(graphics, GameState.canvasWidth / 2 + frames[22].x, GameState.canvasHeight / 2 + frames[22].y);
            level.ajImages10.setAnimation(0x1e, -1);
            level.ajImages10.draw(graphics, GameState.canvasWidth / 2 + frames[19].x, GameState.canvasHeight / 2 + frames[19].y);
            TextDraw.drawText(graphics, "" + Game.instance.gameMenu.itemCounts[6], GameState.canvasWidth / 2 + frames[23].x, GameState.canvasHeight / 2 + frames[23].y, 6, 7, 0xb, 2, 0);
        }
        // cooldown overlays shrink as their timers run down
        if (modeCooldownActive) {
            graphics.setColor(0);
            // The overlay starts 21 pixels tall at 105 frames and shrinks by one pixel every 5
            // frames.
            graphics.fillRect(GameState.canvasWidth / 2 + frames[15].x, GameState.canvasHeight / 2 + frames[15].y, 21, modeCooldown / 5);
        }
        if (skillCooldownActive) {
            graphics.setColor(0);
            graphics.fillRect(GameState.canvasWidth / 2 + frames[14].x, GameState.canvasHeight / 2 + frames[14].y, 21, skillCooldown / 5);
        }
        level.ajImages11.setAnimation(0x1f, -1);
        level.ajImages11.draw(graphics, GameState.canvasWidth / 2 + frames[9].x, GameState.canvasHeight / 2 + frames[9].y);
    }

    /**
     * Drops the current mode's buffers so they can be collected, then allocates and seeds fresh
     * buffers for the new mode. Mode 0 or any unknown mode leaves no weather drawn.
     */
    public final void setEffect(int effect, int level, int speed) {
        switch (effectMode) {
            case 1:
                dropX = null;
                dropY = null;
                dropAge = null;
                break;

            case 2:
                particleX = null;
                particleY = null;
                velocityX = null;
                velocityY = null;
                size = null;
                break;

            case 3:
                fogX = null;
                fogY = null;
                fogTypes = null;
                fogTile = null;
                fogImage1 = null;
                fogImage2 = null;
                break;

            default:
                break;
        }
        effectMode = effect;
        effectLevel = level;
        effectSpeed = speed;
        switch (effectMode) {
            case 1:
                particleCount = effectLevel * 10;
                baseDropLength = 10;
                // Faster wind shortens the random part of streak length: speed 2 gives a range of
                // 20, so lengths run 10..29. The range stays positive only for speeds below 6 in
                // magnitude.
                dropLengthRange = 30 - Math.abs(effectSpeed) * 5;
                windSpeed = effectSpeed;
                dropX = new int[particleCount];
                dropY = new int[particleCount];
                dropAge = new int[particleCount];
                // Starting ages are spread over 0..2 so splashes do not all begin on the same
                // frame.
                for (int i = 0; i < particleCount; i++)
                    dropAge[i] = GameUtil.nextPositiveInt() % 3;

                break;

            case 2:
                particleCount = effectLevel << 6;
                particleX = new int[particleCount];
                particleY = new int[particleCount];
                facingLeft = new boolean[particleCount];
                velocityX = new int[particleCount];
                velocityY = new int[particleCount];
                size = new int[particleCount];
                for (int i = 0; i < particleX.length; i++) {
                    particleX[i] = GameUtil.nextPositiveInt() % GameState.screenWidth;
                    particleY[i] = GameUtil.nextPositiveInt() % GameState.screenHeight;
                    // nextInt can be negative, making x % 2 either 0 or -1, so the test still
                    // splits the flakes between the two directions.
                    facingLeft[i] = GameUtil.random.nextInt() % 2 == 0;
                    velocityX[i] = GameUtil.nextPositiveInt() % 2 + effectSpeed;
                    velocityY[i] = 1 + GameUtil.nextPositiveInt() % 2;
                    size[i] = GameUtil.nextPositiveInt() % 3 < 1 ? 1 : 0;
                }

                break;

            case 3:
                // Fog keeps its three images only while fog is active; switching to another mode
                // releases them.
                fogTile = GameUtil.loadImage("/fog.png");
                fogImage1 = GameUtil.loadImage("/fog01.png");
                fogImage2 = GameUtil.loadImage("/fog02.png");
                particleCount = effectLevel << 1;
                fogSpeed = effectSpeed;
                fogX = new int[particleCount];
                fogY = new int[particleCount];
                fogTypes = new boolean[particleCount];
                for (int i = 0; i < particleCount; i++) {
                    fogX[i] = GameUtil.randomBelow(GameState.screenWidth);
                    fogY[i] = GameUtil.randomBelow(GameState.screenHeight);
                    fogTypes[i] = GameUtil.randomBool();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Builds the heroes first, because the startup script is loaded against the main hero; the
     * script name comes from config with a leading slash.
     */
    public final void startDefaultMap() {
        if (GameConfig.debugMode) {
            System.out.println("MapManager.initDefaultStart()");
        }
        initHeroes();
        Script cs = Cutscene.load((new StringBuffer()).append("/").append(GameConfig.initScriptName).toString(), heroes[mainHeroIndex], true);
        Cutscene.play(cs);
    }

    /**
     * Clears item counts and script variables on every start. Mission counts are cleared only when
     * save slot 0 holds no data.
     */
    public final void initHeroes() {
        for (int i = 0; i < GameState.items.length; i++) {
            GameState.items[i].count = 0;
        }
        if (!GameState.slotHasData[0]) {
            for (int i = 0; i < GameState.missions.length; i++) {
                GameState.missions[i].count = 0;
            }
        }
        GameState.scriptVariables.clear();
        Cutscene.reset();
        // The hero array is created only on the first call, with one hero using the current
        // weapon; later calls reuse the existing heroes.
        if (heroes == null) {
            heroes = new Hero[heroCount];
            heroes[0] = new Hero(Hero.weaponIndex, null, directions, level);
            heroes[0].visible = false;
            GameState.hero = heroes[0];
        }
        // All heroes are hidden first, and setMainHero then shows only the leader.
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].visible = false;
        }

        setMainHero(mainHeroIndex);
    }

    /**
     * The initial map always starts at tile 5, 6; enterMap uses the start tile stored in GameState
     * instead.
     */
    public final void loadInitialMap() {
        GameFlow.changeMap(game, GameConfig.initMap, 5, 6);
    }

    public final void enterMap(String mapName) {
        GameFlow.changeMap(game, mapName, GameState.startTileX, GameState.startTileY);
    }

    /**
     * Writes mainHeroIndex, one visibility flag per hero, then the level; load must read in this
     * exact order.
     */
    public final void saveTo(SaveStore store) {
        store.writeInt(mainHeroIndex);
        for (int i = 0; i < heroes.length; i++) {
            store.writeBoolean(heroes[i].visible);
        }

        level.saveTo(store);
    }

    /**
     * The heroes must already exist with the same count that was saved, since the visibility flags
     * are read per existing hero.
     */
    public final void load(DataInputStream in) throws IOException {
        mainHeroIndex = in.readInt();
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].visible = in.readBoolean();
        }

        // The chain is rebuilt before the level data is read, so the leader's saved visibility is
        // overridden to true.
        setMainHero(mainHeroIndex);
        level.load(in);
    }

    /**
     * Clears every hero's next link before any is added, so no hero enters the list still linked
     * to another; each hero is then reset and appended.
     */
    public final void refreshHeroes(SpriteList spritelist) {
        if (heroes == null)
            return;
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].next = null;
        }

        for (int i = 0; i < heroes.length; i++) {
            heroes[i].reset();
            spritelist.add(heroes[i]);
        }

    }

    /**
     * Passes the same pair to setPosition on every hero, so the whole party is placed together.
     */
    public final void moveHeroes(int dx, int dy) {
        if (heroes == null) {
            return;
        }
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].setPosition(dx, dy);
        }
    }

    /**
     * Stops the sound and drops the level's images; init reloads them and recomputes the view
     * bounds.
     */
    public final void clear() {
        game.stopSound();
        level.clearImages();
    }

    public final void init() {
        level.reloadImages();
        level.updateViewBounds();
    }

    /**
     * Does nothing before the heroes exist; afterwards each hero reloads its own resources.
     */
    public final void reloadHeroSprites() {
        if (heroes != null) {
            for (int i = 0; i < heroes.length; i++) {
                heroes[i].reloadResources();
            }
        }
    }

    /**
     * Makes the next update and paint show the score screen until right soft closes it.
     */
    public static void openScoreScreen() {
        scoreScreenVisible = true;
    }
}
