package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cycles through recommended titles, each with an image and a description. The left soft key opens
 * the selected URL and quits.
 */
public final class RecommendScene implements Screen {

	private Game game;

	private byte itemCount;
	private Image images[];
	private String descriptions[];
	private String titles[];
	private String urls[];
	private boolean blinkPhase;
	private byte selected;
	private TextScroller scroller;
	private int descY;
	boolean quitOnBack; // when set, the right soft key exits instead of returning to the main state
	private int tick;
	private int frameCounter;

	public RecommendScene(Game game) {
		itemCount = 1;
		blinkPhase = true;
		selected = 0;
		scroller = TextScroller.getInstance();
		descY = 0;
		quitOnBack = false;
		tick = 0;
		frameCounter = 0;
		descriptions = (new String[] {
				// description
				"模拟经营美食餐厅，\n桌椅菜谱食材员工； \n绝色美女缔造浪漫，\n火爆游戏不玩不行。",
				"年度爽快动作大作，\n华丽战斗多变连招；\n绚丽多变换装系统，\n主角多个爽快变身。",
				"萝莉白领护士空姐，\n千姿百态美女诱惑；\n真人配音嗨翻全场，\n吃饭睡觉斗斗地主。" });
		titles = (new String[] { // title
				"开心餐厅-食色男女", "西游战神-七十二变", "绝色美女斗地主2013" });
		this.game = game;
		// The item count comes from titles. A descriptions array of a different length only prints
		// a stack trace.
		itemCount = (byte) titles.length;
		images = new Image[itemCount];
		urls = new String[itemCount];
		if (descriptions.length != itemCount) {
			(new Exception("推荐游戏数量必须与描述数量一致！")).printStackTrace();
		}
	}

	public final void clear() {
		for (int idx = 0; idx < itemCount; idx++) {
			images[idx] = null;
		}
	}

	/**
	 * Needs images[selected] loaded. The image sits at 5 + font height + 3, so the text starts 3
	 * pixels below it. The text height leaves room for the soft-key bar.
	 */
	private void layoutDescription() {
		descY = 5 + GameState.smallFont.getHeight() + 6
				+ images[selected].getHeight();
		if (descriptions[selected] != null) {
			scroller.setText(descriptions[selected], GameState.smallFont,
					GameState.screenWidth - 50, GameState.screenHeight - descY
							- GameState.smallFont.getHeight(), 0);
		}
	}

	public final void init() {
		for (int i = 0; i < itemCount; i++) {
			if (images[i] == null) {
				images[i] = loadImage((new StringBuffer()).append("/rcd")
						.append(i + 1).append(".png").toString());
			}
		}
		selected = 0;
		quitOnBack = false;
		layoutDescription();
		urls[0] = MainLet.instance.getAppProperty("Tj1Url");
		urls[1] = MainLet.instance.getAppProperty("Tj2Url");
		urls[2] = MainLet.instance.getAppProperty("Tj3Url");
		// Property names run Tj1Url, Tj2Url and so on. A missing property leaves null, which the
		// left soft key skips.
		for (int i = 0; i < this.urls.length; i++) {
			urls[i] = MainLet.instance.getAppProperty((new StringBuffer())
					.append("Tj").append(i + 1).append("Url").toString());
		}
	}

