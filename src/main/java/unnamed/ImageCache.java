/*
 * Keeps loaded images keyed by resource name so each name is decoded once; clear() drops them all.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {
   private Hashtable cache = new Hashtable();

   /**
    * Scale is not part of the key. A later call with the same name but another scale returns the
    * first cached image.
    */
   public final Image getImage(String name, int scale) {
      if(this.cache.containsKey(name)) {
         return (Image)this.cache.get(name);
      } else {
         Image image = GameUtil.loadImageScaled("/" + name, scale);
         if(!this.cache.containsKey(name)) {
            this.cache.put(name, image);
         }

         return image;
      }
   }

   public void clear() {
      this.cache.clear();
   }
}
