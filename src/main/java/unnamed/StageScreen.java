/*
 * Plays a timed sequence. update fires every command whose trigger frame equals phaseTimer, then
 * advances phaseTimer until it reaches maxPhase, and at that point hands control back to the
 * screen saved at construction. paint picks the first sprite definition covering phaseTimer and
 * interpolates the frame rate from it. It then draws either the map's scene or its three sprite
 * groups through a centred clip sized in screen percentages.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class StageScreen implements Screen {
	public Layer[] layers;
	public Game owner;
	public Layer[] midSprites;
	public Layer[] lowSprites;
	public Layer[] highSprites;
	public Command[] commands;
	public MapScene transitionScreen;
	public MapData map;
	public boolean loadedOwnMap;
	public int maxPhase;
	public int phaseTimer;
	public int stageType;
	public boolean running;
	private Screen returnScreen;

	public StageScreen(final Game owner) {
		this.owner = owner;
		// Captured once here; both exit paths in update return to this screen.
		this.returnScreen = owner.mapScreen;
	}

	public final void init() {
	}

	public final void paint(final Graphics graphics) {
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // setColor uses only the low 24 bits, which are all zero here, so the screen is cleared to
        // black.
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        if (this.map != null) {
            final MapData currentMap = this.map;
            final int phaseTimer = this.phaseTimer;
            SpriteDef activeDef = null;
            // find the definition whose frame range covers the current phase
            for (int i = 0; i < currentMap.spriteDefs.length; ++i) {
                final SpriteDef def = currentMap.spriteDefs[i];
                if (def.startFrame <= phaseTimer && def.endFrame >= phaseTimer) {
                    activeDef = def;
                    break;
                }
            }
            if (activeDef != null) {
                // Interpolates the frame rate across the definition's frames. With fps 10 to 20
                // over frames 0 to 9, phase 5 gives 10 + 5 * 10 / 10 = 15. The last frame gives
                // 19, since the divisor counts frames inclusively.
                GameState.setFrameRate(activeDef.startFps + (phaseTimer - activeDef.startFrame) * (activeDef.endFps - activeDef.startFps) / (activeDef.endFrame - activeDef.startFrame + 1));
                // width and height are percentages, so 50 on a 240-pixel screen gives a 120-pixel
                // clip placed 60 pixels in.
                final int clipWidth = activeDef.width * GameState.screenWidth / 100;
                final int clipHeight = activeDef.height * GameState.screenHeight / 100;
                Point frame;
                if ((frame = activeDef.positionAt(phaseTimer)) != null) {
                    frame.x += -clipWidth >> 1;
                    frame.y += -clipHeight >> 1;
                    graphics.setClip(GameState.screenWidth - clipWidth >> 1, GameState.screenHeight - clipHeight >> 1, clipWidth, clipHeight);
                    // Type 1 draws the map scene with every layer marked dirty, so it is fully
                    // redrawn at the new camera position each frame. Other types draw the low, mid
                    // and high groups in that order, so later groups cover earlier ones.
                    if (currentMap.stage.stageType == 1) {
                        currentMap.scene.markLayersDirty();
                        final MapScene scene = currentMap.scene;
                        scene.foregroundDirty = true;
                        scene.backgroundDirty = true;
                        currentMap.scene.setCameraPosition(frame.x, frame.y);
                        currentMap.scene.render(graphics, 0, 0, false);
                    } else {
                        final StageScreen stage = currentMap.stage;
                        final int frameX = frame.x;
                        final int frameY = frame.y;
                        for (int j = 0; j < stage.lowSprites.length; ++j) {
                            stage.lowSprites[j].draw(graphics, frameX, frameY);
                        }
                        for (int k = 0; k < stage.midSprites.length; ++k) {
                            stage.midSprites[k].draw(graphics, frameX, frameY);
                        }
                        for (int l = 0; l < stage.highSprites.length; ++l) {
                            stage.highSprites[l].draw(graphics, frameX, frameY);
                        }
                    }
                }
            }
        }
    }

	public final void clear() {
        if (this.commands != null) {
            for (int i = 0; i < this.commands.length; ++i) {
                this.commands[i] = null;
            }
            this.commands = null;
        }
        final MapData map;
        // map must be set when this runs, since its definitions are cleared without a null check.
        for (int j = 0, length = (map = this.map).spriteDefs.length; j < length; ++j) {
            map.spriteDefs[j] = null;
        }
        map.spriteDefs = null;
        this.map = null;
    }

	public final void update() {
		// The timeline pauses while an NPC dialog is shown and stops once running is cleared.
		if (this.running && !GameState.npcDialogShown) {
			if (this.commands != null) {
				for (int i = 0; i < this.commands.length; ++i) {
					// phaseTimer only grows, so each command fires at most once per run; every
					// entry of commands must be non-null.
					if (this.commands[i].triggerFrame == this.phaseTimer) {
						this.commands[i].execute();
					}
				}
			}
			// Commands for frame maxPhase still fire on the final tick before the sequence ends.
			if (this.phaseTimer < this.maxPhase) {
				++this.phaseTimer;
				return;
			}
			this.running = false;
			// A stage that loaded its own map unloads it and restores the return screen with its
			// flags set. Otherwise a type 1 stage first removes its three sprite groups from the
			// scene, using layer indices 0, 1 and 2.
			if (this.loadedOwnMap) {
				this.transitionScreen.unloadMap();
				this.transitionScreen = null;
				System.gc();
				this.owner.setGameState(this.returnScreen, 0, true, true, true);
			} else {
				if (this.stageType == 1) {
					this.transitionScreen.markLayersDirty();
					this.transitionScreen.removeEntities(this.lowSprites, 0);
					this.transitionScreen.removeEntities(this.midSprites, 1);
					this.transitionScreen.removeEntities(this.highSprites, 2);
					this.transitionScreen = null;
					System.gc();
				}
				this.owner.setGameState(this.returnScreen, -1, false, false, false);
			}
			// Applied on both exit paths, after control has been handed back.
			GameConfig.tickMillis = 100;
		}
	}

	public final void load(final DataInputStream dataInputStream) {
	}

	public final void saveTo(final SaveStore saveStore) {
	}
}