	public final void update() {
		tick++;

		// blinkPhase flips every second update. After 50 updates the next item is shown. Manual
		// navigation resets tick, so auto-advance waits a full 50 updates.
		if ((tick & 1) == 0) {
			blinkPhase = !blinkPhase;
		}

		if (tick >= 50) {
			tick = 0;
			selected++;
			selected = selected >= itemCount ? 0 : selected;
			layoutDescription();
		}

		// The else-if chain handles only one input per update, and the soft keys come first.
		if (GameState.isRightSoftPressed()) {
			if (quitOnBack) {
				if (game.soundPlayer != null) {
					game.soundPlayer.stop();
				}
				Game.instance.quitGame();
			} else {
				game.setGameState(game.titleScreen, -1, true, true, true);
			}
			GameState.resetInput();
		} else if (GameState.isLeftSoftPressed()) {
			if (urls[selected] != null) {
				try {
					MainLet.instance.platformRequest(urls[selected]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This quits in every case, even with no URL or a failed request.
			Game.instance.quitGame();
			GameState.resetInput();
		} else if (GameState.isLeftOr4Pressed()) {
			selected--;
			selected = selected < 0 ? (byte) (itemCount - 1) : selected;
			tick = 0;
			layoutDescription();
			GameState.resetInput();
		} else if (GameState.isRightOr6Pressed()) {
			selected++;
			selected = selected >= itemCount ? 0 : selected;
			tick = 0;
			layoutDescription();
			GameState.resetInput();
		} else if (GameState.isUpOr2Pressed()) {
			if (scroller.topLine > 0) {
				scroller.scroll(-1);
			}
		} else if (GameState.isDownOr8Held()) {
			if (scroller.topLine < scroller.lineCount
					- scroller.visibleLines) {
				scroller.scroll(1);
			}
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		g.setColor(0xff0000);
		g.setFont(GameState.smallFont);
		// Anchors: 17 is HCENTER|TOP, 20 is LEFT|TOP, 24 is RIGHT|TOP.
		g.drawString(titles[selected], GameState.screenWidth >> 1, 5, 17);
		g.setFont(GameState.largeFont);
		// On the alternate phase the arrows shift 3 pixels inward.
		if (blinkPhase) {
			g.drawString(">>", GameState.screenWidth, GameState.screenHeight >> 1, 24);
			g.drawString("<<", 0, GameState.screenHeight >> 1, 20);
		} else {
			g.drawString(">>", GameState.screenWidth - 3, GameState.screenHeight >> 1, 24);
			g.drawString("<<", 3, GameState.screenHeight >> 1, 20);
		}
		g.drawImage(images[selected], GameState.screenWidth >> 1, 5
				+ GameState.smallFont.getHeight() + 3, 17);
		scroller.draw(g, GameState.canvasWidth >> 1, descY, 0xffffff, 17);
		if (quitOnBack) {
			drawSoftKeys(g, "免费下载", "退出");
		} else {
			drawSoftKeys(g, "免费下载", "返回");
		}
		frameCounter++;
		// Out of every 12 frames, the up arrow shows on phases 0 to 7 and the down arrow on phases
		// 5 to 11, so they blink out of step.
		if (scroller.topLine > 0 && frameCounter % 12 < 8) {
			g.setColor(0xffffff);
			g.fillTriangle(GameState.screenWidth / 2 - 14, GameState.screenHeight - 3,
					GameState.screenWidth / 2 - 4, GameState.screenHeight - 3, GameState.screenWidth / 2 - 9, 
					GameState.screenHeight - 12);
		}
		if (scroller.topLine < scroller.lineCount - scroller.visibleLines && frameCounter % 12 > 4) {
			g.setColor(0xffffff);
			g.fillTriangle(GameState.screenWidth / 2 + 14, GameState.screenHeight - 12, GameState.screenWidth / 2 + 3, 
					GameState.screenHeight - 12, GameState.screenWidth / 2 + 9,
					GameState.screenHeight - 3);
		}
	}

	private static void drawSoftKeys(Graphics g, String s, String s1) {
		g.setColor(0);
		g.fillRect(0, GameState.screenHeight - GameState.smallFont.getHeight(),
				GameState.screenWidth, GameState.smallFont.getHeight());
		g.setColor(0xff0000);
		// 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM.
		g.drawString(s, 0, GameState.screenHeight, 36);
		g.setColor(0xebe9e9);
		g.drawString(s1, GameState.screenWidth, GameState.screenHeight,
				40);
	}

	/**
	 * Returns null for names not ending in .png, or when loading fails.
	 */
	private static Image loadImage(String s) {
		Image image = null;
		if (s.endsWith(".png")) {
			try {
				image = Image.createImage(s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	public final void load(DataInputStream datainputstream) {
	}

	public final void saveTo(SaveStore savestore) {
	}
}
