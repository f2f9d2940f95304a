/*
 * Drives the real MIDlet through the emulated phone and checks each title-menu entry end to end.
 * One start in @BeforeClass wraps the emulator in a proxy that records platformRequest URLs and
 * notifyDestroyed calls instead of acting on them, and answers every app property ending in Url
 * with a test URL. Before each test, restartIfEnded revives the game loop if the previous test
 * ended the MIDlet. The tests share the static title, requests and destroyed fields; t1 must run
 * first because it expects the logos, while item() lets any other test start from the logos too.
 */
package unnamed;

import static org.junit.Assert.*;

import cat.platform.j2me.MainLet;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.media.Player;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

/** The title screen jobs, from the real start of the MIDlet. Tests run in name order: t1 sees the logos, tB ends on the map. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
   static final Vector requests = new Vector(); // URLs the game asked the phone to open
   static int destroyed; // times the MIDlet told the phone it has ended
   /**
    * Taken once after start; restartIfEnded reuses this same object rather than building a new
    * screen.
    */
   static TitleScreen title;
   /**
    * Saved so the context can be registered again when a job has ended the MIDlet.
    */
   static MIDletContext context;

   /** Starts the MIDlet; the phone answers the JAD URLs (null in a headless run) and records platformRequest/notifyDestroyed. */
   @BeforeClass
   public static void start() {
      Phone.start();
      title = Game.instance.titleScreen;
      context = MIDletBridge.getMIDletContext(MainLet.instance);
      // The real emulator; every call the proxy below does not intercept is forwarded to it by
      // reflection.
      final MicroEmulator phone = MIDletBridge.getMicroEmulator();
      MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(TitleTest.class.getClassLoader(), new Class[] {MicroEmulator.class}, (p, m, a) -> {
         if (m.getName().equals("platformRequest")) {
            requests.addElement(a[0]);
            // The URL is only recorded; false is handed back to the game as the platformRequest
            // result.
            return Boolean.FALSE;
         }
         if (m.getName().equals("notifyDestroyed")) destroyed++;
         if (m.getName().equals("notifyDestroyed") || m.getName().equals("destroyMIDletContext")) return null; // kept for the next job
         if (m.getName().equals("getAppProperty") && ((String) a[0]).endsWith("Url")) return "http://test/" + a[0];
         return m.invoke(phone, a);
      }));
   }

   /** After a job that ended the MIDlet, starts it again at the title menu (the same objects, a new game loop). */
   @Before
   public void restartIfEnded() throws Exception {
      // stopped is a private static field of GameCanvas, read and cleared through reflection; true
      // means the previous test ended the MIDlet.
      Field stopped = GameCanvas.class.getDeclaredField("stopped");
      stopped.setAccessible(true);
      if (stopped.getBoolean(null)) {
         // State, menu cursor and context are reset before stopped is cleared and a new thread
         // runs the canvas, so the new loop starts on the title menu.
         Game.instance.setGameState(title, -1, true, true, false);
         title.state = 2;
         title.menuIndex = 0;
         MIDletBridge.registerMIDletContext(context);
         stopped.setBoolean(null, false);
         new Thread(MainLet.instance.canvas).start();
      }
   }

   /**
    * A missing SoundPlayer or player counts as silence; otherwise the private player field must be
    * in the STARTED state.
    */
   static boolean musicPlaying() throws Exception {
      SoundPlayer s = Game.instance.soundPlayer;
      return s != null && Phone.field(s, "player") != null && ((Player) Phone.field(s, "player")).getState() == Player.STARTED;
   }

   /** Left/right through the title menu to an item (a state of menuOrder). */
   static void item(int state) {
      if (title.state == 0 || title.state == 14) { // run alone: past the logos, no music
         Phone.waitFor("music prompt", () -> title.state == 14);
         Phone.press(Phone.RIGHT_SOFT);
      }
      // Menu items in left-to-right order, as states; menuIndex indexes this array and the menu
      // wraps round its 8 entries.
      int[] order = {2, 30, 31, 32, 4, 5, 6, 7};
      int to = 0;
      while (order[to] != state) to++;
      // Chooses the shorter way round: RIGHT if the target is at most 4 steps to the right. From
      // index 0 to state 7 (index 7) the distance is 7, so LEFT is pressed.
      int key = (to - title.menuIndex + 8) % 8 <= 4 ? Phone.RIGHT : Phone.LEFT;
      // At most 8 presses, stopping once the state matches; the assert fails if the target was
      // never reached.
      for (int i = 0; i < 8 && title.state != state; i++) Phone.press(key);
      assertEquals(state, title.state);
   }

   static void ended(int before) {
      // Waits for exactly one more notifyDestroyed than the count taken before the action.
      Phone.waitFor("the MIDlet ends", () -> destroyed == before + 1);
   }

   /** From the map: the in-game menu (right soft), its 系统 page (left from 人物), entry n of it, confirmed (5, 5). */
   static void systemMenu(int n) throws Exception {
      Phone.settle();
      Phone.press(Phone.RIGHT_SOFT);
      GameMenu menu = Game.instance.gameMenu;
      assertSame(menu, Game.instance.currentState);
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      // State 5 of the game menu is the page that LEFT and FIRE open; the n DOWN presses count
      // entries from 0.
      assertEquals(5, Phone.field(menu, "state"));
      for (int i = 0; i < n; i++) Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.press(Phone.FIRE);
   }

   @Test
   public void t1_logosThenMusicPromptNoLeavesMusicOff() throws Exception {
      // Holds only straight after start(), before any other test has passed the logos.
      assertEquals("the logos first", 0, title.state);
      Phone.waitFor("music prompt after the logos", () -> title.state == 14);
      // The right soft key answers no, so the music flag must stay false.
      Phone.press(Phone.RIGHT_SOFT);
      Phone.waitFor("title menu", () -> title.state == 2);
      assertFalse(GameState.musicEnabled);
      assertFalse(musicPlaying());
   }

   @Test
   public void t2_musicOnStartsAndOffStopsIt() throws Exception {
      // State 4 is the music item; FIRE opens its dialog, state 33.
      item(4);
      Phone.press(Phone.FIRE);
      assertEquals(33, title.state);
      Phone.press(Phone.FIRE); // 开
      assertEquals(4, title.state);
      assertTrue(GameState.musicEnabled);
      assertTrue("music plays", musicPlaying());
      // FIRE reopens the dialog and RIGHT moves to the second choice, so this FIRE turns the music
      // off and the player must stop.
      Phone.press(Phone.FIRE);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE); // 关
      assertFalse(GameState.musicEnabled);
      assertFalse(musicPlaying());
   }

   @Test
   public void t3_backingOutOfTheMusicDialogKeepsTheSetting() {
      item(4);
      Phone.press(Phone.FIRE);
      // Several frames with the dialog open must leave the music flag unchanged; only a confirmed
      // choice may set it.
      for (int i = 0; i < 6; i++) {
         Phone.frames(1);
         assertFalse("the music flag while the dialog is open", GameState.musicEnabled);
      }
      // Backing out returns to the music item without applying either choice.
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(4, title.state);
      assertFalse(GameState.musicEnabled);
   }

   @Test
   public void t4_helpAndAboutScrollAndComeBack() {
      // Each pair is a menu state and the text page it opens: 5 opens 10, 6 opens 11.
      int[][] pages = {{5, 10}, {6, 11}};
      for (final int[] page : pages) {
         item(page[0]);
         Phone.press(Phone.FIRE);
         assertEquals(page[1], title.state);
         final int y = title.scrollY;
         // The text must move up by more than 4 pixels from where it opened, with no key pressed.
         Phone.waitFor("the text scrolls", () -> title.scrollY < y - 4);
         Phone.press(Phone.RIGHT_SOFT);
         assertEquals(page[0], title.state);
         // Leaving resets scrollY to half the screen height, so each opening starts from the same
         // place.
         assertEquals(GameState.screenHeight >> 1, title.scrollY);
      }
   }

   @Test
   public void t5_rankingIsEmptyBeforeAnyUpload() {
      item(32);
      Phone.press(Phone.FIRE);
      // State 98 is the ranking page; with no score uploaded in this run, rankings stays null and
      // mboxResult is 1.
      assertEquals(98, title.state);
      assertNull(Game.instance.rankings);
      assertEquals("积分榜单暂无用户信息", 1, Game.instance.mboxResult);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(32, title.state);
   }

   @Test
   public void t6_qqCommunityOpensAndReturns() {
      item(31);
      Phone.press(Phone.FIRE);
      // The MBox screen is an Alert over the canvas; the display comes back to the canvas by
      // itself after its timeout.
      Phone.waitFor("the MBox screen", () -> MainLet.instance.display.getCurrent() instanceof Alert);
      Phone.waitFor("back to the game", () -> MainLet.instance.display.getCurrent() == MainLet.instance.canvas);
      Phone.press(Phone.FIRE); // "按任意键继续"
      // RIGHT moves from the community item (31) to the ranking item (32), which shows the title
      // menu answers keys again.
      Phone.press(Phone.RIGHT);
      assertEquals(32, title.state);
   }

   @Test
   public void t7_recommendScreenSwitchesScrollsAndReturns() throws Exception {
      item(2);
      // On the title menu the right soft key opens the recommend scene, not the selected item.
      Phone.press(Phone.RIGHT_SOFT);
      RecommendScene rec = Game.instance.recommendScene;
      assertSame(rec, Game.instance.currentState);
      Phone.press(Phone.RIGHT);
      assertEquals(1, ((Byte) Phone.field(rec, "selected")).intValue());
      Phone.press(Phone.LEFT);
      Phone.press(Phone.LEFT);
      // Two LEFTs from 1 end on 2, so the selection wraps from 0 round to 2.
      assertEquals(2, ((Byte) Phone.field(rec, "selected")).intValue());
      TextScroller text = TextScroller.getInstance();
      Phone.hold(Phone.DOWN, 4);
      // Holding DOWN stops on the last full page: topLine ends at lineCount minus visibleLines, or
      // 0 when the text fits; 12 lines with 5 visible stop at 7.
      assertEquals(Math.max(0, text.lineCount - text.visibleLines), text.topLine);
      Phone.hold(Phone.UP, 4);
      assertEquals(0, text.topLine);
      Phone.press(Phone.RIGHT_SOFT);
      assertSame(title, Game.instance.currentState);
      int before = destroyed;
      // The first right soft key went back to the title; this one opens the recommend scene again,
      // where the left soft key is the download link.
      Phone.press(Phone.RIGHT_SOFT);
      Phone.press(Phone.LEFT_SOFT); // 免费下载
      // Tj1Url is one of the keys the proxy answers, so the game opened that link before ending.
      assertEquals("http://test/Tj1Url", requests.lastElement());
      ended(before);
   }

   @Test
   public void t8_exitAsksThenRecommendsThenEnds() {
      item(7);
      Phone.press(Phone.FIRE);
      // State 12 is the exit confirmation; FIRE says yes and shows the recommend scene before the
      // MIDlet ends.
      assertEquals(12, title.state);
      Phone.press(Phone.FIRE);
      assertSame(Game.instance.recommendScene, Game.instance.currentState);
      int before = destroyed, asked = requests.size();
      Phone.press(Phone.RIGHT_SOFT); // 退出
      ended(before);
      // Leaving through 退出 ends the MIDlet without opening any URL, unlike the download key in t7.
      assertEquals(asked, requests.size());
   }

   @Test
   public void t9_gameCentreConfirmsOpensTheUrlAndEnds() {
      item(30);
      Phone.press(Phone.FIRE);
      // State 99 is the game-centre confirmation; FIRE opens GameCenterUrl and then ends the
      // MIDlet.
      assertEquals(99, title.state);
      int before = destroyed;
      Phone.press(Phone.FIRE);
      assertEquals("http://test/GameCenterUrl", requests.lastElement());
      ended(before);
   }

   @Test
   public void tB_startGameNewContinueAndNewOverASave() throws Exception {
      item(2);
      // FIRE is pressed until state 34, the choice between starting and continuing.
      Phone.pressUntil("archive choice", Phone.FIRE, () -> title.state == 34);
      Phone.press(Phone.DOWN); // 继续游戏, no save yet
      Phone.press(Phone.FIRE);
      // With no record store, continuing shows the 没有存档 message instead of loading.
      Phone.waitFor("没有存档", () -> GameState.currentMessage != null && "没有存档".equals(GameState.currentMessage.text));
      Phone.press(Phone.FIRE);
      Phone.press(Phone.UP); // 开始游戏
      Phone.press(Phone.FIRE);
      Phone.waitFor("the first map", () -> Game.instance.currentState == Game.instance.mapScreen);
      assertEquals("shinei1.map", Game.instance.mapScreen.level.mapName);
      Phone.settle();
      // left divided by 16 is the hero's cell column; holding RIGHT must change it, or the restore
      // check later would prove nothing.
      int start = GameState.hero.left / 16;
      Phone.hold(Phone.RIGHT, 8);
      Phone.settle();
      int cell = GameState.hero.left / 16; // a save keeps the hero's cell
      assertNotEquals(start, cell);
      systemMenu(0); // 保存游戏
      // Saving creates record store rpg_0, which continuing reads and a new game deletes.
      assertTrue(GameState.hasRecordStore("rpg_0"));
      Phone.press(Phone.FIRE); // 存档成功
      // Five DOWNs from 保存游戏 reach 返回主菜单, the same entry systemMenu(5) picks later.
      for (int i = 0; i < 5; i++) Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.press(Phone.FIRE); // 返回主菜单
      Phone.waitFor("title menu", () -> title.state == 2 && Game.instance.currentState == title);
      Phone.press(Phone.FIRE);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      // With a save present, continuing now asks for confirmation (35) instead of showing the
      // no-save message.
      assertEquals("是否读档", 35, title.state);
      Phone.press(Phone.FIRE);
      Phone.waitFor("the saved game", () -> Game.instance.currentState == Game.instance.mapScreen);
      Phone.settle();
      assertEquals(cell, GameState.hero.left / 16);
      systemMenu(5);
      Phone.waitFor("title menu", () -> title.state == 2 && Game.instance.currentState == title);
      Phone.press(Phone.FIRE);
      Phone.press(Phone.UP);
      Phone.press(Phone.FIRE);
      // Starting a new game over an existing save asks first, in state 36.
      assertEquals("重新开始游戏会删除存档", 36, title.state);
      Phone.press(Phone.FIRE);
      Phone.waitFor("the first map again", () -> Game.instance.currentState == Game.instance.mapScreen);
      assertEquals("shinei1.map", Game.instance.mapScreen.level.mapName);
      // Confirming the new game removed the save.
      assertFalse(GameState.hasRecordStore("rpg_0"));
   }
}
