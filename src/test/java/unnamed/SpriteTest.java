/*
 * Loads the game's sprite resources by path and checks three behaviours of Sprite: how per-tick
 * setAnimation calls step frames, how Sprites from one path share a SpriteSheet until all are
 * released, and how checkOverlap uses the facing direction.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The animation rules and the box tests that every actor and screen rests on, on the game's own sprite files. */
public class SpriteTest {
   @Test
   public void anActionPlayedOnceEndsOnItsLastFrameWhileAForeverActionWraps() {
      // Action 22 has two frames, 0 and 1 (the wrap check sees 1 then 0), so ten ticks with a
      // count of 1 reach frame 1 and stay there.
      Sprite once = new Sprite("/HERO_DAO");
      for (int tick = 0; tick < 10; ++tick) {
         once.setAnimation(22, 1);
      }
      assertTrue(once.isAnimationDone());
      assertEquals(1, once.frame);

      Sprite forever = new Sprite("/HERO_DAO");
      boolean wrapped = false;
      for (int tick = 0; tick < 10; ++tick) {
         int before = forever.frame;
         forever.setAnimation(22, -1);
         wrapped |= before == 1 && forever.frame == 0;
      }
      assertTrue(wrapped);
      assertFalse(forever.isAnimationDone());

      // A different action index restarts at frame 0 and clears the done flag, even with the same
      // count of 1.
      once.setAnimation(23, 1);
      assertFalse("another action starts again", once.isAnimationDone());
      assertEquals(0, once.frame);
   }

   @Test
   public void aSheetStaysWhileOneOfItsSpritesDoesAndGoesWithTheLast() {
      Sprite a = new Sprite("/BJ");
      Sprite b = new Sprite("/BJ");
      SpriteSheet sheet = a.data;
      assertSame(sheet, b.data);
      // b still holds the sheet, so releasing a must not drop it: c gets the same object and b can
      // still read frames.
      a.release();
      Sprite c = new Sprite("/BJ");
      assertSame(sheet, c.data);
      assertNotNull(b.getFrame(0));
      b.release();
      c.release();
      assertNotSame(sheet, new Sprite("/BJ").data);
   }

   @Test
   public void anAttackBoxHitsOnlyOnTheSideTheAttackerFaces() {
      Frame[] attacker = new Sprite("/HERO_DAO").getFrame(22).getHitBoxes();
      Frame[] target = new Sprite("/ZOMBIE").getFrame(0).getHitBoxes();
      // direction 2 faces left, as the sheets are drawn; 3 faces right, mirrored
      assertTrue(Sprite.checkOverlap(attacker, 100, 100, 1, 2, target, 70, 100, 0, 2));
      assertFalse(Sprite.checkOverlap(attacker, 100, 100, 1, 3, target, 70, 100, 0, 2));
      assertTrue(Sprite.checkOverlap(attacker, 100, 100, 1, 3, target, 130, 100, 0, 2));
      assertFalse("a body box is not an attack", Sprite.checkOverlap(target, 130, 100, 1, 2, attacker, 100, 100, 0, 3));
   }
}
