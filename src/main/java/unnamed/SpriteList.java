package unnamed;

public final class SpriteList {
   public Actor head;
   public int count;

   public final void add(Actor actor) {
      if(this.head == null) {
         this.head = actor;
         if(GameConfig.debugMode) {
            System.out.println("add new role");
         }
      } else {
         if(actor.positionX != -1 && actor.positionX != -2) {
            if(this.findById(actor.positionX) != null) {
               if(GameConfig.debugMode) {
                  System.out.println(" already contain ");
               }

               return;
            }
         }

         if(GameConfig.debugMode) {
            System.out.println(" not contain " + actor.positionX);
         }

         Actor last = this.lastNode();
         last.target = actor;
      }

      ++this.count;
   }

   private Actor lastNode() {
      Actor node = this.head;
      if(node.target == null) {
         return node;
      } else {
         do {
            node = node.target;
         } while(node.target != null);

         return node;
      }
   }

   public final Actor findById(int id) {
      Actor node = this.head;

      while(node != null) {
         if(node.positionX == id) {
            return node;
         }

         node = node.target;
      }

      if(GameConfig.debugMode) {
         System.out.println("Sprite get null of id " + id);
      }

      return null;
   }

   // Selection sort of the list by bottom edge, ascending.
   public final void sortByKey() {
      if(this.head == null) {
         return;
      } else {
         Actor prev = null;
         Actor minPrev = null;
         Actor min;

         for(Actor node = this.head; node.target != null; node = min.target) {
            min = node;

            for(Actor scan = node; scan.target != null; scan = scan.target) {
               if(min.getBottom() > scan.target.getBottom()) {
                  minPrev = scan;
                  min = scan.target;
               }
            }

            if(node != min) {
               if(node == this.head) {
                  this.head = min;
               } else {
                  prev.target = min;
               }

               Actor next = min.target;
               if(node.target == min) {
                  min.target = node;
                  node.target = next;
               } else {
                  min.target = node.target;
                  minPrev.target = node;
                  node.target = next;
               }
            }

            prev = min;
         }

      }
   }

   public final void clear() {
      if(this.head != null) {
         this.head.target = null;
         this.head = null;
         this.count = 0;
      }
   }
}
