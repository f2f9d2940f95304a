/*
 * Runs a two-stage falling cutscene with a key-5 quick-time prompt. update reads input and changes
 * flags and stage, while paint moves every sprite and raises awaitingInput at the prompt height,
 * so motion runs at paint rate. Stage 0 ends in a fade that enters sub-state 0 or moves to stage
 * 1; stage 1 ends by entering a map. A timed-out prompt sets stage 2 or 3, which the next update
 * turns back into 0 or 1 after reset.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class IntroScene implements Screen {
	private Game game;

	private int fallSpeed;
	private int slideSpeed;
	private int scrollSpeed;
	private int riseSpeed;
	private int fadeWidth;

	private Sprite fallingHero;
	private Sprite background;
	private Sprite keyHint;
	private Sprite hero;
	private Sprite spareHero;
	private Sprite risingHero;

	// 2 and 3 restart stage 0 and 1 after the key prompt timed out
	private int stage;

	private boolean awaitingInput;
	private boolean holding;
	private boolean qteDone;
	private boolean landed;

	private int bgY1;
	private int bgY2;

	private int exitTicks;

	/**
	 * Reduced by riseSpeed each paint, so the negative riseSpeed set after the prompt moves it
	 * down toward the falling hero.
	 */
	private int risingHeroY;
	private int heroY;
	private int heroX;
	private int triggerY;
	private int countdown;
	private int hitCount;
	private int holdTicks;
	private int scrollOffset;
	private int scrollStep;

	public IntroScene(Game game) {
		fallSpeed = 5;
		slideSpeed = 2;
		scrollSpeed = 80;
		riseSpeed = 3;
		awaitingInput = false;
		holding = false;
		qteDone = false;
		landed = false;
		bgY2 = GameState.screenHeight;
		triggerY = 120;
		countdown = 10;
		scrollStep = 10;
		this.game = game;
		stage = 0;
	}

	/**
	 * Restores motion and prompt values but leaves stage, landed and exitTicks as they are, so
	 * callers set the stage themselves.
	 */
	private void reset() {
		fallSpeed = 5;
		slideSpeed = 2;
		scrollSpeed = 80;
		riseSpeed = 3;
		awaitingInput = false;
		holding = false;
		qteDone = false;
		bgY1 = 0;
		bgY2 = GameState.screenHeight;
		risingHeroY = 0;
		heroY = 0;
		heroX = 0;
		countdown = 10;
		hitCount = 0;
		holdTicks = 0;
		fadeWidth = 0;
		scrollOffset = 0;
		scrollStep = 10;
	}

	/**
	 * Releases each loaded sprite and nulls it, so the next init loads a fresh copy.
	 */
	public final void clear() {
		System.out.println("清楚下落");
		if (background != null) {
			background.release();
			background = null;
		}
		if (fallingHero != null) {
			fallingHero.release();
			fallingHero = null;
		}
		if (risingHero != null) {
			risingHero.release();
			risingHero = null;
		}
		if (keyHint != null) {
			keyHint.release();
			keyHint = null;
		}
		if (hero != null) {
			hero.release();
			hero = null;
		}
		if (spareHero != null) {
			spareHero.release();
			spareHero = null;
		}
	}

	/**
	 * Loads only sprites that are null, so repeated calls keep what is already loaded.
	 */
	public final void init() {
		if (background == null) {
			background = new Sprite("/xialuoguochang");
		}
		if (fallingHero == null) {
			fallingHero = new Sprite("/HERO_DAO");
		}
		if (risingHero == null) {
			risingHero = new Sprite("/HERO_N");
		}
		if (keyHint == null) {
			keyHint = new Sprite("/AJ");
		}
		if (hero == null) {
			hero = new Sprite("/HERO_N");
		}
		if (spareHero == null) {
			spareHero = new Sprite("/HERO_N");
		}
	}

	public final void update() {
		switch (stage) {
		case 0:
			// Each press restarts countdown at 5, yet it is decremented in the same update, so
			// after a press five more updates without one time out; the fourth press ends the
			// prompt.
			if (awaitingInput) {
				fallSpeed = 2;
				if (GameState.isKey5Pressed()) {
					countdown = 5;
					hitCount++;
					if (hitCount >= 4) {
						hitCount = 4;
						holding = true;
						awaitingInput = false;
						qteDone = true;
					}
				}
				countdown--;
				if (countdown < 0) {
					fallSpeed = 30;
					stage = 2;
				}
			}
			// While holding is set, paint freezes the fall and scroll; after five updates holding
			// clears, scrollSpeed stays 0, and the qteDone branch below sets fallSpeed back to 1.
			if (holding) {
				holdTicks++;
				if (holdTicks >= 5) {
					holdTicks = 0;
					fallSpeed = 0;
					scrollSpeed = 0;
					holding = false;
				}
			}
			if (qteDone) {
				fallSpeed = 1;
				riseSpeed = -10;
			}
			// Once paint detects the landing, both fall sprites are dropped, so paint stops
			// drawing them and goes on to the fade.
			if (landed) {
				scrollSpeed = 80;
				awaitingInput = false;
				risingHero = null;
				fallingHero = null;
				riseSpeed = 0;
				return;
			}
			break;

		case 1:
			if (awaitingInput) {
				if (GameState.isKey5Pressed()) {
					countdown = 5;
					hitCount++;
					if (hitCount >= 4) {
						// Stage 1 caps the count at 3 and stops the countdown; exitTicks must then
						// pass 15, sixteen updates, before the map loads.
						hitCount = 3;
						fallSpeed = 2;
						qteDone = true;
					}
				}
				if (!qteDone) {
					countdown--;
					if (countdown < 0) {
						fallSpeed = 30;
						awaitingInput = false;
						stage = 3;
					}
				}
			}
			if (qteDone) {
				exitTicks++;
				if (exitTicks > 15) {
					exitTicks = 0;
					game.mapScreen.initHeroes();
					game.mapScreen.enterMap("xialuojifeidian.map");
					clear();
					return;
				}
			}
			break;

		case 2:
			stage = 0;
			reset();
			return;

		case 3:
			stage = 1;
			reset();
			break;

		default:
			break;
		}
	}

	public final void paint(Graphics g) {
		CompositeSprite animationFrame;
		switch (stage) {
		default:
			break;
		case 0: {
			if (!holding) {
				if (heroY < (GameState.canvasHeight << 1)) {
					heroY += fallSpeed;
				} else {
					heroY = 300;
				}
				// Two background copies start one screen apart; each moves up by scrollSpeed and
				// jumps back to screenHeight once past half a screen above the top, so together
				// they scroll endlessly.
				if (bgY1 >= (-GameState.screenHeight / 2)) {
					bgY1 -= scrollSpeed;
				} else {
					bgY1 = GameState.screenHeight;
				}
				if (bgY2 >= (-GameState.screenHeight / 2)) {
					bgY2 -= scrollSpeed;
				} else {
					bgY2 = GameState.screenHeight;
				}
				if (risingHero != null) {
					if (risingHeroY > (-GameState.canvasHeight << 1)) {
						risingHeroY -= riseSpeed;
					} else {
						risingHeroY = -GameState.canvasHeight << 1;
					}
				}
			}
			// heroX keeps sliding right even while holding, stopping 30 pixels short of the right
			// edge.
			if (heroX < GameState.canvasWidth - 30) {
				heroX += slideSpeed;
			} else {
				heroX = GameState.canvasWidth - 30;
			}

			background.getFrame(0).draw(g, GameState.screenWidth / 2, GameState.screenHeight / 2 + bgY1);
			background.getFrame(0).draw(g, GameState.screenWidth / 2, GameState.screenHeight / 2 + bgY2);

			if (qteDone) {
				if (fallingHero != null) {
					fallingHero.setAnimation(36, -1);
					fallingHero.draw(g, GameState.canvasWidth - 35, -80 + heroY);
				}
			} else {
				if (fallingHero != null) {
					animationFrame = fallingHero.getFrame(25);
					animationFrame.drawFlipped(g, 32 + heroX, -80 + heroY);
				}
			}

			if (risingHero != null) {
				animationFrame = risingHero.getFrame(26);
				animationFrame.drawFlipped(g, GameState.canvasWidth - 45,
						GameState.canvasHeight + 40 + risingHeroY);
			}

			// Reaching 90 pixels above the bottom arms the prompt from paint; the red fill is
			// hitCount times 6 pixels wide.
			if (!qteDone && -80 + heroY >= GameState.canvasHeight - 90) {
				awaitingInput = true;
				keyHint.setAnimation(5, -1);
				keyHint.draw(g, 32 + heroX, -80 + heroY);
				g.setColor(16773120);
				g.drawRect(32 + heroX - 10, -80 + heroY - 70, 20, 6);
				g.setColor(16711680);
				g.fillRect(32 + heroX - 10 + 1, -80 + heroY - 69,
						hitCount * 6, 4);
			}

			// Landing needs the two heroes' y values 1 to 19 pixels apart; an exact overlap of 0
			// does not count.
			if (qteDone) {
				int delta = Math.abs(-80 + heroY
						- (GameState.canvasHeight + 40 + risingHeroY));
				if (delta > 0 && delta < 20) {
					landed = true;
				}
			}

			if (!landed) {
				break;
			}

			hero.setAnimation(13, -1);
			hero.draw(g, GameState.canvasWidth - 35, GameState.canvasHeight + 40
					+ risingHeroY);

			// black bars widen until the screen is covered
			g.setColor(0);
			fadeWidth++;

			// Ten bars 24 pixels apart each widen by one per paint up to a tenth of the canvas
			// width; with a 240-pixel canvas they reach 24 and close every gap.
			if (fadeWidth >= GameState.canvasWidth / 10) {
				fadeWidth = GameState.canvasWidth / 10;
				if (!Game.clearedStages[0]) {
					GameState.isRefreshing = false;
					game.enterSubState(0);
				} else {
					stage = 1;
				}
				reset();
			}

			for (int idx = 0; idx < 10; idx++) {
				g.fillRect(idx * 24, 0, fadeWidth, GameState.canvasHeight);
			}
			break;
		}

		case 1: {
			if (scrollOffset < GameState.canvasHeight + 70) {
				scrollOffset += scrollStep;
			} else {
				scrollOffset = GameState.canvasHeight + 70;
			}
			if (heroY < GameState.canvasHeight + 70) {
				heroY += fallSpeed;
			} else {
				heroY = 300;
			}

			background.getFrame(0).draw(g, GameState.canvasWidth / 2, GameState.canvasHeight / 2 - scrollOffset);
			background.getFrame(1).draw(g, GameState.canvasWidth / 2, GameState.canvasHeight / 2
					+ GameState.canvasHeight - scrollOffset);

			if (!qteDone) {
				hero.setAnimation(13, -1);
				hero.draw(g, GameState.canvasWidth - 35, heroY);
				if (heroY >= triggerY) {
					awaitingInput = true;
					keyHint.setAnimation(5, -1);
					keyHint.draw(g, GameState.canvasWidth - 35, heroY + 20);
					g.setColor(16773120);
					g.drawRect(GameState.canvasWidth - 35 - 10, heroY - 50, 20,
							6);
					g.setColor(16711680);
					g.fillRect(GameState.canvasWidth - 35 - 10 + 1, heroY - 49,
							hitCount * 6, 4);
				}
			}

			// After the fourth press the screen stays black until update enters the map.
			if (qteDone) {
				g.setColor(0);
				g.fillRect(0, 0, GameState.canvasWidth, GameState.canvasHeight);
			}
			break;
		}
		}
	}

	public final void load(DataInputStream stream) {
	}

	public final void saveTo(SaveStore savestore) {
	}
}
