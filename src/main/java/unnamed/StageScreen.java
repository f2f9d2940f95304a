package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class StageScreen implements Screen {
	public Layer[] overlaySprites;
	public Game owner;
	public Layer[] midSprites;
	public Layer[] lowSprites;
	public Layer[] highSprites;
	public Command[] npcs;
	public MapScene transitionScreen;
	public MapData map;
	public boolean exitToMenu;
	public int maxPhase;
	public int phaseTimer;
	public int stageType;
	public boolean running;
	private Screen returnScreen;

	public StageScreen(final Game owner) {
		this.owner = owner;
		this.returnScreen = owner.mapScreen;
	}

	public final void init() {
	}

	public final void paint(final Graphics graphics) {
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        if (this.map != null) {
            final MapData currentMap = this.map;
            final int phaseTimer = this.phaseTimer;
            final Graphics graphics2 = graphics;
            final MapData mapData = currentMap;
            SpriteDef activeDef = null;
            // find the definition whose frame range covers the current phase
            for (int i = 0; i < currentMap.spriteDefs.length; ++i) {
                final SpriteDef def = currentMap.spriteDefs[i];
                if (def.x <= phaseTimer && def.y >= phaseTimer) {
                    activeDef = def;
                    break;
                }
            }
            if (activeDef != null) {
                GameState.setFrameRate(activeDef.anchorX + (phaseTimer - activeDef.x) * (activeDef.anchorY - activeDef.anchorX) / (activeDef.y - activeDef.x + 1));
                final int n3 = activeDef.width * GameState.screenWidth / 100;
                final int n4 = activeDef.height * GameState.screenHeight / 100;
                Point frame;
                if ((frame = activeDef.getFrame(phaseTimer)) != null) {
                    frame.x += -n3 >> 1;
                    frame.y += -n4 >> 1;
                    graphics2.setClip(GameState.screenWidth - n3 >> 1, GameState.screenHeight - n4 >> 1, n3, n4);
                    if (mapData.stage.stageType == 1) {
                        mapData.scene.markLayersDirty();
                        final MapScene scene = mapData.scene;
                        scene.foregroundDirty = true;
                        scene.backgroundDirty = true;
                        mapData.scene.setCameraPosition(frame.x, frame.y);
                        mapData.scene.render(graphics2, 0, 0, false);
                    } else {
                        final StageScreen stage = mapData.stage;
                        final int frameX = frame.x;
                        final int frameY = frame.y;
                        final int n5 = frameX;
                        final Graphics graphics3 = graphics2;
                        final StageScreen stageScreen = stage;
                        final int n6 = frameY;
                        for (int j = 0; j < stageScreen.lowSprites.length; ++j) {
                            stageScreen.lowSprites[j].draw(graphics3, n5, n6);
                        }
                        for (int k = 0; k < stageScreen.midSprites.length; ++k) {
                            stageScreen.midSprites[k].draw(graphics3, n5, n6);
                        }
                        for (int l = 0; l < stageScreen.highSprites.length; ++l) {
                            stageScreen.highSprites[l].draw(graphics3, n5, n6);
                        }
                    }
                }
            }
        }
    }

	public final void clear() {
        if (this.npcs != null) {
            for (int i = 0; i < this.npcs.length; ++i) {
                this.npcs[i] = null;
            }
            this.npcs = null;
        }
        final MapData map;
        for (int j = 0, length = (map = this.map).spriteDefs.length; j < length; ++j) {
            map.spriteDefs[j] = null;
        }
        map.spriteDefs = null;
        this.map = null;
    }

	public final void update() {
		if (this.running && !GameState.paused) {
			if (this.npcs != null) {
				for (int i = 0; i < this.npcs.length; ++i) {
					if (this.npcs[i].triggerFrame == this.phaseTimer) {
						this.npcs[i].execute();
					}
				}
			}
			if (this.phaseTimer < this.maxPhase) {
				++this.phaseTimer;
				return;
			}
			this.running = false;
			if (this.exitToMenu) {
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
			GameConfig.screenWidth = 100;
		}
	}

	public final void load(final DataInputStream dataInputStream) {
	}

	public final void saveTo(final SaveStore saveStore) {
	}
}
