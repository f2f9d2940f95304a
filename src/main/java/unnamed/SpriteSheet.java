/*
 * Loads a sprite resource made of images, frame parts, composite frames and weighted actions.
 * Images are shared between sheets through a static reference-counted cache, held as three
 * index-aligned Vectors of keys, images and counts. A path containing "link" first reads a side
 * file of per-image scale bytes, then loads the stripped path with scaled images. release must run
 * once per sheet to drop its cache references. The sheet also keeps a growable Sprite list in
 * which removals leave holes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
   /**
    * Capped at the part count once loading ends.
    */
   private int frameLimit = 128;
   private int capacity;
   private Sprite[] items;
   private int count = 0;
   public FramePart[] parts;
   public CompositeSprite[] frames;
   public WeightedFrameSet[] actions;
   public Image[] images;
   private String[] imageNames;
   private static Vector imageCache = new Vector();
   private static Vector refCounts;
   private static Vector cacheKeys;
   private byte[] linkData;
   private boolean linked;
   public String path;

   public SpriteSheet(String resourcePath, boolean appendPng) {
      this.linkData = null;
      this.capacity = 16;
      this.items = new Sprite[this.capacity];
      this.path = resourcePath;
      if (resourcePath.indexOf("link") != -1) {
         this.linked = true;
         DataInputStream linkStream = GameUtil.openResourceStream(resourcePath);

         try {
            // The first byte is the number of scale bytes; a read error is swallowed and leaves
            // linkData only partly filled.
            this.linkData = new byte[linkStream.readByte()];

            for(int i = 0; i < this.linkData.length; ++i) {
               this.linkData[i] = linkStream.readByte();
            }
         } catch (IOException e) {
         }
         try {
            linkStream.close();
         } catch (Exception e) {
         }

         // Removes the 6 characters starting at "link"; for example, "/mlinkxy" becomes "/m".
         resourcePath = resourcePath.substring(0, resourcePath.indexOf("link")) + resourcePath.substring(resourcePath.indexOf("link") + 6);
      }

      DataInputStream stream = GameUtil.openResourceStream(resourcePath);
      this.load(stream, appendPng);
      try {
         stream.close();
      } catch (Exception e) {
      }
      this.frameLimit = this.parts.length < this.frameLimit ? this.parts.length : this.frameLimit;
   }

   private static Image loadImage(String name, byte scale) {
      // Scaled images are cached under "scale.name", so the same file loaded at two scales gets
      // two entries.
      String scaledKey = String.valueOf(scale) + "." + name;

      for(int i = 0; i < cacheKeys.size(); ++i) {
         if (cacheKeys.elementAt(i).toString().equals(scaledKey)) {
            Integer refs = (Integer)refCounts.elementAt(i);
            // A cache hit adds one user instead of loading the image again.
            refCounts.setElementAt(new Integer(refs + 1), i);
            return (Image)imageCache.elementAt(i);
         }
      }

      Image image = GameUtil.loadImageScaled("/" + name, scale);
      imageCache.addElement(image);
      cacheKeys.addElement(scaledKey);
      refCounts.addElement(new Integer(1));
      return image;
   }

   private static Image loadImage(String name) {
      for(int i = 0; i < cacheKeys.size(); ++i) {
         if (cacheKeys.elementAt(i).toString().equals(name)) {
            Integer refs = (Integer)refCounts.elementAt(i);
            refCounts.setElementAt(new Integer(refs + 1), i);
            return (Image)imageCache.elementAt(i);
         }
      }

      Image image = GameUtil.loadImage("/" + name);
      imageCache.addElement(image);
      cacheKeys.addElement(name);
      refCounts.addElement(new Integer(1));
      return image;
   }

   /**
    * When the list is full, a hole left by removeItem is reused first, and count does not change.
    * Only when there is no hole does the array double, with the sprite going into the first new
    * slot. For example, at capacity 16 and count 16, growth makes the capacity 32, puts the sprite
    * at index 16 and sets count to 17.
    */
   public final void addItem(Sprite sprite) {
      int i;
      if (this.count == this.capacity) {
         for(i = 0; i < this.items.length; ++i) {
            if (this.items[i] == null) {
               this.items[i] = sprite;
               return;
            }
         }

         this.capacity <<= 1;
         Sprite[] grown = new Sprite[this.capacity];
         System.arraycopy(this.items, 0, grown, 0, this.items.length);
         this.items = grown;
         this.items[this.capacity >> 1] = sprite;
         ++this.count;
      } else {
         // Below capacity the sprite is appended at count, even when earlier slots are empty.
         this.items[this.count++] = sprite;
      }
   }

   /**
    * Scans for any non-null slot, because count does not drop when an item is removed.
    */
   public final boolean hasItems() {
      for(int i = 0; i < this.items.length; ++i) {
         if (this.items[i] != null) {
            return true;
         }
      }

      return false;
   }

   public final void removeItem(Sprite sprite) {
      for(int i = 0; i < this.items.length; ++i) {
         if (this.items[i] != null && this.items[i].equals(sprite)) {
            this.items[i] = null;
            return;
         }
      }

   }

   /**
    * The sections come in order: images, parts, frames, actions. Parts read images by index, so
    * the images must load first. Any exception ends loading silently and leaves later array slots
    * null.
    */
   private void load(DataInputStream stream, boolean appendPng) {
      try {
         byte imageCount = stream.readByte();
         this.images = new Image[imageCount];
         this.imageNames = new String[imageCount];

         int i;
         for(i = 0; i < imageCount; ++i) {
            this.imageNames[i] = stream.readUTF();
            if (appendPng) {
               this.imageNames[i] = this.imageNames[i] + ".png";
            }

            // Scaled loading is used only for linked sheets without appendPng, and it takes scale
            // i from linkData.
            this.images[i] = appendPng || !this.linked ? loadImage(this.imageNames[i]) : loadImage(this.imageNames[i], this.linkData[i]);
            if (!appendPng && this.linked) {
               this.imageNames[i] = this.linkData[i] + "." + this.imageNames[i]; // the cache key that release() looks for
            }
         }

         short entryCount = stream.readShort();
         this.parts = new FramePart[entryCount];

         for(i = 0; i < entryCount; ++i) {
            this.parts[i] = new FramePart();
            this.parts[i].load(i, stream, this);
         }

         entryCount = stream.readShort();
         this.frames = new CompositeSprite[entryCount];

         for(i = 0; i < entryCount; ++i) {
            this.frames[i] = new CompositeSprite();
            this.frames[i].readParts(i, stream, this);
         }

         entryCount = stream.readShort();
         this.actions = new WeightedFrameSet[entryCount];

         for(i = 0; i < entryCount; ++i) {
            this.actions[i] = new WeightedFrameSet();
            this.actions[i].readFrames(i, stream, this);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Decrements the count for each image and drops the cache entry when the count reaches zero.
    * The sheet's own images array is set to null either way.
    */
   public final void release() {
      for(int i = 0; i < this.imageNames.length; ++i) {
         for(int j = 0; j < cacheKeys.size(); ++j) {
            if (cacheKeys.elementAt(j).equals(this.imageNames[i])) {
               Integer refs;
               if ((refs = (Integer)refCounts.elementAt(j)) > 1) {
                  refCounts.setElementAt(new Integer(refs - 1), j);
               } else {
                  refCounts.removeElementAt(j);
                  imageCache.removeElementAt(j);
                  cacheKeys.removeElementAt(j);
               }
            }
         }

         this.images[i] = null;
      }

      this.images = null;
   }

   public final String toString() {
      // Prints each section's length, or "null" for a section that never loaded.
      String framesText = this.frames == null ? "null" : (new StringBuffer()).append("").append(this.frames.length).toString();
      String actionsText = this.actions == null ? "null" : (new StringBuffer()).append("").append(this.actions.length).toString();
      return "frames=" + framesText + " action=" + actionsText;
   }

   static {
      cacheKeys = new Vector();
      refCounts = new Vector();
   }
}
