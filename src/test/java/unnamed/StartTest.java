/*
 * Starts the emulated phone and follows the title screen's numeric state: after the logos it
 * reaches 14, the music prompt, where FIRE answers yes; that sets GameState.musicEnabled and lands
 * on state 2, the menu, with the cursor on item 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
   @Test
   public void midletShowsLogosThenMusicPromptThenTitleMenu() {
      Phone.start();
      final TitleScreen title = Game.instance.titleScreen;
      assertTrue("the title screen is the first state", Game.instance.currentState == title);
      Phone.waitFor("music prompt after the logos", new Phone.Condition() {
         public boolean holds() {
            return title.state == 14;
         }
      });
      Phone.press(Phone.FIRE);
      Phone.waitFor("title menu", new Phone.Condition() {
         public boolean holds() {
            return title.state == 2;
         }
      });
      assertTrue("yes at the prompt turns the music on", GameState.musicEnabled);
      assertEquals(0, title.menuIndex);
   }
}
